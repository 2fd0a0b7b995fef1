/*
 * Keeps a user's counters and limits in memory and mirrors them into the local ResumeInfoTable,
 * which holds every value as text. The no-arg constructor loads row id 1 whenever the table has
 * any rows, and parses each text column back to int. store always inserts a new row. update
 * overwrites row id 1, or falls back to store when the table is empty. Jackson also builds objects
 * through the no-arg constructor, so a deserialized instance first takes the cached database
 * values, and then any JSON keys present overwrite them.
 */
package com.brametor.android.model.ResumeInfoModel;

import com.activeandroid.Model;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.brametor.android.db.ResumeInfoTable;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResumeInfo {


    int unreadCount;
    int unreadJobsMessage;
    int unreadRequestsMessage;
    /**
     * This field is never loaded in the constructor or written by store or update, so it lives
     * only in memory.
     */
    int unreadSupportMessage;
    int jobsCount;
    int requestsCount;
    String href;
    String avatarImage;
    String username;
    String appVersion;
    int maxLocation;
    int maxPhoto;
    int remainingBiz;

    public ResumeInfo()
    {
        // Any exception, such as a parse failure, is caught here. Fields assigned before the
        // failure keep their values and the rest stay at their defaults. For example, if the
        // maxLocation column holds "abc", the fields from href through username are filled in, but
        // maxLocation, maxPhoto, remainingBiz, remainingRequest and appVersion stay at 0 or null.
        try {
            List<Model> test = ResumeInfoTable.selectAll();

            // Only checks that some row exists, then reads the row with id 1 and not the first row
            // returned by selectAll.
            if(test.size() >0 )
            {
                ResumeInfoTable db = ResumeInfoTable.getRowById(1L);

                this.setHref(db.href);
                this.setAvatarImage(db.avatarImage);
                this.setUnreadJobsMessage(Integer.parseInt(db.unreadJobsMessage));
                this.setUnreadRequestsMessage(Integer.parseInt(db.unreadRequestsMessage));
                this.setJobsCount(Integer.parseInt(db.jobsCount));
                this.setRequestsCount(Integer.parseInt(db.requestsCount));
                this.setUnreadCount(Integer.parseInt(db.unreadCount));
                this.setUsername(db.username);
                this.setMaxLocation(Integer.parseInt(db.maxLocation));
                this.setMaxPhoto(Integer.parseInt(db.maxPhoto));
                this.setRemainingBiz(Integer.parseInt(db.remainingBiz));
                this.setRemainingRequest(Integer.parseInt(db.remainingRequest));
                this.setAppVersion(db.appVersion);
            }
        }
        catch (Exception r)
        {
            r.printStackTrace();
        }
    }


    /**
     * Loaded in the constructor and persisted by store and update like the other limits, even
     * though it is declared after the constructor.
     */
    int remainingRequest;

    public void store()
    {
        // Always creates a fresh row. Calling store twice without update leaves two rows, and the
        // constructor still reads only id 1.
        ResumeInfoTable db = new ResumeInfoTable();
        db.href = this.getHref();
        db.avatarImage = this.getAvatarImage();
        db.username = this.getUsername();
        // Converts each int to text by concatenation, so 5 is stored as "5" and parsed back by the
        // constructor.
        db.unreadCount = ""+this.getUnreadCount();
        db.unreadJobsMessage = ""+this.getUnreadJobsMessage();
        db.unreadRequestsMessage = ""+this.getUnreadRequestsMessage();
        db.jobsCount = ""+this.getJobsCount();
        db.requestsCount = ""+this.getRequestsCount();
        db.maxLocation = ""+this.getMaxLocation();
        db.maxPhoto = ""+this.getMaxPhoto();
        db.remainingRequest = ""+this.getRemainingRequest();
        db.remainingBiz = ""+this.getRemainingBiz();
        // Concatenating a null appVersion gives the text "null", which a later constructor then
        // reads back as the appVersion.
        db.appVersion = ""+this.getAppVersion();
        db.save();
    }

    public void update()
    {
        try {
            List<Model> test = ResumeInfoTable.selectAll();

            // An empty table means there is no row id 1 to overwrite, so it delegates to store to
            // create one.
            if(test.size() >0) {


                ResumeInfoTable db = ResumeInfoTable.getRowById(1L);
                db.href = this.getHref();
                db.avatarImage = this.getAvatarImage();
                db.username = this.getUsername();
                db.unreadCount = "" + this.getUnreadCount();
                db.unreadJobsMessage = "" + this.getUnreadJobsMessage();
                db.unreadRequestsMessage = "" + this.getUnreadRequestsMessage();
                db.jobsCount = "" + this.getJobsCount();
                db.requestsCount = "" + this.getRequestsCount();
                db.maxLocation = ""+this.getMaxLocation();
                db.maxPhoto = ""+this.getMaxPhoto();
                db.remainingRequest = ""+this.getRemainingRequest();
                db.remainingBiz = ""+this.getRemainingBiz();
                db.appVersion = ""+this.getAppVersion();
                // Saves the existing row in place rather than inserting, which keeps the table at
                // its current row count.
                db.save();
            }
            else
            {
                this.store();
            }
        }
        catch (Exception r)
        {
            // Failures are only printed, so the caller gets no sign that the save did not happen.
            r.printStackTrace();
        }

    }

    public int getRemainingBiz()
        {
            return remainingBiz;
        }

        public void setRemainingBiz(int remainingBiz)
        {
            this.remainingBiz = remainingBiz;
        }

    /**
     *
     * @return
     * The remainingRequest
     */
    public int getRemainingRequest()
    {
        return remainingRequest;
    }

    /**
     *
     * @param remainingRequest
     * The remainingRequest
     */
    public void setRemainingRequest(int remainingRequest) {
        this.remainingRequest = remainingRequest;
    }

    /**
     *
     * @return
     * The maxLocation
     */
    public int getMaxLocation()
    {
        return maxLocation;
    }

    /**
     *
     * @param maxLocation
     * The maxLocation

     */
    public void setMaxLocation(int maxLocation) {
        this.maxLocation = maxLocation;
    }

    /**
     *
     * @return
     * The maxPhoto
     */
    public int getMaxPhoto() {

        return maxPhoto;
    }

    /**
     *
     * @param maxPhoto
     * The maxPhoto
     */
    public void setMaxPhoto(int maxPhoto) {
        this.maxPhoto = maxPhoto;
    }

    /**
     *
     * @return
     * The href
     */
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     * The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @return
     * The avatarImage
     */
    public String getAvatarImage() {
        return avatarImage;
    }

    /**
     *
     * @param avatarImage
     * The avatarImage
     */
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     *
     * @return
     * The username
     */
    public String getUsername() {
        return username;
    }

    /**
     *
     * @param username
     * The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     *
     * @return
     * The unreadCount
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     *
     * @param unreadCount
     * The unreadCount
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     *
     * @return
     * The jobsCount
     */
    public int getJobsCount() {
        return jobsCount;
    }

    /**
     *
     * @param jobsCount
     * The jobsCount
     */
    public void setJobsCount(int jobsCount) {
        this.jobsCount = jobsCount;
    }

    /**
     *
     * @return
     * The requestsCount
     */
    public int getRequestsCount() {
        return requestsCount;
    }

    /**
     *
     * @param requestsCount
     * The requestsCount
     */
    public void setRequestsCount(int requestsCount) {
        this.requestsCount = requestsCount;
    }

    /**
     *
     * @return
     * The unreadJobsMessage
     */
    public int getUnreadJobsMessage() {
        return unreadJobsMessage;
    }

    /**
     *
     * @param unreadJobsMessage
     * The unreadJobsMessage
     */
    public void setUnreadJobsMessage(int unreadJobsMessage) {
        this.unreadJobsMessage = unreadJobsMessage;
    }

    /**
     *
     * @return
     * The unreadRequestsMessage
     */
    public int getUnreadRequestsMessage() {
        return unreadRequestsMessage;
    }

    /**
     *
     * @param unreadRequestsMessage
     * The unreadRequestsMessage
     */
    public void setUnreadRequestsMessage(int unreadRequestsMessage) {
        this.unreadRequestsMessage = unreadRequestsMessage;
    }

    public int getUnreadSupportMessage()
    {
        return unreadSupportMessage;
    }

    public void setUnreadSupportMessage(int unreadSupportMessage)
    {
            this.unreadSupportMessage = unreadSupportMessage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
