/*
 * Exercises the news lists, the news detail and the attachments screen against Backend, whose
 * Backend.data JSON a test can change before or during a request. Each test logs in first in
 * setUp. Helpers start an activity with string extras and wait for a BGARefreshLayout to leave
 * REFRESHING. They also lay out a RecyclerView so its rows exist, and check the intent a tapped
 * row sends to EventDetailActivity. Paging is tested by making one load-more fail, then asserting
 * that the next load-more fetches the page that failed rather than skipping it.
 */
package com.melrarel.ninghaistandingcommittee;

import static com.melrarel.ninghaistandingcommittee.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.EventActivity;
import com.melrarel.ninghaistandingcommittee.activity.EventDetailActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.activity.RecentlyActivity;
import com.melrarel.ninghaistandingcommittee.activity.StudyActivity;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: news lists, news detail and attachments against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    /**
     * Extras come as flat key/value pairs, e.g. ("flag", "news", "newsId", "1") puts flag=news and
     * newsId=1; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits on the fresh_layout under the same root, so the list is read only after its load has
     * ended; root must contain that layout or this throws.
     */
    private static RecyclerView loaded(View root, int id) throws Exception {
        BGARefreshLayout layout = root.findViewById(R.id.fresh_layout);
        waitFor(() -> layout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        return root.findViewById(id);
    }

    /**
     * A RecyclerView makes no view holders until it is measured and laid out. The fixed 1000x5000
     * box must hold the requested row; a row outside it has no holder, and this throws on null.
     */
    private static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The content extra must start with the title, and isUrl is expected to be "1" for news id 1
     * and "0" for any other id.
     */
    private static void assertOpensDetail(Activity activity, RecyclerView rv, int i, String newsId, String title) {
        row(rv, i).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("news", detail.getStringExtra("flag"));
        assertEquals(newsId, detail.getStringExtra("newsId"));
        assertEquals(title, detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("content").startsWith(title));
        assertEquals(newsId.equals("1") ? "1" : "0", detail.getStringExtra("isUrl"));
    }

    /**
     * When the list has already been told there is no more data, beginLoadingMore leaves
     * isLoadingMore false at once, so no wait is needed.
     */
    private static void assertNoMore(BGARefreshLayout layout) {
        layout.beginLoadingMore();
        assertFalse(layout.isLoadingMore());
    }

    /** A load-more answered with a server error; waits until its indicator has ended. */
    private static void loadMoreFails(BGARefreshLayout layout) throws Exception {
        // The real news array is kept aside and replaced by the number 0 for this one request,
        // then put back at the end, so the next load-more sees the full data again.
        JsonArray news = Backend.data.getAsJsonArray("news");
        Backend.data.add("news", new JsonPrimitive(0));
        layout.beginLoadingMore();
        assertTrue(layout.isLoadingMore());
        // Each poll advances the main looper by a second so delayed UI work, such as ending the
        // load-more indicator, gets to run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !layout.isLoadingMore();
        });
        Backend.data.add("news", news);
    }

    @Test
    public void eventListShowsFirstPageWithImagesAndTapOpensDetail() throws Exception {
        EventActivity activity = start(EventActivity.class);
        RecyclerView rv = loaded(activity.getWindow().getDecorView(), R.id.rv_event);
        // The first page is 10 rows; bg_img stays INVISIBLE when there is data.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_img).getVisibility());
        View first = row(rv, 0);
        assertEquals("常委会第一次会议召开", text(first, R.id.tv_dynamic_title));
        assertEquals("2018-05-01", text(first, R.id.tv_dynamic_date));
        ImageView image = first.findViewById(R.id.iv_dynamic);
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        // Rebinding row 0's holder with position 1's item must first reset the image to the
        // img_placeholder resource, which getCreatedFromResId shows.
        rv.getAdapter().bindViewHolder(rv.findViewHolderForAdapterPosition(0), 1);
        assertEquals(R.drawable.img_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertOpensDetail(activity, rv, 1, "2", "常委会听取政府工作报告");
    }

    @Test
    public void eventLoadMoreAsksPage2AfterEachFullPageAndPullDownReloadsPage1() throws Exception {
        EventActivity activity = start(EventActivity.class);
        RecyclerView rv = loaded(activity.getWindow().getDecorView(), R.id.rv_event);
        BGARefreshLayout layout = activity.findViewById(R.id.fresh_layout);
        // After the failed load-more, the next one must still bring page 2: 10 + 2 = 12 rows, with
        // row 0 unchanged and the new rows appended at 10 and 11.
        loadMoreFails(layout);
        layout.beginLoadingMore();
        waitFor(() -> rv.getAdapter().getItemCount() != 10);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("常委会第一次会议召开", text(row(rv, 0), R.id.tv_dynamic_title));
        assertEquals("常委会专题询问会举行", text(row(rv, 11), R.id.tv_dynamic_title));
        // Pull-down refresh throws away page 2 and goes back to the 10 rows of page 1.
        layout.beginRefreshing();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("常委会第一次会议召开", text(row(rv, 0), R.id.tv_dynamic_title));
        // One second is let pass so the refresh can fully end before load-more; the last wait
        // shows paging starts again from page 2 after a reload.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.beginLoadingMore();
        waitFor(() -> rv.getAdapter().getItemCount() != 10);
    }

    @Test
    public void emptyAnswerShowsBackgroundAndLoadsNoMore() throws Exception {
        // An empty array answer gives no rows, a VISIBLE bg_img and a refused load-more.
        Backend.data.add("news", new JsonArray());
        EventActivity activity = start(EventActivity.class);
        RecyclerView rv = loaded(activity.getWindow().getDecorView(), R.id.rv_event);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_img).getVisibility());
        assertNoMore(activity.findViewById(R.id.fresh_layout));
    }

    @Test
    public void expiredLoginClearsUserAndOpensLogin() throws Exception {
        // With an expired login each screen must clear the saved user, open LoginActivity and
        // finish; the user is saved again before each screen because the previous one cleared it.
        TestSupport.expiredLogin();
        for (Class<? extends Activity> type : Arrays.asList(EventActivity.class, RecentlyActivity.class, AttachmentActivity.class)) {
            SPHelper.saveUserMsg(MyApplication.loginUser);
            Activity screen = start(type, "flag", "news", "newsId", "1");
            waitFor(screen::isFinishing);
            assertNull(SPHelper.getUserMsg());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void studyTabsShowCategoriesAndTabClickShowsItsPage() throws Exception {
        StudyActivity activity = start(StudyActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager gets its adapter only after the categories arrive, so the test waits for it.
        waitFor(() -> pager.getAdapter() != null);
        ArrayList<View> tabs = new ArrayList<>();
        // Clicking the first view with the text 法律法规 must move the pager to item 1, the second
        // category.
        activity.getWindow().getDecorView().findViewsWithText(tabs, "法律法规", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, pager.getAdapter().getCount());
        tabs.get(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Idling runs pending fragment work so that fragment 1 has a view to search.
        shadowOf(activity.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView rv = loaded(page, R.id.rv_event);
        // This category has only 2 items, fewer than a page, so load-more is refused.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNoMore(page.findViewById(R.id.fresh_layout));
        assertOpensDetail(activity, rv, 1, "17", "地方组织法解读");
    }

    @Test
    public void studyLoadMoreAfterAFailedOneAsksTheSamePageAgain() throws Exception {
        JsonArray news = Backend.data.getAsJsonArray("news");
        // Seventeen items, 学习材料4 to 学习材料20, are added to the 理论学习 category so it has more than two
        // pages.
        for (int i = 4; i <= 20; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "理论学习");
            item.addProperty("title", "学习材料" + i);
            item.addProperty("attachmentsUrl", "");
            news.add(item);
        }
        StudyActivity activity = start(StudyActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(activity.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rv = loaded(page, R.id.rv_event);
        assertEquals(10, rv.getAdapter().getItemCount());
        BGARefreshLayout layout = page.findViewById(R.id.fresh_layout);
        loadMoreFails(layout);
        layout.beginLoadingMore();
        waitFor(() -> rv.getAdapter().getItemCount() != 10);
        // 20 rows and 学习材料11 at row 10 show that the second page follows the first ten directly,
        // even though the first try at it failed.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("学习材料11", text(row(rv, 10), R.id.tv_dynamic_title));
    }

    @Test
    public void recentlyListsUsersViewedNewsAndTapOpensDetail() throws Exception {
        RecentlyActivity activity = start(RecentlyActivity.class);
        RecyclerView rv = loaded(activity.getWindow().getDecorView(), R.id.rv_daily);
        // The recent list shows 3 items; the image check repeats the placeholder reset done for
        // the event list.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("县人大代表视察重点工程", text(row(rv, 2), R.id.tv_recently_title));
        ImageView image = row(rv, 0).findViewById(R.id.iv_recently);
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        rv.getAdapter().bindViewHolder(rv.findViewHolderForAdapterPosition(0), 1);
        assertEquals(R.drawable.img_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertOpensDetail(activity, rv, 0, "1", "常委会第一次会议召开");
    }

    @Test
    public void detailShowsTitleHandsContentToPageAndOpensAttachments() throws Exception {
        // The content holds a double quote and a newline to check escaping: in the evaluated call
        // the double quotes become single quotes and the newline becomes a backslash and n, so the
        // text fits inside a JavaScript string literal.
        EventDetailActivity activity = start(EventDetailActivity.class, "flag", "news", "newsId", "1",
                "title", "会议", "content", "他说\"好\"\n再见", "isUrl", "1");
        assertEquals("会议", text(activity.getWindow().getDecorView(), R.id.tv_bar_title));
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://meeting.example/h5/newsdetailshow.html", shadowOf(web).getLastLoadedUrl());
        // The content reaches the page only after onPageFinished, which the test fires by hand on
        // the WebView's client.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("GetInfosShow(\"他说'好'\\n再见\")", shadowOf(web).getLastEvaluatedJavascript());
        activity.findViewById(R.id.btn_to_view).performClick();
        Intent attachments = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals("news", attachments.getStringExtra("flag"));
        assertEquals("1", attachments.getStringExtra("newsId"));

        // With isUrl "0" the attachments button is GONE.
        EventDetailActivity noUrl = start(EventDetailActivity.class, "flag", "news", "newsId", "2",
                "title", "会议", "content", "", "isUrl", "0");
        assertEquals(View.GONE, noUrl.findViewById(R.id.btn_to_view).getVisibility());
    }

    @Test
    public void attachmentTapDownloadsServedFileAndOpensViewer() throws Exception {
        AttachmentActivity activity = start(AttachmentActivity.class, "flag", "news", "newsId", "1");
        ListView list = activity.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("会议纪要.pdf", list.getAdapter().getItem(0));
        assertEquals("会议说明.txt", list.getAdapter().getItem(1));
        // Tapping row 0 downloads the file in the background, so the test waits for the viewer
        // intent before checking it.
        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI goes through the app's fileprovider authority and carries a read grant, so an
        // outside viewer can open a file in the cache dir.
        assertEquals("com.melrarel.ninghaistandingcommittee.fileprovider", view.getData().getAuthority());
        // The cached copy is named after the list label, and its bytes must match the file the
        // backend serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/minutes.pdf").toPath()),
                Files.readAllBytes(new File(activity.getCacheDir(), "会议纪要.pdf").toPath()));
    }

    @Test
    public void newsWithoutAttachmentsShowsEmptyList() throws Exception {
        // News 2 has no attachments; the adapter is still set, with 0 entries.
        AttachmentActivity activity = start(AttachmentActivity.class, "flag", "news", "newsId", "2");
        ListView list = activity.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }
}
