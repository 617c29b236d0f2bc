/*
 * One entry holding title, informTo and url strings, all exposed through getters only.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class DeputyPeopleListBean {
    private String title;
    private String informTo;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getInformTo() {
        return informTo;
    }

    public String getUrl() {
        return url;
    }
}
