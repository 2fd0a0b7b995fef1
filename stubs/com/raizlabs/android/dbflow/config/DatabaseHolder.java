// Stand-in for DBFlow 2 (not served here): the holder its annotation processor generated, which
// builds each database definition of the app (they register their tables here).
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {
    final Map<Class<?>, BaseDatabaseDefinition> databaseForTable = new HashMap<>();
    final Map<String, BaseDatabaseDefinition> databases = new HashMap<>();

    DatabaseHolder() {
        new ChatDatabase$Database(this);
    }

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition database) {
        databaseForTable.put(table, database);
        databases.put(database.getDatabaseName(), database);
    }
}
