// Stand-in for DBFlow 2 (not served here): starts the databases the app's generated definitions
// register and hands out their adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        holder = new DatabaseHolder();
    }

    static Context getContext() {
        return context;
    }

    /**
     * An unknown name gives null here, as an unregistered table does below, while DBFlow throws
     * InvalidDBConfiguration for both.
     */
    public static BaseDatabaseDefinition getDatabase(String name) {
        return holder.databases.get(name);
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return holder.databaseForTable.get(table);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseModel> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).modelAdapters.get(table);
    }
}
