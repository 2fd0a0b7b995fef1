/*
 * One service request as parsed by Jackson: id, status, serviceName, description, createdDate,
 * read, counts of responses and applicants, an image list and a nested ResponseInfo. The nested
 * RequestImage and ResponseInfo objects come from the same reply, so the whole tree is built in
 * one parse. Only read and selected can be changed afterwards through setters.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestItems {

    @JsonProperty("id")
    private int id;
    @JsonProperty("status")
    private int status;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("read")
    private int read;
    @JsonIgnore
    private int selected;
    @JsonProperty("totalResponses")
    private int totalResponses;
    @JsonProperty("totalApplicants")
    private int totalApplicants;
    /**
     * Null when the reply has no requestImage key; an empty JSON array gives an empty list.
     */
    @JsonProperty("requestImage")
    private ArrayList<RequestImage> requestImage;
    @JsonProperty("responseInfo")
    private ResponseInfo responseInfo;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getTotalResponses() {
        return totalResponses;
    }

    public int getTotalApplicants() {
        return totalApplicants;
    }

    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
