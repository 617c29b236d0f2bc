/*
 * Runs MyApplication.onCreate once under Robolectric and checks what it sets up. The stored login
 * is read back into the static loginUser, a Retrofit service exists, and mPushService is started.
 * The default uncaught-exception handler both writes the crash to crash.log in the files dir and
 * passes the throwable on to the handler that was the default before. Driving an activity into the
 * background produces a log line under the tag MyLifecycleHandler.
 */
package com.melrarel.ninghaistandingcommittee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melrarel.ninghaistandingcommittee.activity.MainActivity;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.service.mPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** The start-services job: what MyApplication.onCreate sets up. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateSetsUpUserCrashHandlerLifecyclePushAndRetrofit() throws Exception {
        LoginUser stored = TestSupport.login();
        // The static user is cleared first, so the token check below can only pass if onCreate
        // reads the user back from what TestSupport.login stored.
        MyApplication.loginUser = null;
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed before onCreate so the test can see whether the app's
        // handler passes crashes on to the previous default; handedOn is a one-slot array because
        // a lambda cannot assign a local.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        try {
            app.onCreate();

            assertEquals(stored.getToken(), MyApplication.loginUser.getToken());
            assertNotNull(RetrofitUtil.getService());
            assertEquals(mPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            RuntimeException crash = new RuntimeException("boom");
            // The handler is called directly rather than by throwing, so the test thread keeps
            // running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
            assertTrue(log.contains("boom"));
        } finally {
            // The default handler is JVM-wide, so it is restored here whatever happened, keeping
            // the app's handler out of later tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }

        // Taking MainActivity through pause and stop fires the lifecycle callbacks; the loop ORs
        // over every logged item, so any one message containing 后台 is enough.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        boolean background = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyLifecycleHandler")) {
            background |= item.msg.contains("后台");
        }
        assertTrue(background);
    }
}
