package com.melrarel.ninghaistandingcommittee.entity;

public class ListMySuggestionsBean {
    private String modelId;
    private String modelType;
    private String content;
    private String createTime;

    public String getModelId() {
        return modelId;
    }

    public String getModelType() {
        return modelType;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
