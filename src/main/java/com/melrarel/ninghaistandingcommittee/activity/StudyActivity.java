/*
 * Builds a tabbed screen whose tab names come from a server list, with one StudyFragment page per
 * entry. initView binds the layout and title, then calls getData, which posts a signed JSON body
 * asking for the entries under a fixed parent id. The asynchronous callback appends each entry's
 * name to mTitleDataList and a fragment for it to fragmentList, then calls initViewPager. That
 * method puts the fragments in the pager, builds an evenly spread tab strip from the titles and
 * binds the two so swipes and tab taps stay in sync.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.adapter.BaseViewPagerAdapter;
import com.melrarel.ninghaistandingcommittee.entity.BasicDataSetbyParentIdBean;
import com.melrarel.ninghaistandingcommittee.fragment.sortmodule.StudyFragment;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SignGenerate;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StudyActivity extends TemplateActivity {
    ViewPager mViewPager;
    /**
     * Page to open after setup: 1 to 4 select that page index, and any other value keeps the first
     * page.
     */
    int status = 0;
    List<String> mTitleDataList = new ArrayList<>();
    private String json;
    /**
     * Pages for the pager, one per title and in the same order.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_study);//绑定布局
        setTitle("学习交流");
        getData();
    }
    //获取数据
    void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.loginUser.getToken());
        // The sign is taken from the map while it holds only the token; parentId and sign are put
        // in afterwards.
        String sign = SignGenerate.generate(params);
        params.put("parentId", 531);
        params.put("sign", sign);
        json = JsonHelper.hashMapToJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().getBasicDataSetbyParentId(body).enqueue(new Callback<BasicDataSetbyParentIdBean>() {
            @Override
            public void onResponse(Response<BasicDataSetbyParentIdBean> response, Retrofit retrofit) {
                Log.i("BasicDataSetby",""+response.body());
               // Titles and fragments are added in the same loop so tab n and page n stay aligned.
               // A null body or data list leaves the pager empty.
               if (response.body() == null || response.body().getData() == null) {
                   return;
               }
               for (BasicDataSetbyParentIdBean.DataBean db:response.body().getData()){
                   mTitleDataList.add(db.getChineseName());
                   // Each page gets the entry's name, so entries X and Y give tabs X and Y over
                   // StudyFragment(X) and StudyFragment(Y).
                   fragmentList.add(StudyFragment.newInstance(db.getChineseName()));
               }
                // Called only after the loop, so the pager and the tab strip are built from
                // complete lists.
                initViewPager();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected boolean hasBackBtn() {
        return false;
    }

    //初始化分页和标签栏
    void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // Page n of the pager is the nth fragment added in onResponse.
        mViewPager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip's width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        // Sets the scroll pivot to 15% of the strip width; the strip uses it when scrolling a
        // selected title into view.
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count equals the title count, which matches the fragment count because
                // both lists grow in the same loop.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#c40014"));
                // index runs from 0 to getCount() - 1, so it always falls inside the title list.
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping tab n moves the pager to page n, and the binding below then
                        // updates the highlight.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);//宽度随标题内容
                // The line uses the selected-title red, so it matches the active tab.
                indicator.setColors(Color.parseColor("#c40014"));
                indicator.setVisibility(View.VISIBLE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the tab strip and the indicator in step with the pager's scrolling and page
        // changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // Done after binding so the strip reflects the chosen page; for example, status 2 opens
        // the third page.
        if (status == 1) {
            mViewPager.setCurrentItem(1);
        } else if (status == 2) {
            mViewPager.setCurrentItem(2);
        } else if (status == 3) {
            mViewPager.setCurrentItem(3);
        } else if (status == 4) {
            mViewPager.setCurrentItem(4);
        }
    }
}
