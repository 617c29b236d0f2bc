package com.melrarel.ninghaistandingcommittee.entity;

import java.util.List;

/**
 * The attachments of one item, each a file name and the URL it is served at.
 */
public class AttachmentResult {
    /**
     * The server's status code, where the shown screens treat 200 as success and 111 as a lost
     * login.
     */
    private int ret;
    private String msg;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
