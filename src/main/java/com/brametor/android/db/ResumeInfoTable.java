/*
 * Stores an ActiveAndroid model whose String columns hold counters, limits, a username, an avatar
 * and an app version. Its static helpers follow the same pattern as AccountTable: read all rows,
 * read one by id, or blank a row and save it.
 */
package com.brametor.android.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ResumeInfoTable")
public class ResumeInfoTable extends Model {
	
	@Column(name = "href")
	public String href;
	
	@Column(name = "unreadCount")
	public String unreadCount;

	@Column(name = "jobsCount")
	public String jobsCount;

	@Column(name = "unreadJobsMessage")
	public String unreadJobsMessage;

	@Column(name = "unreadRequestsMessage")
	public String unreadRequestsMessage;

	@Column(name = "requestsCount")
	public String requestsCount;

	@Column(name = "avatarImage")
	public String avatarImage;

	@Column(name = "username")
	public String username;

	@Column(name = "maxLocation")
	public String maxLocation;
	
	@Column(name = "maxPhoto")
	public String maxPhoto;

	@Column(name = "remainingRequest")
	public String remainingRequest;
	
	@Column(name = "remainingBiz")
	public String remainingBiz;

	@Column(name = "appVersion")
	public String appVersion;

	public ResumeInfoTable() {
        super();
    }
    /**
     * The result is typed as List<Model>, so each element needs a cast to ResumeInfoTable.
     */
    public static List<Model> selectAll(){
        return new Select().from(ResumeInfoTable.class).execute();
    }
    /**
     * Returns null when no row carries this id.
     */
    public static ResumeInfoTable getRowById(long Id){
    	return new Select().from(ResumeInfoTable.class).where("id = ?",Id).executeSingle();
    }
    /**
     * Blanks every column except href, which keeps its stored value, and then saves the row so the
     * blanked values reach the database.
     */
    public static void clearContent(ResumeInfoTable row){
    	row.unreadCount = "";
    	row.jobsCount = "";
    	row.unreadJobsMessage = "";
    	row.unreadRequestsMessage = "";
    	row.requestsCount = "";
    	row.avatarImage = "";
    	row.username = "";
    	row.maxLocation = "";
    	row.maxPhoto = "";
    	row.remainingRequest = "";
    	row.remainingBiz = "";
    	row.appVersion = "";
        row.save();
    }
	
}
