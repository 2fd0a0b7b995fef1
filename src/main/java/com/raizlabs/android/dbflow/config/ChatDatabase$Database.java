/*
 * Describes the chat database to DBFlow. The constructor registers four table classes with the
 * holder it is given, so a lookup by table class finds this definition. It then records each
 * model, its table name and a new adapter in the inherited collections. The overrides report
 * version 1, the name, and no backup, foreign keys or consistency checks.
 */
package com.raizlabs.android.dbflow.config;

import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.dbflow.MessageTable$Adapter;
import com.brametor.android.dbflow.MessagesInfoTable;
import com.brametor.android.dbflow.MessagesInfoTable$Adapter;
import com.brametor.android.dbflow.MessagesPendingTable;
import com.brametor.android.dbflow.MessagesPendingTable$Adapter;
import com.brametor.android.dbflow.UserTable;
import com.brametor.android.dbflow.UserTable$Adapter;

public final class ChatDatabase$Database extends BaseDatabaseDefinition {
  public ChatDatabase$Database(DatabaseHolder holder) {
    // Keep a reference to this database in the holder
    holder.putDatabaseForTable(MessagesPendingTable.class, this);

    holder.putDatabaseForTable(MessagesInfoTable.class, this);

    holder.putDatabaseForTable(MessageTable.class, this);

    holder.putDatabaseForTable(UserTable.class, this);

    // Add adapters
    models.add(MessagesPendingTable.class);
    // Each table name maps back to its model class, so lookups by name and by class reach the same
    // adapter.
    modelTableNames.put("MessagesPendingTable", MessagesPendingTable.class);
    modelAdapters.put(MessagesPendingTable.class, new MessagesPendingTable$Adapter());

    models.add(MessagesInfoTable.class);
    modelTableNames.put("MessagesInfoTable", MessagesInfoTable.class);
    modelAdapters.put(MessagesInfoTable.class, new MessagesInfoTable$Adapter());

    models.add(MessageTable.class);
    modelTableNames.put("MessageTable", MessageTable.class);
    modelAdapters.put(MessageTable.class, new MessageTable$Adapter());

    models.add(UserTable.class);
    modelTableNames.put("UserTable", UserTable.class);
    modelAdapters.put(UserTable.class, new UserTable$Adapter());

  }

  @Override
  public final boolean backupEnabled() {
    
    return false;

  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Returning false here means foreign key constraints are not enabled for this database.
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    
    // The schema version this definition reports for the database.
    return 1;

  }
  
  @Override
  public final String getDatabaseName() {
    return "ChatDatabase";
  }
}
