/*
 * A bare Service whose onBind returns null, so it offers nothing to bind to.
 */
package com.melrarel.ninghaistandingcommittee.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 交给个推SDK的推送服务
 */
public class mPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
