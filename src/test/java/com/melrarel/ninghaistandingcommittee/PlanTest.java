/*
 * Checks PlanActivity's two pages, year plans and month plans. Each page's ListView holds maps
 * whose "title" values are read in order and compared. The headers tv_year and tv_month must stay
 * selected in step with the pager, whether the page changes by tapping a header or by
 * setCurrentItem. Tapping a plan opens its attachment, and an expired token sends the screen to
 * login, both checked with DocumentTest's helpers.
 */
package com.melrarel.ninghaistandingcommittee;

import static com.melrarel.ninghaistandingcommittee.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.melrarel.ninghaistandingcommittee.activity.PlanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: 工作计划, its year and month pages and the plans' attachments. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    /**
     * DocumentTest.layout is run first so the pager's fragments get views; the fragment returned
     * by getItem must then have a view holding lv_list, and the wait lasts until that list has its
     * adapter.
     */
    static ListView page(PlanActivity a, int i) throws Exception {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        DocumentTest.layout(a);
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Each adapter item is cast to a Map, and its "title" value is added in list order.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("title").toString());
        }
        return titles;
    }

    /**
     * For page 0 only tv_year is selected, and for page 1 only tv_month.
     */
    static void assertSelected(PlanActivity a, int page) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(page == 0, a.findViewById(R.id.tv_year).isSelected());
        assertEquals(page == 1, a.findViewById(R.id.tv_month).isSelected());
    }

    @Test
    public void yearAndMonthPagesFollowTheirHeadersAndOpenAttachments() throws Exception {
        PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        ListView year = page(a, 0);
        assertEquals(Arrays.asList("2018年度常委会工作要点", "2018年度代表工作计划", "2018年度监督工作计划"), titles(year));
        assertEquals(Arrays.asList("5月份工作安排", "6月份工作安排"), titles(page(a, 1)));
        assertSelected(a, 0);
        a.findViewById(R.id.tv_month).performClick();
        assertSelected(a, 1);
        a.findViewById(R.id.tv_year).performClick();
        assertSelected(a, 0);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        assertSelected(a, 1);
        pager.setCurrentItem(0);
        assertSelected(a, 0);

        // Row 0 of the year page must open an attachment of type WorkSchedule with id 1 and the
        // file 工作要点.txt.
        year.performItemClick(null, 0, 0);
        DocumentTest.assertOpensAttachment(a, "WorkSchedule", "1", "工作要点.txt");
    }

    @Test
    public void expiredTokenSendsPlansToLogin() throws Exception {
        TestSupport.expiredLogin();
        DocumentTest.assertSentToLogin(Robolectric.buildActivity(PlanActivity.class).setup().get());
    }
}
