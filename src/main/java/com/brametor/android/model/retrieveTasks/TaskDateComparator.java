/*
 * Orders TaskItems newest first by parsing each item's request created date with DateUtils and
 * comparing the second date against the first.
 */
package com.brametor.android.model.retrieveTasks;

import com.brametor.android.utilities.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class TaskDateComparator implements Comparator<TaskItems>{
    @Override
    public int compare(TaskItems lhs, TaskItems rhs) {
        Date obj1 = DateUtils.convertStringToDate(lhs.getRequestInfo().getCreatedDate());
        Date obj2 = DateUtils.convertStringToDate(rhs.getRequestInfo().getCreatedDate());

        return obj2.compareTo(obj1);
    }
}
