/*
 * Tests three helpers, each driven directly: the notification builder, the permission check and
 * the cancellable Retrofit callback. They use the Robolectric application and its shadows to
 * inspect posted notifications and to grant or deny permissions.
 */
package com.melrarel.ninghaistandingcommittee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melrarel.ninghaistandingcommittee.activity.MyMeetingActivity;
import com.melrarel.ninghaistandingcommittee.retrofit.CancelableCallback;
import com.melrarel.ninghaistandingcommittee.service.NotificationHelper;
import com.melrarel.ninghaistandingcommittee.utils.PermissionsChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/** The public helpers of the first commit, each through its own call. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationShowsSenderAndMessageOpensActivityAndIsReplaced() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Two calls in a row must leave a single notification holding the second call's values.
        // The third argument becomes the title and the second the text, so the later call replaces
        // the earlier one.
        NotificationHelper.createNotification(MyMeetingActivity.class, "明天开会", "王主任");
        NotificationHelper.createNotification(MyMeetingActivity.class, "会议改期", "李秘书");
        assertEquals(1, manager.size());
        Notification n = manager.getAllNotifications().get(0);
        assertEquals("李秘书", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("会议改期", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent must open the activity class that was passed in.
        assertEquals(MyMeetingActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lacksPermissionsAsSoonAsOneIsDenied() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // One denied permission is enough whatever its position in the list, while an empty list
        // lacks nothing.
        assertTrue(PermissionsChecker.lacksPermissions(app, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
        assertTrue(PermissionsChecker.lacksPermissions(app, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA));
        assertFalse(PermissionsChecker.lacksPermissions(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertFalse(PermissionsChecker.lacksPermissions(app, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void cancelledCallbackStaysSilentWhileLiveOneAnswers() {
        List<String> calls = new ArrayList<>();
        CancelableCallback<String> live = new CancelableCallback<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                calls.add(response.body());
            }

            @Override
            protected void onFail(Throwable t) {
                calls.add(t.getMessage());
            }
        };
        // Before cancel, both outcomes reach onSuccess and onFail. After cancel, neither the late
        // response nor the late failure is delivered, so only "ok" and "fail" are recorded. The
        // Retrofit argument is null because these handlers never read it.
        live.onResponse(Response.success("ok"), null);
        live.onFailure(new Exception("fail"));
        live.cancel();
        live.onResponse(Response.success("late"), null);
        live.onFailure(new Exception("late fail"));
        assertEquals(Arrays.asList("ok", "fail"), calls);
    }
}
