/*
 * One document in DocumentDataFragment's list; its meetingDocumentId goes out as text under newsId
 * when its attachments are opened.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class MeetingDocumentInfo {
    private int meetingDocumentId;
    private String title;
    private String createTime;

    public int getMeetingDocumentId() {
        return meetingDocumentId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
