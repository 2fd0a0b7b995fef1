/*
 * Maps three string arrays under the keys h1, h2 and h3 into lists, each left null when its key is
 * absent, with other keys skipped. The getters return the lists themselves, not copies.
 */
package com.brametor.android.model.rapidPro;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RapidInfo {

    @JsonProperty("h1")
    private ArrayList<String> h1;
    @JsonProperty("h2")
    private ArrayList<String> h2;
    @JsonProperty("h3")
    private ArrayList<String> h3;

    public ArrayList<String> getH1() {
        return h1;
    }

    public ArrayList<String> getH2() {
        return h2;
    }

    public ArrayList<String> getH3() {
        return h3;
    }
}
