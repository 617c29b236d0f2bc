/*
 * One listed item holding an id, title, content, createTime and an int isUrl, all exposed through
 * getters with no setters.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class DeputyListBean {
    private int id;
    private String title;
    private String content;
    private String createTime;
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

    public String getCreateTime() {
        return createTime;
    }

    public int getIsUrl() {
        return isUrl;
    }
}
