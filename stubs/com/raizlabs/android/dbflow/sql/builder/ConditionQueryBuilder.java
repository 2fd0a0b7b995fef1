// Stand-in for DBFlow 2 (not served here): joins conditions into a WHERE clause whose values
// are bound as parameters.
package com.raizlabs.android.dbflow.sql.builder;

import java.util.ArrayList;
import java.util.List;

public class ConditionQueryBuilder<T> {
    private final StringBuilder query = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    /**
     * The table is ignored and values bind as String.valueOf text, not through DBFlow's type
     * converters.
     */
    public ConditionQueryBuilder(Class<T> table, Condition... conditions) {
        for (Condition condition : conditions) {
            if (query.length() > 0) query.append(" AND ");
            query.append('`').append(condition.column).append('`');
            if (condition.value == null) {
                query.append(" IS NULL");
            } else {
                query.append("=?");
                args.add(String.valueOf(condition.value));
            }
        }
    }

    public String getQuery() {
        return query.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
