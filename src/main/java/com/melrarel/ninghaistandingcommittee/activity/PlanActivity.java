/*
 * Hosts two pages in a ViewPager, a yearly view at index 0 and a monthly view at index 1, with two
 * tab labels above it. Tapping a label moves the pager and sets which label is selected, and
 * swiping reaches onPageSelected, which sets the labels the same way. The fragment list is filled
 * before the adapter is created because the adapter reads that list for its items and its count.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.fragment.MonthFragment;
import com.melrarel.ninghaistandingcommittee.fragment.YearFragment;

import java.util.ArrayList;
import java.util.List;

public class PlanActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;

    TextView tv_month;

    TextView tv_year;

    ViewPager viewPager;

    /**
     * The order of this list is the index order used by onClick and onPageSelected: 0 is the year
     * page, 1 the month page.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private String[] pagertitleArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_year.setOnClickListener(this);

        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_month.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initFragment();
        initViewPager();

        // The pager opens on page 0, so the year label starts out selected.
        tv_year.setSelected(true);

        viewPager.setOnPageChangeListener(new OnPageChangeListener());
    }

    public void initFragment() {

        fragmentList.add(new YearFragment());
        fragmentList.add(new MonthFragment());
    }

    private void initViewPager() {
        viewPager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager()));
        // Keeps up to two pages on each side of the current one alive, so with two pages both
        // fragments stay created while switching.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_year:
                viewPager.setCurrentItem(0);
                tv_year.setSelected(true);
                tv_month.setSelected(false);
                break;
            case R.id.tv_month:
                viewPager.setCurrentItem(1);
                tv_year.setSelected(false);
                tv_month.setSelected(true);
                break;
        }
    }

    private final class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int select_index) {
            // Index 0 is the year page; any other index selects the month label.
            if(select_index ==0){
                tv_year.setSelected(true);
                tv_month.setSelected(false);
            }else {
                tv_year.setSelected(false);
                tv_month.setSelected(true);
            }
        }
    }

    class CollectPagerAdapter extends FragmentPagerAdapter {

        public CollectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initFragment for this index, so the adapter builds
            // no fragments of its own.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagertitleArr[position];
        }

    }
}
