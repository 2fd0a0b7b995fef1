/*
 * Maps UserTable objects to and from rows of a SQLite table of the same name for DBFlow, in the
 * same way MessageTable$Adapter does for messages. Inserts leave tbl_id out so SQLite assigns it,
 * and updateAutoIncrement copies it back. exists and both primary-key conditions rely on that
 * local key. The four text columns must stay in the same order in the INSERT text,
 * bindToStatement, bindToInsertValues and getCreationQuery.
 */
package com.brametor.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow adapter that maps UserTable fields to columns of the table with the same name.
 */
public final class UserTable$Adapter extends ModelAdapter<UserTable> {

  @Override
  public Class<UserTable> getModelClass() {
    return UserTable.class;
  }

  @Override
  public String getTableName() {
    return "UserTable";
  }

  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `UserTable` (`HREF`, `AVATARIMAGE`, `USERNAME`, `UUID`) VALUES (?, ?, ?, ?)";
  }

  /**
   * Binds the four placeholders in INSERT order, 1 to 4; a null String becomes SQL NULL.
   */
  @Override
  public void bindToStatement(SQLiteStatement statement,
      UserTable model) {
    if (model.href != null) {
      statement.bindString(1, model.href);
    } else {
      statement.bindNull(1);
    }
    if (model.avatarImage != null) {
      statement.bindString(2, model.avatarImage);
    } else {
      statement.bindNull(2);
    }
    if (model.username != null) {
      statement.bindString(3, model.username);
    } else {
      statement.bindNull(3);
    }
    if (model.uuid != null) {
      statement.bindString(4, model.uuid);
    } else {
      statement.bindNull(4);
    }

  }

  /**
   * Puts the key ahead of the four value columns, for writes that target an existing row.
   */
  @Override
  public void bindToContentValues(ContentValues contentValues,
      UserTable model) {
    contentValues.put("tbl_id", Integer.valueOf(model.tbl_id));
    bindToInsertValues(contentValues, model);
  }

  /**
   * Uses the lower-case column names of getCreationQuery and puts an explicit NULL for each null
   * field, so an update clears that column.
   */
  @Override
  public void bindToInsertValues(ContentValues contentValues,
      UserTable model) {
    if (model.href != null) {
      contentValues.put("href", model.href);
    } else {
      contentValues.putNull("href");
    }
    if (model.avatarImage != null) {
      contentValues.put("avatarImage", model.avatarImage);
    } else {
      contentValues.putNull("avatarImage");
    }
    if (model.username != null) {
      contentValues.put("username", model.username);
    } else {
      contentValues.putNull("username");
    }
    if (model.uuid != null) {
      contentValues.put("uuid", model.uuid);
    } else {
      contentValues.putNull("uuid");
    }

  }

  /**
   * tbl_id above 0 means the row was inserted, because AUTOINCREMENT starts keys at 1 and a new
   * model holds 0.
   */
  @Override
  public  boolean exists(UserTable model) {
    
     return model.tbl_id > 0;

  }

  @Override
  public final UserTable newInstance() {
    return new UserTable();
  }

  /**
   * A column absent from the cursor leaves its field unchanged, and a NULL value sets the field to
   * null.
   */
  @Override
  public void loadFromCursor(Cursor cursor,
      UserTable model) {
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

    int index_avatarImage = cursor.getColumnIndex("avatarImage");
    if (index_avatarImage != -1) {
      if(cursor.isNull(index_avatarImage)) {
        model.avatarImage = null;
      } else {
        model.avatarImage = cursor.getString(index_avatarImage);
      }
    }

    int index_username = cursor.getColumnIndex("username");
    if (index_username != -1) {
      if(cursor.isNull(index_username)) {
        model.username = null;
      } else {
        model.username = cursor.getString(index_username);
      }
    }

    int index_uuid = cursor.getColumnIndex("uuid");
    if (index_uuid != -1) {
      if(cursor.isNull(index_uuid)) {
        model.uuid = null;
      } else {
        model.uuid = cursor.getString(index_uuid);
      }
    }

  }

  /**
   * Stores the new row's id as the key, narrowed to int.
   */
  @Override
  public void updateAutoIncrement(UserTable model,
      long id) {
    model.tbl_id = (int) id;
  }

  @Override
  public long getAutoIncrementingId(UserTable model) {
    return model.tbl_id;
  }

  @Override
  public String getAutoIncrementingColumnName() {
    return "tbl_id";
  }

  @Override
  public ConditionQueryBuilder<UserTable> getPrimaryModelWhere(
      UserTable model) {
    return new ConditionQueryBuilder<UserTable>(UserTable.class,
      Condition.column("tbl_id").is(model.tbl_id));

  }

  /**
   * Uses the text "?" in place of a key, so the clause can be built without a model.
   */
  @Override
  public ConditionQueryBuilder<UserTable> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<UserTable>(UserTable.class,
      Condition.column("tbl_id").is("?"));

  }

  /**
   * uuid carries no UNIQUE constraint, so several rows may share one uuid, and UserTable.getUsers
   * returns only one of them.
   */
  @Override
  public String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserTable`(`tbl_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ON CONFLICT FAIL, `href` TEXT, `avatarImage` TEXT, `username` TEXT, `uuid` TEXT);";
  }
}
