/*
 * Declares the DBFlow model whose columns MessagesInfoTable$Adapter maps, plus a lookup by job id.
 */
package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class MessagesInfoTable extends BaseModel {


    public int tbl_id;

    public String jobId;

    public int LatestMsgId;

    public String canLoadMore;

    public String LoadMorePage;


    /**
     * jobId is not unique in the table, so querySingle returns just one of several matching rows,
     * or null when none match.
     */
    public static MessagesInfoTable getMessagesInfo(String jobid){
        return new Select().from(MessagesInfoTable.class).where(
                        Condition.column("jobId").is(jobid)
                ).querySingle();
    }


}
