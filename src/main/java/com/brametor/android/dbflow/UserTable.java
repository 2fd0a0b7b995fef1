package com.brametor.android.dbflow;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserTable extends BaseModel {


    public int tbl_id;

    public String href;

    public String avatarImage;

    public String username;

    public String uuid;


    /**
     * Returns the stored user with this uuid, or null when there is none.
     */
    public static UserTable getUsers(String uuid){
        return new Select().from(UserTable.class).where(
                Condition.column("uuid").is(uuid)
        ).querySingle();
    }
}
