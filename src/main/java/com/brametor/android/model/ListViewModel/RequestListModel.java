/*
 * Maps one request-list row from JSON with Jackson, skipping unknown keys. All its fields are
 * read-only.
 */
package com.brametor.android.model.ListViewModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One row of a request list. status: 0 open, 1 in progress, 2 completed, 3 cancelled, 4 no match.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestListModel {

    @JsonProperty("name")
    private String name;
    @JsonProperty("desc")
    private String desc;
    @JsonProperty("date")
    private String date;
    /**
     * A primitive int, so a row without a status reads as 0, the open state.
     */
    @JsonProperty("status")
    private int status;
    /**
     * Both counts are primitive, so a missing count reads as 0.
     */
    @JsonProperty("totalApplicants")
    private int totalApplicants;
    @JsonProperty("totalResponse")
    private int totalResponse;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The date stays as the text the server sends, and nothing here parses it.
     */
    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalApplicants() {
        return totalApplicants;
    }

    public int getTotalResponse() {
        return totalResponse;
    }
}
