/*
 * Sets up process-wide state when the app starts, in a fixed order: shared preferences, the stored
 * login user, the file-viewing web engine, crash handling, foreground and background tracking, the
 * push SDK and finally the network client.
 */
package com.melrarel.ninghaistandingcommittee;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.service.MyLifecycleHandler;
import com.melrarel.ninghaistandingcommittee.service.mPushService;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SharedPrefUtils;
import com.melrarel.ninghaistandingcommittee.utils.fileDisplay.ExceptionHandler;
import com.tencent.smtt.sdk.QbSdk;

import java.io.IOException;

public class MyApplication extends Application {

    private static Context mContext;
    public static String Cid;
    /**
     * Loaded from preferences at startup; activities read its uid and token when they sign
     * requests.
     */
    public static LoginUser loginUser;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, before the stored login user is read below.
        SharedPrefUtils.init(this);
        mContext = getApplicationContext();
        loginUser = SPHelper.getUserMsg();
        //初始化展示文件的界面
        QbSdk.initX5Environment(this, null);
        ExceptionHandler.getInstance().initConfig(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());//当前应用处于后台或前台（锁屏）的检测；
        /**
         * 个推sdk
        */
        PushManager.getInstance().initialize(this.getApplicationContext(), mPushService.class);
        //初始化retrofit网络请求库
        try {
            // An I/O error here does not stop the app; it only logs the trace and shows a short
            // toast saying the server did not respond.
            RetrofitUtil.init(this);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "服务器未响应", Toast.LENGTH_SHORT).show();
        }
    }
    public static Context getmContext(){return mContext;}

}
