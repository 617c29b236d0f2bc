/*
 * Robolectric tests for the document screens, each starting from TestSupport.login. They cover the
 * tabbed data screen with its category search filter, the searchable paged document list, the
 * attachment screen both of them open, and the redirect to login on an expired token. The static
 * helpers lay the window out at a fixed size so RecyclerView rows get holders. They then read each
 * row's date text to recover the document ids on screen and compare them in order.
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
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.DocumentActivity;
import com.melrarel.ninghaistandingcommittee.activity.DocumentDataActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.activity.SearchActivity;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 5: 资料查询 with its filter, 工作文档, and the attachments they open. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    /**
     * Measures and lays out the whole decor view at exactly 480 by 4000 so the lists create view
     * holders. Without this, findViewHolderForAdapterPosition returns null for rows that were
     * never laid out.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    static View row(RecyclerView rv, int i) {
        layout((Activity) rv.getContext());
        // The row must fit inside the 4000-pixel height, or no holder exists for it and itemView
        // cannot be read.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static TextView row(RecyclerView rv, int i, int id) {
        return (TextView) row(rv, i).findViewById(id);
    }

    static List<Integer> ids(RecyclerView rv) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // substring(8) drops the first eight characters of the date text and parses the rest.
            // Eight prefix characters followed by 12 add id 12.
            ids.add(Integer.parseInt(row(rv, i, R.id.tv_date).getText().toString().substring(8)));
        }
        return ids;
    }

    static RecyclerView tab(DocumentDataActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        // Takes rv_list from the view of the fragment that the pager adapter's getItem returns for
        // position i.
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_list);
    }

    static void waitShown(RecyclerView rv, Integer... expected) throws Exception {
        // Compares the full ordered id list, so missing, extra or reordered rows all fail;
        // waitShown(rv) with no ids expects an empty list.
        waitFor(() -> ids(rv).equals(Arrays.asList(expected)));
    }

    static void assertOpensAttachment(Activity from, String flag, String newsId, String name) throws Exception {
        // Reads the next intent the source activity started and checks that it targets
        // AttachmentActivity with the given flag and newsId extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(flag, intent.getStringExtra("flag"));
        assertEquals(newsId, intent.getStringExtra("newsId"));
        // Actually starting that intent builds the attachment list, whose first entry must be the
        // named file.
        ListView list = (ListView) Robolectric.buildActivity(AttachmentActivity.class, intent).setup().get().findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(name, list.getAdapter().getItem(0));
    }

    static DocumentDataActivity startDocumentData(ActivityController<DocumentDataActivity> c) throws Exception {
        DocumentDataActivity a = c.setup().get();
        // The wait condition is that the pager has an adapter, and only then is the window laid
        // out.
        waitFor(() -> ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter() != null);
        layout(a);
        return a;
    }

    @Test
    public void documentDataHasATabPerCategoryListingItsDocuments() throws Exception {
        DocumentDataActivity a = startDocumentData(Robolectric.buildActivity(DocumentDataActivity.class));
        ArrayList<View> titles = new ArrayList<>();
        // findViewsWithText collects indicator views whose text contains each title; exactly two
        // matches means one tab per title.
        a.findViewById(R.id.magic_indicator).findViewsWithText(titles, "会议资料", View.FIND_VIEWS_WITH_TEXT);
        a.findViewById(R.id.magic_indicator).findViewsWithText(titles, "法规文件", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, titles.size());
        // The two tabs share out ids 1 to 12 with no overlap: seven in the first, five in the
        // second.
        waitShown(tab(a, 0), 1, 2, 4, 5, 7, 8, 11);
        waitShown(tab(a, 1), 3, 6, 9, 10, 12);
        // Clicking the second title must move the pager to page 1.
        titles.get(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        // Row 0 of the first tab is document 1, so the attachment screen must open with newsId 1.
        row(tab(a, 0), 0).performClick();
        assertOpensAttachment(a, "WorkDocument", "1", "会议资料.pdf");
    }

    static SearchActivity openSearch(DocumentDataActivity a) throws Exception {
        a.findViewById(R.id.templet_header_iv_right).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) s.findViewById(R.id.rv_stores)).getAdapter() != null);
        return s;
    }

    static int filterIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.templet_header_iv_right)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchFilterIsKeptAndNarrowsTheTabsUntilReset() throws Exception {
        ActivityController<DocumentDataActivity> c = Robolectric.buildActivity(DocumentDataActivity.class);
        DocumentDataActivity a = startDocumentData(c);
        // filterIcon reports which resource the header image was created from; filtrate_un marks
        // the unfiltered state.
        assertEquals(R.mipmap.filtrate_un, filterIcon(a));
        SearchActivity s = openSearch(a);
        RecyclerView grid = (RecyclerView) s.findViewById(R.id.rv_stores);
        // The category grid must have four columns and exactly these four entries in this order.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(row(grid, i, R.id.tv_subject_term).getText().toString());
        }
        assertEquals(Arrays.asList("综合", "财经", "法制", "社会"), names);
        // Picks the second category and types a keyword; confirming must finish the search screen.
        row(grid, 1, R.id.tv_subject_term).performClick();
        ((EditText) s.findViewById(R.id.et_search)).setText("预算");
        s.findViewById(R.id.tv_comfirm).performClick();
        assertTrue(s.isFinishing());
        // After pause and resume, the data screen must show the finished-filter icon, only ids 2
        // and 5 in the first tab, and an empty second tab.
        c.pause().resume();
        assertEquals(R.mipmap.filtrate_finish, filterIcon(a));
        waitShown(tab(a, 0), 2, 5);
        waitShown(tab(a, 1));

        // Reopening search must restore the keyword and show the chosen category on a red
        // background, which shows the filter was kept.
        s = openSearch(a);
        grid = (RecyclerView) s.findViewById(R.id.rv_stores);
        assertEquals("预算", ((EditText) s.findViewById(R.id.et_search)).getText().toString());
        assertEquals(0xffff0000, ((ColorDrawable) row(grid, 1, R.id.tv_subject_term).getBackground()).getColor());
        // tv_retset clears the filter: after resume the unfiltered icon and the full first tab
        // come back.
        s.findViewById(R.id.tv_retset).performClick();
        assertTrue(s.isFinishing());
        c.pause().resume();
        assertEquals(R.mipmap.filtrate_un, filterIcon(a));
        waitShown(tab(a, 0), 1, 2, 4, 5, 7, 8, 11);
    }

    @Test
    public void documentsSearchAsTypedAndLoadMoreOnlyAfterAFullPage() throws Exception {
        // The list shows ids 1 to 10 first, a full page of ten.
        DocumentActivity a = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_document);
        BGARefreshLayout refresh = (BGARefreshLayout) a.findViewById(R.id.fresh_layout);
        EditText search = (EditText) a.findViewById(R.id.et_search);
        waitShown(rv, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        row(rv, 0).performClick();
        assertOpensAttachment(a, "WorkDocument", "1", "会议资料.pdf");
        // Typing alone, with no confirm, narrows the list to 2, 5 and 9.
        search.setText("预算");
        waitShown(rv, 2, 5, 9);
        // Three results fall short of a ten-row page, so loading more must not start.
        refresh.beginLoadingMore();
        assertFalse(refresh.isLoadingMore());
        search.setText("");
        waitShown(rv, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // With the full first page back, loading more starts and appends ids 11 and 12.
        refresh.beginLoadingMore();
        assertTrue(refresh.isLoadingMore());
        waitShown(rv, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
    }

    static void assertSentToLogin(Activity a) throws Exception {
        // A screen sent to login must finish, start LoginActivity and leave SPHelper.getUserMsg
        // returning null.
        waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(SPHelper.getUserMsg());
    }

    @Test
    public void expiredTokenSendsBothDocumentScreensToLogin() throws Exception {
        ActivityController<DocumentDataActivity> c = Robolectric.buildActivity(DocumentDataActivity.class);
        DocumentDataActivity a = startDocumentData(c);
        // The login expires only after the first load, and the resumed data screen must still end
        // up on login.
        TestSupport.expiredLogin();
        c.pause().resume();
        assertSentToLogin(a);
        // The plain document list must do the same when it is started with the expired login.
        assertSentToLogin(Robolectric.buildActivity(DocumentActivity.class).setup().get());
    }
}
