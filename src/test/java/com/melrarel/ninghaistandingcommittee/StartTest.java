/*
 * Drives the app's entry path under Robolectric. Each test resolves the package's launcher intent,
 * builds LoginActivity from it, types credentials and clicks login, then checks where control
 * went. TestSupport.reset() runs first, so stored preferences are empty and the local Backend
 * holds its seed data again. Logins are real HTTP calls whose answers arrive on the main looper,
 * so results are awaited with waitFor. Outcomes are read from the next started intent, the latest
 * toast, SPHelper's stored user and Backend.requests.
 */
package com.melrarel.ninghaistandingcommittee;

import static com.melrarel.ninghaistandingcommittee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.activity.MainActivity;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start job: the launcher from the manifest, the login, and MainActivity's entries. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Without this, a user stored by an earlier test would send LoginActivity straight on to
        // MainActivity, as storedUserGoesStraightToMain shows.
        TestSupport.reset();
    }

    private LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity gets the same intent a home-screen launch would deliver, and setup() takes
        // it through create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private void typeAndLogin(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Any request this click starts is answered later on the main looper, so callers must idle
        // or wait before checking.
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void launcherIsLoginAndSeedUserLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());

        final LoginActivity activity = launch();
        typeAndLogin(activity, "zhangsan", "123456");
        // The login answer comes back over HTTP, so the looper runs until the activity finishes;
        // waitFor fails after ten seconds.
        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SPHelper.getUserMsg().getUid());
        // The in-memory MyApplication.loginUser must carry the same token as the copy SPHelper
        // stored.
        assertEquals(SPHelper.getUserMsg().getToken(), MyApplication.loginUser.getToken());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        // Reading the counter before the click lets the test prove that the empty password never
        // reached the server.
        int before = Backend.requests;
        LoginActivity activity = launch();
        typeAndLogin(activity, "zhangsan", "");
        // A single idle is enough, since the refusal happens before any request is sent.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.requests);
        assertFalse(activity.isFinishing());
        assertNull(SPHelper.getUserMsg());
    }

    @Test
    public void wrongPasswordShowsBackendMessage() throws Exception {
        LoginActivity activity = launch();
        typeAndLogin(activity, "zhangsan", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // This is the msg that Backend's login returns for a known account with a wrong password.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(SPHelper.getUserMsg());
    }

    @Test
    public void storedUserGoesStraightToMain() throws Exception {
        TestSupport.login();
        LoginActivity activity = launch();
        // Checked right after setup with no idling, so the forward must happen while the activity
        // is being created.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachEntryOfMainOpensItsScreen() throws Exception {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and screens are parallel arrays: the i-th entry must open the i-th screen, e.g.
        // tv_event opens EventActivity.
        int[] ids = {R.id.tv_event, R.id.tv_study, R.id.tv_representative, R.id.tv_document_data, R.id.tv_document,
                R.id.tv_plan, R.id.tv_my_meeting, R.id.tv_recently, R.id.tv_my_message, R.id.tv_list_suggestions};
        String[] screens = {"EventActivity", "StudyActivity", "RepresentativeActivity", "DocumentDataActivity",
                "DocumentActivity", "PlanActivity", "MyMeetingActivity", "RecentlyActivity", "MyMessageActivity",
                "ListSuggestionsActivity"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Takes the intent this click produced before the next click adds another.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(MyApplication.class.getPackage().getName() + ".activity." + screens[i], started.getComponent().getClassName());
            // The target is built from the very intent the click produced, so its setup must not
            // throw with the extras that intent carries.
            assertNotNull(Robolectric.buildActivity(activityClass(started), started).setup().get());
        }
    }

    /**
     * The cast is not checked at runtime, so a class that is not an Activity would fail only when
     * Robolectric builds it.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
