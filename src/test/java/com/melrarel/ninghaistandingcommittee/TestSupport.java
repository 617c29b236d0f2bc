package com.melrarel.ninghaistandingcommittee;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import com.google.gson.Gson;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SharedPrefUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * What the tests share: the backend stand-in with fresh seed data, a logged-in seed user, and
 * waiting on the main looper for real HTTP answers.
 */
public final class TestSupport {

    /**
     * Empties the stored preferences (SharedPrefUtils keeps its first SharedPreferences across
     * tests) and reloads the backend's seed data, starting it on first use.
     */
    public static void reset() throws Exception {
        SharedPrefUtils.clear();
        Backend.start();
    }

    /** A fresh start with the seed user logged in and stored, as LoginActivity leaves it. */
    public static LoginUser login() throws Exception {
        // Reset first, so the login runs against fresh seed data and empty preferences.
        reset();
        HashMap<String, Object> map = new HashMap<>();
        map.put("account", "zhangsan");
        map.put("password", "123456");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.hashMapToJson(map));
        // execute() runs synchronously on this thread, so the looper is not needed here.
        LoginUser user = RetrofitUtil.getService().getLoginMsg(body).execute().body().getData();
        SPHelper.saveUserMsg(user);
        MyApplication.loginUser = user;
        return user;
    }

    /** A stored user whose token the backend does not know. */
    public static void expiredLogin() throws Exception {
        login();
        // Only the in-memory user changes; the backend never issued this token, so its calls get
        // ret 111.
        MyApplication.loginUser = new Gson().fromJson("{\"uid\":1,\"token\":\"expired\"}", LoginUser.class);
    }

    /** Runs the main looper for half a second, long enough for answers already sent to arrive. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        // Waits through waitFor so the looper keeps running; 500 ms is well under its 10 s limit.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper, where Retrofit delivers its answers, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of hanging when the condition never holds.
                throw new AssertionError("timed out waiting");
            }
            // Lets the HTTP threads progress between looper passes.
            Thread.sleep(10);
        }
    }
}
