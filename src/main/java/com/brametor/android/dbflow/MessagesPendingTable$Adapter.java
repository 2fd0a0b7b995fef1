/*
 * Maps MessagesPendingTable objects to and from the MessagesPendingTable SQLite table for DBFlow,
 * with the same flow as the MessagesInfoTable adapter. It inserts four text columns, copies the
 * returned row id into tbl_id, and uses tbl_id both for exists and for the row-targeting
 * condition. Unlike that adapter, all four non-key columns are nullable strings, so each one gets
 * the same null check on write and on read.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class MessagesPendingTable$Adapter extends ModelAdapter<MessagesPendingTable> {

  @Override
  public Class<MessagesPendingTable> getModelClass() {
    return MessagesPendingTable.class;
  }

  @Override
  public String getTableName() {
    return "MessagesPendingTable";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // tbl_id is absent so SQLite chooses it. Parameters 1 to 4 are jobId, contentType, content and
    // imgURL, which is the order bindToStatement binds them in.
    return "INSERT INTO `MessagesPendingTable` (`JOBID`, `CONTENTTYPE`, `CONTENT`, `IMGURL`) VALUES (?, ?, ?, ?)";
  }

  @Override
  public void bindToStatement(SQLiteStatement statement,
      MessagesPendingTable model) {
    // A null string is bound as SQL NULL because bindString does not accept null; the same check
    // repeats for each column.
    if (model.jobId != null) {
      statement.bindString(1, model.jobId);
    } else {
      statement.bindNull(1);
    }
    if (model.contentType != null) {
      statement.bindString(2, model.contentType);
    } else {
      statement.bindNull(2);
    }
    if (model.content != null) {
      statement.bindString(3, model.content);
    } else {
      statement.bindNull(3);
    }
    if (model.imgURL != null) {
      statement.bindString(4, model.imgURL);
    } else {
      statement.bindNull(4);
    }

  }

  @Override
  public void bindToContentValues(ContentValues contentValues,
      MessagesPendingTable model) {
    // tbl_id is written here alongside the data, whereas bindToInsertValues omits it so the
    // database can assign one.
    contentValues.put("tbl_id", Integer.valueOf(model.tbl_id));
    if (model.jobId != null) {
      contentValues.put("jobId", model.jobId);
    } else {
      contentValues.putNull("jobId");
    }
    if (model.contentType != null) {
      contentValues.put("contentType", model.contentType);
    } else {
      contentValues.putNull("contentType");
    }
    if (model.content != null) {
      contentValues.put("content", model.content);
    } else {
      contentValues.putNull("content");
    }
    if (model.imgURL != null) {
      contentValues.put("imgURL", model.imgURL);
    } else {
      contentValues.putNull("imgURL");
    }

  }

  @Override
  public void bindToInsertValues(ContentValues contentValues,
      MessagesPendingTable model) {
    if (model.jobId != null) {
      contentValues.put("jobId", model.jobId);
    } else {
      contentValues.putNull("jobId");
    }
    if (model.contentType != null) {
      contentValues.put("contentType", model.contentType);
    } else {
      contentValues.putNull("contentType");
    }
    if (model.content != null) {
      contentValues.put("content", model.content);
    } else {
      contentValues.putNull("content");
    }
    if (model.imgURL != null) {
      contentValues.put("imgURL", model.imgURL);
    } else {
      contentValues.putNull("imgURL");
    }

  }

  @Override
  public  boolean exists(MessagesPendingTable model) {
    
     // No database lookup happens: an instance whose tbl_id is still 0 counts as not stored, while
     // any positive id counts as stored.
     return model.tbl_id > 0;

  }

  @Override
  public final MessagesPendingTable newInstance() {
    return new MessagesPendingTable();
  }

  @Override
  public void loadFromCursor(Cursor cursor,
      MessagesPendingTable model) {
    // A column missing from the cursor gives index -1 and leaves the matching field untouched.
    int index_tbl_id = cursor.getColumnIndex("tbl_id");
    if (index_tbl_id != -1) {
      model.tbl_id = cursor.getInt(index_tbl_id);
    }

    int index_jobId = cursor.getColumnIndex("jobId");
    if (index_jobId != -1) {
      // SQL NULL is copied as Java null, so a row saved with null content reads back as null
      // rather than as an empty string.
      if(cursor.isNull(index_jobId)) {
        model.jobId = null;
      } else {
        model.jobId = cursor.getString(index_jobId);
      }
    }

    int index_contentType = cursor.getColumnIndex("contentType");
    if (index_contentType != -1) {
      if(cursor.isNull(index_contentType)) {
        model.contentType = null;
      } else {
        model.contentType = cursor.getString(index_contentType);
      }
    }

    int index_content = cursor.getColumnIndex("content");
    if (index_content != -1) {
      if(cursor.isNull(index_content)) {
        model.content = null;
      } else {
        model.content = cursor.getString(index_content);
      }
    }

    int index_imgURL = cursor.getColumnIndex("imgURL");
    if (index_imgURL != -1) {
      if(cursor.isNull(index_imgURL)) {
        model.imgURL = null;
      } else {
        model.imgURL = cursor.getString(index_imgURL);
      }
    }

  }

  @Override
  public void updateAutoIncrement(MessagesPendingTable model,
      long id) {
    // The (int) cast keeps ids up to Integer.MAX_VALUE intact, so a row id of 12L is stored as 12.
    model.tbl_id = (int) id;
  }

  @Override
  public long getAutoIncrementingId(MessagesPendingTable model) {
    return model.tbl_id;
  }

  @Override
  public String getAutoIncrementingColumnName() {
    return "tbl_id";
  }

  @Override
  public ConditionQueryBuilder<MessagesPendingTable> getPrimaryModelWhere(
      MessagesPendingTable model) {
    // A model with tbl_id 3 produces tbl_id = 3, which matches at most one row because the column
    // is the primary key.
    return new ConditionQueryBuilder<MessagesPendingTable>(MessagesPendingTable.class,
      Condition.column("tbl_id").is(model.tbl_id));

  }

  @Override
  public ConditionQueryBuilder<MessagesPendingTable> createPrimaryModelWhere() {
    // Builds the same key condition without a model, putting "?" where the id would go.
    return new ConditionQueryBuilder<MessagesPendingTable>(MessagesPendingTable.class,
      Condition.column("tbl_id").is("?"));

  }

  @Override
  public String getCreationQuery() {
    // Re-running this is harmless because of IF NOT EXISTS. AUTOINCREMENT ids are never reused
    // after deletes, and an insert that repeats a tbl_id fails.
    return "CREATE TABLE IF NOT EXISTS `MessagesPendingTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `jobId` TEXT, `contentType` TEXT, `content` TEXT, `imgURL` TEXT);";
  }
}
