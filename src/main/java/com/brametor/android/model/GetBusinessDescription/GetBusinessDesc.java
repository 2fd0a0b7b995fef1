package com.brametor.android.model.GetBusinessDescription;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The business questions (whole bizquestions reply). DescriptionActivity also stores it, with the
 * replies filled in, as the service's description JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetBusinessDesc {

    @JsonProperty("biz_titles")
    private ArrayList<BizTitle> bizTitles = new ArrayList<BizTitle>();

    public ArrayList<BizTitle> getBizTitles() {
        return bizTitles;
    }
}
