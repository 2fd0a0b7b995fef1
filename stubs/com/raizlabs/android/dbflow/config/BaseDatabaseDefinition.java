// Stand-in for DBFlow 2 (not served here): one SQLite database whose tables are made from the
// creation queries of the adapters its generated definition registers.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {
    protected final List<Class<? extends BaseModel>> models = new ArrayList<>();
    protected final Map<String, Class<? extends BaseModel>> modelTableNames = new HashMap<>();
    protected final Map<Class<? extends BaseModel>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    private SQLiteOpenHelper helper;

    /**
     * Neither backupEnabled nor areConsistencyChecksEnabled is read here, so unlike DBFlow no
     * backup copy or integrity check is made.
     */
    public abstract boolean backupEnabled();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<? extends BaseModel> model : models) db.execSQL(modelAdapters.get(model).getCreationQuery());
                }

                // An upgrade only reruns the creation queries, with none of DBFlow's migrations.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
