/*
 * Sorts TaskItems by ascending acceptanceStatus: statuses 1 and 3 give -2, so status 1 comes
 * first.
 */
package com.brametor.android.model.retrieveTasks;

import java.util.Comparator;

public class TaskTypeComparator implements Comparator <TaskItems>{
    @Override
    public int compare(TaskItems lhs, TaskItems rhs) {
        return lhs.getAcceptanceStatus() - rhs.getAcceptanceStatus();
    }


}
