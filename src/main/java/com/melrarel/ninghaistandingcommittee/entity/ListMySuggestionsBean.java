package com.melrarel.ninghaistandingcommittee.entity;

/**
 * One of the user's own messages: the board it was left on (modelId, modelType) and, as in
 * ListSuggestionsBean, its content and date.
 */
public class ListMySuggestionsBean extends ListSuggestionsBean {
    /**
     * Both fields are filled only from the parsed response; the class has no setters.
     */
    private String modelId;
    private String modelType;

    public String getModelId() {
        return modelId;
    }

    public String getModelType() {
        return modelType;
    }
}
