/*
 * One plan in YearFragment's list: title and createTime fill the row, and id opens its
 * WorkSchedule attachments.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class PlanInfo {
    private int id;
    private String title;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
