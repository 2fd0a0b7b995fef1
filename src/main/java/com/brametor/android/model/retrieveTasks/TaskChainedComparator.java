/*
 * Combines several TaskItems comparators into one. It tries them in the order passed and returns
 * the first nonzero result, so later comparators only break ties left by earlier ones. With no
 * comparators, or when all of them tie, it returns 0.
 */
package com.brametor.android.model.retrieveTasks;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TaskChainedComparator implements Comparator<TaskItems>{

    private List<Comparator<TaskItems>> listComparators;

    @SafeVarargs
    public TaskChainedComparator(Comparator<TaskItems>... comparators) {
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(TaskItems lhs, TaskItems rhs) {
        for (Comparator<TaskItems> comparator : listComparators) {
            int result = comparator.compare(lhs, rhs);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

}
