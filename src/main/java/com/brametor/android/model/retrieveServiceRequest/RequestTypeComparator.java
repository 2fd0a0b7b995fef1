/*
 * Orders ResponseItems by acceptanceStatus read as an integer, in ascending order.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Comparator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestTypeComparator implements Comparator<ResponseItems> {
    @Override
    public int compare(ResponseItems item1, ResponseItems item2) {
        // Example: "1" against "3" gives -2, so "1" sorts first; a null or non-numeric status
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(item1.getAcceptanceStatus()) - Integer.parseInt(item2.getAcceptanceStatus());
    }
}
