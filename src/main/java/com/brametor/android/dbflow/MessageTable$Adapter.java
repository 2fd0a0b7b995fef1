/*
 * Maps MessageTable objects to and from rows of a SQLite table of the same name for DBFlow. Writes
 * use bindToStatement for the compiled INSERT, or the ContentValues methods. Reads use
 * loadFromCursor. The local tbl_id key ties these together: the INSERT leaves it out, SQLite
 * assigns it, and updateAutoIncrement copies it back onto the model. Column names and positions
 * appear in four places (the INSERT text, both bind methods and the CREATE TABLE text), and all
 * four must stay in step when a field is added.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter that maps MessageTable fields to columns of the table with the same name.
 */
public final class MessageTable$Adapter extends ModelAdapter<MessageTable> {

  @Override
  public Class<MessageTable> getModelClass() {
    return MessageTable.class;
  }

  @Override
  public String getTableName() {
    return "MessageTable";
  }

  @Override
  protected final String getInsertStatementQuery() {
    // tbl_id is left out so SQLite assigns it, and bindToStatement fills the nine placeholders in
    // the listed order. SQLite column names ignore case, so these upper-case names reach the
    // mixed-case columns of getCreationQuery.
    return "INSERT INTO `MessageTable` (`HREF`, `ID`, `CONTENT`, `CONTENTTYPE`, `SOURCE`, `READ`, `CREATEDDATE`, `JOBID`, `USER_UUID`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Fills the placeholders of getInsertStatementQuery by 1-based index. A null String is bound as
   * SQL NULL, but the int fields id and read are always bound as numbers, so an unset int is
   * stored as 0.
   */
  @Override
  public void bindToStatement(SQLiteStatement statement,
      MessageTable model) {
    if (model.href != null) {
      statement.bindString(1, model.href);
    } else {
      statement.bindNull(1);
    }
    statement.bindLong(2, model.id);
    if (model.content != null) {
      statement.bindString(3, model.content);
    } else {
      statement.bindNull(3);
    }
    if (model.contentType != null) {
      statement.bindString(4, model.contentType);
    } else {
      statement.bindNull(4);
    }
    if (model.source != null) {
      statement.bindString(5, model.source);
    } else {
      statement.bindNull(5);
    }
    statement.bindLong(6, model.read);
    if (model.createdDate != null) {
      statement.bindString(7, model.createdDate);
    } else {
      statement.bindNull(7);
    }
    if (model.jobId != null) {
      statement.bindString(8, model.jobId);
    } else {
      statement.bindNull(8);
    }
    if (model.user_uuid != null) {
      statement.bindString(9, model.user_uuid);
    } else {
      statement.bindNull(9);
    }

  }

  /**
   * Adds tbl_id and then reuses bindToInsertValues for the other nine columns, giving a full row
   * with its key for writes that target an existing row.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues,
      MessageTable model) {
    contentValues.put("tbl_id", Integer.valueOf(model.tbl_id));
    bindToInsertValues(contentValues, model);
  }

  /**
   * Keys here are the column names of getCreationQuery, not the upper-case spellings of the
   * INSERT. Null Strings are put as explicit NULLs, so an update clears the column instead of
   * keeping its old value.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues,
      MessageTable model) {
    if (model.href != null) {
      contentValues.put("href", model.href);
    } else {
      contentValues.putNull("href");
    }
    contentValues.put("id", model.id);
    if (model.content != null) {
      contentValues.put("content", model.content);
    } else {
      contentValues.putNull("content");
    }
    if (model.contentType != null) {
      contentValues.put("contentType", model.contentType);
    } else {
      contentValues.putNull("contentType");
    }
    if (model.source != null) {
      contentValues.put("source", model.source);
    } else {
      contentValues.putNull("source");
    }
    contentValues.put("read", model.read);
    if (model.createdDate != null) {
      contentValues.put("createdDate", model.createdDate);
    } else {
      contentValues.putNull("createdDate");
    }
    if (model.jobId != null) {
      contentValues.put("jobId", model.jobId);
    } else {
      contentValues.putNull("jobId");
    }
    if (model.user_uuid != null) {
      contentValues.put("user_uuid", model.user_uuid);
    } else {
      contentValues.putNull("user_uuid");
    }

  }

  /**
   * A model counts as stored only once it has a key. tbl_id starts at 0 and AUTOINCREMENT hands
   * out keys from 1, so 0 means the model was never inserted.
   */
  @Override
  public  boolean exists(MessageTable model) {
    
     return model.tbl_id > 0;

  }

  @Override
  public final MessageTable newInstance() {
    return new MessageTable();
  }

  /**
   * Only columns present in the cursor are copied. A column missing from the projection (index -1)
   * leaves its field as it was, so a partial query refreshes some fields without clearing the
   * rest. A NULL in a text column sets the field to null.
   */
  @Override
  public void loadFromCursor(Cursor cursor,
      MessageTable model) {
    int index_tbl_id = cursor.getColumnIndex("tbl_id");
    if (index_tbl_id != -1) {
      model.tbl_id = cursor.getInt(index_tbl_id);
    }

    int index_href = cursor.getColumnIndex("href");
    if (index_href != -1) {
      if(cursor.isNull(index_href)) {
        model.href = null;
      } else {
        model.href = cursor.getString(index_href);
      }
    }

    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1) {
      model.id = cursor.getInt(index_id);
    }

    int index_content = cursor.getColumnIndex("content");
    if (index_content != -1) {
      if(cursor.isNull(index_content)) {
        model.content = null;
      } else {
        model.content = cursor.getString(index_content);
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

    int index_source = cursor.getColumnIndex("source");
    if (index_source != -1) {
      if(cursor.isNull(index_source)) {
        model.source = null;
      } else {
        model.source = cursor.getString(index_source);
      }
    }

    int index_read = cursor.getColumnIndex("read");
    if (index_read != -1) {
      model.read = cursor.getInt(index_read);
    }

    int index_createdDate = cursor.getColumnIndex("createdDate");
    if (index_createdDate != -1) {
      if(cursor.isNull(index_createdDate)) {
        model.createdDate = null;
      } else {
        model.createdDate = cursor.getString(index_createdDate);
      }
    }

    int index_jobId = cursor.getColumnIndex("jobId");
    if (index_jobId != -1) {
      if(cursor.isNull(index_jobId)) {
        model.jobId = null;
      } else {
        model.jobId = cursor.getString(index_jobId);
      }
    }

    int index_user_uuid = cursor.getColumnIndex("user_uuid");
    if (index_user_uuid != -1) {
      if(cursor.isNull(index_user_uuid)) {
        model.user_uuid = null;
      } else {
        model.user_uuid = cursor.getString(index_user_uuid);
      }
    }

  }

  /**
   * Receives the row id SQLite gave the new row and stores it as the model's key, narrowed to int
   * to match tbl_id.
   */
  @Override
  public void updateAutoIncrement(MessageTable model,
      long id) {
    model.tbl_id = (int) id;
  }

  @Override
  public long getAutoIncrementingId(MessageTable model) {
    return model.tbl_id;
  }

  @Override
  public String getAutoIncrementingColumnName() {
    return "tbl_id";
  }

  /**
   * Targets one row by its local key; for example, tbl_id 7 gives the condition tbl_id = 7.
   */
  @Override
  public ConditionQueryBuilder<MessageTable> getPrimaryModelWhere(
      MessageTable model) {
    return new ConditionQueryBuilder<MessageTable>(MessageTable.class,
      Condition.column("tbl_id").is(model.tbl_id));

  }

  /**
   * Same condition as getPrimaryModelWhere, but with the text "?" in place of a model's key, so
   * the clause can be built without a model.
   */
  @Override
  public ConditionQueryBuilder<MessageTable> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<MessageTable>(MessageTable.class,
      Condition.column("tbl_id").is("?"));

  }

  /**
   * IF NOT EXISTS lets this run again without error when the table already exists. AUTOINCREMENT
   * stops keys from being reused after deletes. The id column has no constraint, so tbl_id, not
   * id, is what identifies a row.
   */
  @Override
  public String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MessageTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `href` TEXT, `id` INTEGER, `content` TEXT, `contentType` TEXT, `source` TEXT, `read` INTEGER, `createdDate` TEXT, `jobId` TEXT, `user_uuid` TEXT);";
  }
}
