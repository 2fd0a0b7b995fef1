/*
 * Row model for cached chat messages, with lookups by server id and by job. MessageTable$Adapter
 * reads and writes its public fields directly, so the fields, not the getters, define what is
 * stored.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class MessageTable extends BaseModel {


    /**
     * Local key set by the database on insert. It stays 0 until then, and the adapter's exists
     * treats 0 as not stored.
     */
    public int tbl_id;

    public String href;

    /**
     * The value getMessage matches and getMessages sorts on. It is separate from tbl_id and is not
     * unique in the table.
     */
    public int id;

    public String content;

    public String contentType;

    public String source;

    public int read;

    public String createdDate;

    public String jobId;

    public String user_uuid;


    /**
     * Returns the stored message with this server id, or null when there is none.
     */
    public static MessageTable getMessage(int id){
        // querySingle yields a single row even when several rows share this id.
        return new Select().from(MessageTable.class).where(
                Condition.column("id").is(id)
        ).querySingle();
    }

    /**
     * Returns every stored message of jobid, newest (highest id) first.
     */
    public static List<MessageTable> getMessages(String jobid){
        // Matches jobId exactly; a null jobid is passed straight into the condition as it stands.
        return new Select().from(MessageTable.class).where(
                Condition.column("jobId").is(jobid)
        ).orderBy("id DESC").queryList();
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }
}
