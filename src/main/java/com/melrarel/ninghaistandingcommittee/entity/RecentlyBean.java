/*
 * Read-only item with the same seven fields and getters as NewInfo: int newsId and isUrl, and
 * string title, beginTime, content, url and attachmentsUrl. A change to one class's fields does
 * not carry over to the other.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class RecentlyBean {
    private int newsId;
    private String title;
    private String beginTime;
    private String content;
    private int isUrl;
    private String url;
    private String attachmentsUrl;

    public int getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getContent() {
        return content;
    }

    public int getIsUrl() {
        return isUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getAttachmentsUrl() {
        return attachmentsUrl;
    }
}
