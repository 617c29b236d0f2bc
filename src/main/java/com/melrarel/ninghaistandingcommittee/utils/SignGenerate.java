/*
 * Produces a signature from a parameter map by building a canonical text and digesting it. Keys
 * must be mutually comparable, because the TreeMap copy sorts them by natural order.
 */
package com.melrarel.ninghaistandingcommittee.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键排序拼成 k=v&k=v 后取MD5（小写十六进制）
 */
public class SignGenerate {

    public static String generate(HashMap map) {
        StringBuilder sb = new StringBuilder();
        for (Object o : new TreeMap<Object, Object>(map).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // The separator goes only between pairs, so {b=2, a=1} gives a=1&b=2 with no leading
            // or trailing &.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0-255, so each byte prints as exactly
                // two digits, 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
