/*
 * Holds the logged-in user's uid, token and name; the fragments put getToken() into their signed
 * requests.
 */
package com.melrarel.ninghaistandingcommittee.entity;

public class LoginUser {
    private int uid;
    private String token;
    private String name;

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
