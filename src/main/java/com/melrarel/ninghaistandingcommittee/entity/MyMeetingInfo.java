/*
 * Read-only record of one meeting: an int id, text fields for title, content, time and site, an
 * isUrl int, and three status values. joinStatus is a string code, while reviewStatus is an int
 * that comes with its display text reviewStatusStr; nothing here derives one review field from the
 * other.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class MyMeetingInfo {
    private int id;
    private String title;
    private String content;
    private String mtTime;
    private String mtSite;
    /**
     * "0" 待确认, "1" 待参加, "2" 已请假, "3" 已结束.
     */
    private String joinStatus;
    private int reviewStatus;
    private String reviewStatusStr;
    private int isUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMtTime() {
        return mtTime;
    }

    public String getMtSite() {
        return mtSite;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public String getReviewStatusStr() {
        return reviewStatusStr;
    }

    public int getIsUrl() {
        return isUrl;
    }
}
