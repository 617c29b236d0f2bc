/*
 * Each test starts from a logged-in RepresentativeActivity whose pager already has its adapter.
 * Helpers move the pager and lay the decor out at 480x800 so fragment views exist. They then find
 * each page by the tag FragmentPagerAdapter gives its fragments. Intents caught from one screen
 * are checked for their target and then used to start it, so a test walks from the list to a
 * detail and on to the message board, attachments or image viewer. The last test counts
 * Backend.requests to know when four screens have each had their answer.
 */
package com.melrarel.ninghaistandingcommittee;

import static com.melrarel.ninghaistandingcommittee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.BrowseImgActivity;
import com.melrarel.ninghaistandingcommittee.activity.DocumentDataActivity;
import com.melrarel.ninghaistandingcommittee.activity.EventDetailActivity;
import com.melrarel.ninghaistandingcommittee.activity.MessageBoardActivity;
import com.melrarel.ninghaistandingcommittee.activity.RepresentativeActivity;
import com.melrarel.ninghaistandingcommittee.activity.SearchActivity;
import com.melrarel.ninghaistandingcommittee.activity.StudyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 代表工作: the category tabs (代表查询 first), the deputies with their photos, each type's list and its detail. */
@RunWith(RobolectricTestRunner.class)
public class RepresentativeTest {
    private RepresentativeActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        // A fresh activity is built before every test, so pager state never carries over between
        // tests.
        activity = Robolectric.buildActivity(RepresentativeActivity.class).setup().get();
        pager = activity.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
    }

    /**
     * Measuring and laying out the whole decor is what makes the pager and the lists create their
     * child views; 480x800 is the fixed test screen.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private View page(int index) throws Exception {
        pager.setCurrentItem(index);
        layout(activity);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>". A page
        // can only be found this way after the pager has created it, which setCurrentItem followed
        // by the layout pass arranges.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index).getView();
    }

    /**
     * Returns the intent started by tapping the given row on the given pager page;
     * getNextStartedActivity also takes it off Robolectric's queue.
     */
    private Intent openRow(int tab, int row) throws Exception {
        ListView list = page(tab).findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The intent's target is asserted first, so a test never starts a screen the tap did not
        // actually aim at.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deputiesListedAndPhotoOpens() throws Exception {
        // There are 4 category tabs; page 0 is a RecyclerView of deputies, and the test waits for
        // all 3 of them.
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView rv = page(0).findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        layout(activity);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("陈静", text(row, R.id.tv_recently_title));
        assertEquals("代表组：第二代表小组", text(row, R.id.tv_represent_group));
        // The photo tap must pass the deputy's image URL as imgUrl. In BrowseImgActivity the
        // loaded image shows as a TransitionDrawable, and a tap on it finishes the screen.
        row.findViewById(R.id.iv_recently).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertTrue(browse.getStringExtra("imgUrl").endsWith("/files/deputy2.png"));
        Activity img = start(BrowseImgActivity.class, browse);
        layout(img);
        ImageView iv = img.findViewById(R.id.iv_img);
        waitFor(() -> iv.getDrawable() instanceof TransitionDrawable);
        img.findViewById(R.id.iv_img).performClick();
        assertTrue(img.isFinishing());
    }

    @Test
    public void suggestionOpensDetailWithBoardAndAttachments() throws Exception {
        Intent detail = openRow(1, 0);
        // The extras are checked as key/value pairs; deputyId is an int extra here, while the
        // board intent below carries it as the string "1".
        String[] extras = {"flag", "deputy", "newsId", "1", "title", "关于改善城区交通的建议", "content", "建议增加城区公交线路。",
                "isUrl", "1", "representativeSuggest", "代表建议"};
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], detail.getStringExtra(extras[i]));
        }
        assertEquals(1, detail.getIntExtra("deputyId", 0));

        Activity shown = start(EventDetailActivity.class, detail);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_bar_right).getVisibility());
        shown.findViewById(R.id.iv_bar_right).performClick();
        Intent board = shadowOf(shown).getNextStartedActivity();
        // One concatenated string checks the board's class, deputyId and modelType in a single
        // assertion.
        assertEquals(MessageBoardActivity.class.getName() + " 1 代表建议", board.getComponent().getClassName() + " "
                + board.getStringExtra("deputyId") + " " + board.getStringExtra("modelType"));

        shown.findViewById(R.id.btn_to_view).performClick();
        ListView files = start(AttachmentActivity.class, shadowOf(shown).getNextStartedActivity()).findViewById(R.id.lv_list);
        waitFor(() -> files.getAdapter() != null);
        assertEquals("交通建议.pdf", files.getAdapter().getItem(0));
    }

    @Test
    public void boardIconOnlyForSuggestionsAndOpinions() throws Exception {
        // Tabs 2 and 3 hold 代表意见 and 代表活动; the board icon must be VISIBLE for the first and GONE
        // for the second.
        int[] visibility = {View.VISIBLE, View.GONE};
        String[] types = {"代表意见", "代表活动"};
        for (int i = 0; i < types.length; i++) {
            Intent detail = openRow(2 + i, 0);
            assertEquals(types[i], detail.getStringExtra("representativeSuggest"));
            assertEquals(visibility[i], start(EventDetailActivity.class, detail).findViewById(R.id.iv_bar_right).getVisibility());
        }
    }

    @Test
    public void categoryScreensStayOpenWhenTheAnswerHasNoList() throws Exception {
        TestSupport.expiredLogin();
        // With an expired token, the request count is taken before the four screens start; waiting
        // for four more means each screen has had its answer, after which none of them may have
        // finished.
        int before = Backend.requests;
        List<Activity> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(StudyActivity.class, RepresentativeActivity.class,
                SearchActivity.class, DocumentDataActivity.class)) {
            screens.add(Robolectric.buildActivity(screen).setup().get());
        }
        waitFor(() -> Backend.requests >= before + 4);
        TestSupport.settle();
        for (Activity screen : screens) {
            assertFalse(screen.isFinishing());
        }
    }
}
