package com.melrarel.ninghaistandingcommittee.entity;

/**
 * The backend's answer: ret 200 is success, 111 an expired or unknown token.
 */
public class Result<T> {
    private int ret;
    private String msg;
    /**
     * Can be null even when ret is 200, so callers check it before use.
     */
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
