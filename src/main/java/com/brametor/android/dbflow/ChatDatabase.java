package com.brametor.android.dbflow;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The chat cache database; ChatDatabase$Database registers its tables.
 */
public class ChatDatabase {

    public static final String NAME = "ChatDatabase";

    public static final int VERSION = 1;

    /**
     * Empties every chat table (messages, their paging info, the send queue and the users), so
     * the next account starts with no cached chat.
     */
    public static void deleteAllMessagesTable() {
        SQLiteDatabase db = FlowManager.getDatabase(NAME).getWritableDatabase();
        for (String table : new String[]{"MessageTable", "MessagesInfoTable", "MessagesPendingTable", "UserTable"}) {
            db.delete(table, null, null);
        }
    }
}
