/*
 * Holds a message's content and creation-time string; ListMySuggestionsBean extends it with the
 * board.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class ListSuggestionsBean {
    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
