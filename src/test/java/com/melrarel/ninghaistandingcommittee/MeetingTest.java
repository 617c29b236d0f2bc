/*
 * Robolectric tests for the meeting list, the meeting detail page with its web content and
 * attachments, and the paged suggestions list, each run after TestSupport.login. start waits until
 * a list has loaded, and bind fills a row through the adapter without a layout pass. tapMeeting
 * lays the list out so a real row can be clicked, and returns the intent that click started.
 * Backend.data is extended to feed fixtures, and Backend.requests is read to count requests.
 */
package com.melrarel.ninghaistandingcommittee;

import static com.melrarel.ninghaistandingcommittee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.google.gson.JsonArray;
import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.EventDetail2Activity;
import com.melrarel.ninghaistandingcommittee.activity.ListSuggestionsActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.activity.MyMeetingActivity;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My meetings, the meeting detail with its attachments, and the office suggestions list. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    private static <T extends Activity> T start(Class<T> type) throws Exception {
        T activity = Robolectric.buildActivity(type).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_event);
        BGARefreshLayout layout = activity.findViewById(R.id.fresh_layout);
        // Screens with a refresh layout are ready once it leaves REFRESHING, which also covers a
        // load that ends with no rows. Screens without one are ready once the adapter has any
        // rows.
        waitFor(() -> layout == null ? rv.getAdapter().getItemCount() > 0 : layout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView rv, RecyclerView.ViewHolder holder, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A given holder is rebound in place, so one row view can be checked at several positions;
        // with null a fresh holder of view type 0 is made.
        RecyclerView.ViewHolder h = holder == null ? adapter.createViewHolder(rv, 0) : holder;
        adapter.bindViewHolder(h, position);
        return h.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resId(View view) {
        // Identifies a view's background by the resource the shadow says it was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static Intent tapMeeting(int position) throws Exception {
        MyMeetingActivity meetings = start(MyMeetingActivity.class);
        RecyclerView rv = meetings.findViewById(R.id.rv_event);
        // Laying the list out 1600 pixels square creates holders for the first rows, so one can be
        // found and clicked.
        int exactly = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        rv.measure(exactly, exactly);
        rv.layout(0, 0, 1600, 1600);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(meetings).getNextStartedActivity();
    }

    @Test
    public void myMeetingsShowEachJoinStatusAndReview() throws Exception {
        RecyclerView rv = start(MyMeetingActivity.class).findViewById(R.id.rv_event);
        assertEquals(6, rv.getAdapter().getItemCount());
        // Six fixtures, one per row: the status text with its color and background, and review
        // labels that appear only on the three 已请假 rows.
        String[] status = {"待确认", "待参加", "已请假", "已结束", "已请假", "已请假"};
        int[] colors = {0xfffb615f, 0xffffb05c, 0xff5ca5ff, 0xff999999, 0xff5ca5ff, 0xff5ca5ff};
        int[] backgrounds = {R.drawable.bg_confirm, R.drawable.bg_join, R.drawable.bg_leave, R.drawable.bg_end, R.drawable.bg_leave, R.drawable.bg_leave};
        String[] review = {null, null, "审核中", null, "已通过", "未通过"};
        // A zero in reviewColors or icons marks a row whose review views must be GONE, so those
        // zeros are never compared.
        int[] reviewColors = {0, 0, 0xfff49807, 0, 0xff009944, 0xffe60012};
        int[] icons = {0, 0, R.drawable.meetingnotice_audit, 0, R.drawable.meetingnotice_pass, R.drawable.meetingnotice_reject};
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        // row is the holder's single itemView, so each bind in the loop rewrites the same views
        // read below.
        View row = bind(rv, holder, 0);
        assertEquals("常委会第七次会议", text(row, R.id.tv_meeting));
        assertEquals("2018-06-01 09:00", text(row, R.id.tv_mtTime));
        assertEquals("县人大常委会第1会议室", text(row, R.id.tv_meeting_address));
        for (int i = 0; i < 6; i++) {
            bind(rv, holder, i);
            TextView tv = row.findViewById(R.id.tv_meeting_status);
            TextView reviewText = row.findViewById(R.id.textView2);
            View icon = row.findViewById(R.id.iv_audit);
            assertEquals(status[i], tv.getText().toString());
            assertEquals(colors[i], tv.getCurrentTextColor());
            assertEquals(backgrounds[i], resId(tv));
            int shown = review[i] == null ? View.GONE : View.VISIBLE;
            assertEquals(shown, reviewText.getVisibility());
            assertEquals(shown, icon.getVisibility());
            if (review[i] != null) {
                assertEquals(review[i], reviewText.getText().toString());
                assertEquals(reviewColors[i], reviewText.getCurrentTextColor());
                assertEquals(icons[i], resId(icon));
            }
        }
    }

    @Test
    public void tappedMeetingOpensDetailThatFillsPageAndListsAttachments() throws Exception {
        Intent intent = tapMeeting(0);
        assertEquals(EventDetail2Activity.class.getName(), intent.getComponent().getClassName());
        EventDetail2Activity detail = Robolectric.buildActivity(EventDetail2Activity.class, intent).setup().get();
        assertEquals("常委会第七次会议", ((TextView) detail.findViewById(R.id.tv_bar_title)).getText().toString());
        WebView web = detail.findViewById(R.id.webView);
        // The test calls the client's onPageFinished itself. The page script getInfos must then
        // receive the title, a "0" field, time, content and site, each as a quoted string.
        assertEquals("https://meeting.example/h5/allmeetingDetailPage.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("getInfos(\"常委会第七次会议\",\"0\",\"2018-06-01 09:00\",\"常委会第七次会议，请准时参加。\",\"县人大常委会第1会议室\")",
                shadowOf(web).getLastEvaluatedJavascript());

        // btn_to_view opens the attachment screen, which must list exactly one file for this
        // meeting.
        detail.findViewById(R.id.btn_to_view).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), open.getComponent().getClassName());
        Activity attachments = Robolectric.buildActivity(AttachmentActivity.class, open).setup().get();
        ListView list = attachments.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("会议议程.pdf", list.getAdapter().getItem(0));
    }

    @Test
    public void meetingWithoutAttachmentHidesButtonAndQuotesAndLineBreaksStayInsideTheScript() throws Exception {
        Intent intent = tapMeeting(1);
        // Meeting 1 carries isUrl "0", and its detail hides the attachment button.
        assertEquals("0", intent.getStringExtra("isUrl"));
        // Overwriting content and site with a double quote and a newline checks escaping. The
        // script must end with the quotes turned into single quotes and the newline written as
        // backslash n, so neither breaks the string literal.
        intent.putExtra("content", "议题\"预算\"");
        intent.putExtra("mtSite", "二楼\n会议室");
        EventDetail2Activity detail = Robolectric.buildActivity(EventDetail2Activity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.btn_to_view).getVisibility());
        WebView web = detail.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().endsWith(",\"议题'预算'\",\"二楼\\n会议室\")"));
    }

    @Test
    public void suggestionsArePagedAndMoreIsAskedOnlyAfterAFullPage() throws Exception {
        ListSuggestionsActivity activity = start(ListSuggestionsActivity.class);
        RecyclerView rv = activity.findViewById(R.id.rv_event);
        // The first page holds ten suggestions, and a non-empty list keeps bg_img INVISIBLE.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("意见1：建议加强工作宣传。", text(bind(rv, null, 0), R.id.tv_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_img).getVisibility());

        BGARefreshLayout layout = activity.findViewById(R.id.fresh_layout);
        // Loading more appends the second page: twelve rows, the first unchanged and the last
        // numbered 12.
        layout.beginLoadingMore();
        waitFor(() -> rv.getAdapter().getItemCount() != 10);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("意见1：建议加强工作宣传。", text(bind(rv, null, 0), R.id.tv_title));
        assertEquals("意见12：建议加强工作宣传。", text(bind(rv, null, 11), R.id.tv_title));
        // The last page brought two rows, fewer than ten. Calling the load-more handler directly
        // must therefore return false, and after the main looper idles Backend.requests must not
        // have grown.
        int before = Backend.requests;
        assertFalse(activity.onBGARefreshLayoutBeginLoadingMore(layout));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(before, Backend.requests);
    }

    @Test
    public void emptySuggestionsShowBackground() throws Exception {
        // An empty suggestions array must give an empty list with bg_img VISIBLE.
        Backend.data.add("suggestions", new JsonArray());
        ListSuggestionsActivity activity = start(ListSuggestionsActivity.class);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_event)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_img).getVisibility());
    }

    @Test
    public void expiredLoginSendsBothListsBackToLogin() throws Exception {
        // Each screen gets its own expiredLogin call, because the first pass clears the stored
        // user.
        for (Class<? extends Activity> type : new Class[]{MyMeetingActivity.class, ListSuggestionsActivity.class}) {
            TestSupport.expiredLogin();
            Activity activity = Robolectric.buildActivity(type).setup().get();
            waitFor(activity::isFinishing);
            // Each screen must finish, start LoginActivity and leave no stored user.
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(SPHelper.getUserMsg());
        }
    }
}
