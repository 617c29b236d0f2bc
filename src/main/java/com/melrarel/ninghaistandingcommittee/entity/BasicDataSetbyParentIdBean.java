/*
 * Response with a ret code and a list of child entries, each holding a numeric basicDataId and its
 * chineseName. Unlike AttachmentResult, it has no msg field, and all fields are read through
 * getters only.
 */
package com.melrarel.ninghaistandingcommittee.entity;

import java.util.List;

/**
 * The child categories of one parent id.
 */
public class BasicDataSetbyParentIdBean {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int basicDataId;
        private String chineseName;

        public int getBasicDataId() {
            return basicDataId;
        }

        public String getChineseName() {
            return chineseName;
        }
    }
}
