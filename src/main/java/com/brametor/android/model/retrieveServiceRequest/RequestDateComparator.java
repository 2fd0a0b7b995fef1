/*
 * Orders ResponseItems by response date with the newest first, after DateUtils turns each date
 * string into a Date.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.brametor.android.utilities.DateUtils;

import java.util.Comparator;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestDateComparator implements Comparator<ResponseItems> {

    @Override
    public int compare(ResponseItems d1, ResponseItems d2) {
        Date date1 = DateUtils.convertStringToDate(d1.getResponseDate());
        Date date2 = DateUtils.convertStringToDate(d2.getResponseDate());
        // The arguments are reversed to give descending order: if d1 is later than d2,
        // date2.compareTo(date1) is negative and d1 sorts first.
        return date2.compareTo(date1);
    }
}
