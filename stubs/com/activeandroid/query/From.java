// Stand-in for ActiveAndroid (not served here): runs a SELECT on one model table, with an
// optional WHERE clause whose values are bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public class From {
    private final Class<? extends Model> table;
    private String where;
    private String[] args;

    From(Class<? extends Model> table) {
        this.table = table;
    }

    public From where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return this;
    }

    public <T extends Model> List<T> execute() {
        return Model.query(table, where, args, null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = Model.query(table, where, args, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
