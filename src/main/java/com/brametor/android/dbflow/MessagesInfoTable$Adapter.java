/*
 * Translates between MessagesInfoTable objects and the MessagesInfoTable SQLite table for DBFlow.
 * Inserts go through the compiled INSERT whose four placeholders bindToStatement fills. The new
 * row id is then stored into tbl_id by updateAutoIncrement, after which exists reports true.
 * getPrimaryModelWhere builds the tbl_id condition that targets one row, and loadFromCursor copies
 * columns back into fields.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class MessagesInfoTable$Adapter extends ModelAdapter<MessagesInfoTable> {

  @Override
  public Class<MessagesInfoTable> getModelClass() {
    return MessagesInfoTable.class;
  }

  @Override
  public String getTableName() {
    return "MessagesInfoTable";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // tbl_id is left out so SQLite assigns it. The upper-case column names still match the table
    // because SQLite column names are case-insensitive. The placeholder order must match the
    // indexes 1 to 4 used in bindToStatement.
    return "INSERT INTO `MessagesInfoTable` (`JOBID`, `LATESTMSGID`, `CANLOADMORE`, `LOADMOREPAGE`) VALUES (?, ?, ?, ?)";
  }

  @Override
  public void bindToStatement(SQLiteStatement statement,
      MessagesInfoTable model) {
    // SQLiteStatement.bindString rejects null, so a null field is bound as SQL NULL instead.
    if (model.jobId != null) {
      statement.bindString(1, model.jobId);
    } else {
      statement.bindNull(1);
    }
    // LatestMsgId is a primitive int, so it is always bound, and an unset value is written as 0.
    statement.bindLong(2, model.LatestMsgId);
    if (model.canLoadMore != null) {
      statement.bindString(3, model.canLoadMore);
    } else {
      statement.bindNull(3);
    }
    if (model.LoadMorePage != null) {
      statement.bindString(4, model.LoadMorePage);
    } else {
      statement.bindNull(4);
    }

  }

  @Override
  public void bindToContentValues(ContentValues contentValues,
      MessagesInfoTable model) {
    // Unlike bindToInsertValues, this variant also puts tbl_id, so the key travels with the other
    // values.
    contentValues.put("tbl_id", Integer.valueOf(model.tbl_id));
    if (model.jobId != null) {
      contentValues.put("jobId", model.jobId);
    } else {
      contentValues.putNull("jobId");
    }
    contentValues.put("LatestMsgId", model.LatestMsgId);
    if (model.canLoadMore != null) {
      contentValues.put("canLoadMore", model.canLoadMore);
    } else {
      contentValues.putNull("canLoadMore");
    }
    if (model.LoadMorePage != null) {
      contentValues.put("LoadMorePage", model.LoadMorePage);
    } else {
      contentValues.putNull("LoadMorePage");
    }

  }

  @Override
  public void bindToInsertValues(ContentValues contentValues,
      MessagesInfoTable model) {
    if (model.jobId != null) {
      contentValues.put("jobId", model.jobId);
    } else {
      contentValues.putNull("jobId");
    }
    contentValues.put("LatestMsgId", model.LatestMsgId);
    if (model.canLoadMore != null) {
      contentValues.put("canLoadMore", model.canLoadMore);
    } else {
      contentValues.putNull("canLoadMore");
    }
    if (model.LoadMorePage != null) {
      contentValues.put("LoadMorePage", model.LoadMorePage);
    } else {
      contentValues.putNull("LoadMorePage");
    }

  }

  @Override
  public  boolean exists(MessagesInfoTable model) {
    
     // Decides from the in-memory id alone, without querying: a fresh instance has tbl_id 0 and
     // reports false, while one given id 7 reports true.
     return model.tbl_id > 0;

  }

  @Override
  public final MessagesInfoTable newInstance() {
    return new MessagesInfoTable();
  }

  @Override
  public void loadFromCursor(Cursor cursor,
      MessagesInfoTable model) {
    // getColumnIndex returns -1 when the cursor lacks a column, as with a narrower projection, and
    // the field then keeps its current value.
    int index_tbl_id = cursor.getColumnIndex("tbl_id");
    if (index_tbl_id != -1) {
      model.tbl_id = cursor.getInt(index_tbl_id);
    }

    int index_jobId = cursor.getColumnIndex("jobId");
    if (index_jobId != -1) {
      if(cursor.isNull(index_jobId)) {
        model.jobId = null;
      } else {
        model.jobId = cursor.getString(index_jobId);
      }
    }

    int index_LatestMsgId = cursor.getColumnIndex("LatestMsgId");
    if (index_LatestMsgId != -1) {
      model.LatestMsgId = cursor.getInt(index_LatestMsgId);
    }

    int index_canLoadMore = cursor.getColumnIndex("canLoadMore");
    if (index_canLoadMore != -1) {
      if(cursor.isNull(index_canLoadMore)) {
        model.canLoadMore = null;
      } else {
        model.canLoadMore = cursor.getString(index_canLoadMore);
      }
    }

    int index_LoadMorePage = cursor.getColumnIndex("LoadMorePage");
    if (index_LoadMorePage != -1) {
      if(cursor.isNull(index_LoadMorePage)) {
        model.LoadMorePage = null;
      } else {
        model.LoadMorePage = cursor.getString(index_LoadMorePage);
      }
    }

  }

  @Override
  public void updateAutoIncrement(MessagesInfoTable model,
      long id) {
    // Narrows the long row id to int; ids up to Integer.MAX_VALUE come through unchanged, so for
    // example 42L becomes 42.
    model.tbl_id = (int) id;
  }

  @Override
  public long getAutoIncrementingId(MessagesInfoTable model) {
    return model.tbl_id;
  }

  @Override
  public String getAutoIncrementingColumnName() {
    return "tbl_id";
  }

  @Override
  public ConditionQueryBuilder<MessagesInfoTable> getPrimaryModelWhere(
      MessagesInfoTable model) {
    // For a model with tbl_id 7 this yields the condition tbl_id = 7, which selects only that row
    // because tbl_id is the primary key.
    return new ConditionQueryBuilder<MessagesInfoTable>(MessagesInfoTable.class,
      Condition.column("tbl_id").is(model.tbl_id));

  }

  @Override
  public ConditionQueryBuilder<MessagesInfoTable> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<MessagesInfoTable>(MessagesInfoTable.class,
      Condition.column("tbl_id").is("?"));

  }

  @Override
  public String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op. AUTOINCREMENT keeps SQLite from reusing ids
    // of deleted rows, and a duplicate tbl_id makes the insert fail.
    return "CREATE TABLE IF NOT EXISTS `MessagesInfoTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `jobId` TEXT, `LatestMsgId` INTEGER, `canLoadMore` TEXT, `LoadMorePage` TEXT);";
  }
}
