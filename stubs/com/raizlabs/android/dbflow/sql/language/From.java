// Stand-in for DBFlow 2 (not served here): runs a SELECT on one table and loads the rows through
// the table's adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class From<T extends BaseModel> {
    private final Class<T> table;
    private Condition[] conditions = {};
    private String orderBy;

    From(Class<T> table) {
        this.table = table;
    }

    public From<T> where(Condition... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An ORDER BY clause, e.g. "id DESC". */
    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> queryList() {
        return query(null);
    }

    public T querySingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> query(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        ConditionQueryBuilder<T> where = new ConditionQueryBuilder<>(table, conditions);
        List<T> rows = new ArrayList<>();
        Cursor cursor = FlowManager.getDatabaseForTable(table).getWritableDatabase()
                .query(adapter.getTableName(), null, where.getQuery(), where.getArgs(), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T row = adapter.newInstance();
                adapter.loadFromCursor(cursor, row);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
