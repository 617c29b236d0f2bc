/*
 * MessageBoardActivity puts name and createTime on a row's first line and content on its second;
 * all three fields are read-only strings.
 */
package com.melrarel.ninghaistandingcommittee.entity;

/**
 * One message of a message board.
 */
public class GetBean {
    private String name;
    private String content;
    private String createTime;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
