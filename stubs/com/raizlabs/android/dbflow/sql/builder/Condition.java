// Stand-in for DBFlow 2 (not served here): one "column = value" test of a WHERE clause.
package com.raizlabs.android.dbflow.sql.builder;

public class Condition {
    final String column;
    Object value;

    private Condition(String column) {
        this.column = column;
    }

    public static Condition column(String column) {
        return new Condition(column);
    }

    public Condition is(Object value) {
        this.value = value;
        return this;
    }
}
