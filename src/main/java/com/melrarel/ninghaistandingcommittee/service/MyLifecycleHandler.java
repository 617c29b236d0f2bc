/*
 * Detects foreground and background switches from activity start and stop callbacks, and logs each
 * one. Both counters only grow. The app counts as backgrounded when stops catch up with starts,
 * and as back in the foreground when a later start puts starts exactly one ahead.
 */
package com.melrarel.ninghaistandingcommittee.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * 前后台检测：started 与 stopped 相等时应用在后台
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "MyLifecycleHandler";
    private int started;
    private int stopped;

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
        // The first start is the launch, not a return from the background.
        if (started > 1 && started == stopped + 1) {
            Log.i(TAG, "应用回到前台");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        // A handover keeps this false: A started (1,0), B started (2,0), A stopped (2,1); only B
        // stopping makes (2,2).
        if (started == stopped) {
            Log.i(TAG, "应用进入后台");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
