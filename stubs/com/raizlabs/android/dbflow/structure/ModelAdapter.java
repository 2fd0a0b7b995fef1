// Stand-in for DBFlow 2 (not served here): the base of the generated $Adapter classes; it runs
// their SQL and bindings on the table's SQLite database.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

public abstract class ModelAdapter<T extends BaseModel> {

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    protected abstract String getInsertStatementQuery();

    public abstract void bindToStatement(SQLiteStatement statement, T model);

    public abstract void bindToContentValues(ContentValues contentValues, T model);

    public abstract void bindToInsertValues(ContentValues contentValues, T model);

    public abstract boolean exists(T model);

    public abstract T newInstance();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract void updateAutoIncrement(T model, long id);

    public abstract long getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract ConditionQueryBuilder<T> getPrimaryModelWhere(T model);

    public abstract ConditionQueryBuilder<T> createPrimaryModelWhere();

    public abstract String getCreationQuery();

    private SQLiteDatabase db() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }

    /** Updates the stored row, or inserts the model when it has none yet. */
    public void save(T model) {
        // No model-change notification follows save, insert, update or delete here, unlike DBFlow,
        // whose content observers hear of each.
        if (!exists(model) || update(model) == 0) insert(model);
    }

    public void insert(T model) {
        // A new statement is compiled on every insert, where DBFlow keeps one compiled insert
        // statement.
        SQLiteStatement statement = db().compileStatement(getInsertStatementQuery());
        try {
            bindToStatement(statement, model);
            updateAutoIncrement(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    public int update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        ConditionQueryBuilder<T> where = getPrimaryModelWhere(model);
        return db().update(getTableName(), values, where.getQuery(), where.getArgs());
    }

    public void delete(T model) {
        ConditionQueryBuilder<T> where = getPrimaryModelWhere(model);
        db().delete(getTableName(), where.getQuery(), where.getArgs());
    }
}
