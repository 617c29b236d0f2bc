/*
 * Contract for a screen that sends a coded list request and routes replies to three handlers.
 */
package com.melrarel.ninghaistandingcommittee.interf;

public interface NetWorkInterface {
    void firstRequest(Object object);
    void refreshRequest(Object object);
    void moreRequest(Object object);
    void netRequestAction(final int action,String json);

}
