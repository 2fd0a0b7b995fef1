/*
 * Declares the DBFlow model for MessagesPendingTable rows, with one query by job id and one by row
 * id.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class MessagesPendingTable extends BaseModel {


    public int tbl_id;

    public String jobId;

    public String contentType;

    public String content;

    public String imgURL;

    /**
     * Returns every row whose jobId equals the argument, in no guaranteed order since the query
     * has no ORDER BY.
     */
    public static List<MessagesPendingTable> getPendingMessages(String jobid){
        return new Select().from(MessagesPendingTable.class).where(
                        Condition.column("jobId").is(jobid)
                ).queryList();
    }

    /**
     * tbl_id is the primary key, so at most one row matches, and null comes back when that id is
     * absent.
     */
    public static MessagesPendingTable getPendingMessage(int tbl_id){
        return new Select().from(MessagesPendingTable.class).where(
                        Condition.column("tbl_id").is(tbl_id)
                ).querySingle();
    }


}
