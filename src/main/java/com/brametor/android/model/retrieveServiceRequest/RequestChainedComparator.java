/*
 * Combines several ResponseItems comparators into one: each comparator breaks ties left by the
 * ones before it. For example, with (type, date) two items that have the same acceptanceStatus are
 * then ordered by date.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestChainedComparator implements Comparator<ResponseItems> {
    private List<Comparator<ResponseItems>> listComparators;

    @SafeVarargs
    public RequestChainedComparator(Comparator<ResponseItems>... comparators) {
        // The varargs array is wrapped as a fixed-size list; with no comparators given, compare
        // always returns 0.
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(ResponseItems d1, ResponseItems d2) {
        for (Comparator<ResponseItems> comparator : listComparators) {
            int result = comparator.compare(d1, d2);
            // The first non-zero result decides the order, so later comparators only run on ties.
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

}
