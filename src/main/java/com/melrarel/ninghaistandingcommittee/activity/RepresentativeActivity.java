/*
 * Builds a tabbed screen whose tab names and pages come from a server list. initView binds the
 * layout and title, then calls getData, which posts a signed JSON body asking for the entries
 * under a fixed parent id. The asynchronous callback fills mTitleDataList and fragmentList in
 * step. The first entry gets a query page and every later entry a plain page, and only then does
 * the callback call initViewPager. initViewPager gives the pager a fragment adapter over
 * fragmentList, builds a tab strip from mTitleDataList and binds the two so swipes and tab taps
 * keep each other in sync.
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
import com.melrarel.ninghaistandingcommittee.fragment.sortmodule.RepresentativeFragment;
import com.melrarel.ninghaistandingcommittee.fragment.sortmodule.RepresentativeQueryFragment;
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

public class RepresentativeActivity extends TemplateActivity {
    ViewPager mViewPager;
    /**
     * Page to open once the pager is built: values 1 to 4 select that page index, and any other
     * value leaves the first page showing.
     */
    int status = 0;
    /**
     * Tab titles, index-aligned with fragmentList; the navigator reads its count and its text from
     * here.
     */
    List<String> mTitleDataList = new ArrayList<>();
    private String json;
    List<Fragment> fragmentList = new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_representative);//绑定布局
        setTitle("代表工作");
        getData();
    }
    //获取数据
    void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.loginUser.getToken());
        // The sign is generated while params holds only the token, so parentId and sign are put in
        // afterwards and are not among the fields passed to the generator.
        String sign = SignGenerate.generate(params);
        params.put("parentId", 525);
        params.put("sign", sign);
        json = JsonHelper.hashMapToJson(params);
        // The JSON string is sent as the raw request body with a UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().getBasicDataSetbyParentId(body).enqueue(new Callback<BasicDataSetbyParentIdBean>() {
            @Override
            public void onResponse(Response<BasicDataSetbyParentIdBean> response, Retrofit retrofit) {
                // Stays 0 only for the first data entry, which marks that entry for the query
                // fragment; it becomes 1 after it and does not change again.
                int i=0;
                Log.i("BasicDataSetby",""+response.body());
               // An error response or a payload without a data list leaves the pager empty. An empty
               // list builds a pager with no tabs.
               if (response.body() == null || response.body().getData() == null) {
                   return;
               }
               for (BasicDataSetbyParentIdBean.DataBean db:response.body().getData()){
                   mTitleDataList.add(db.getChineseName());
                   // Example: entries A, B, C give tabs A, B, C over pages
                   // RepresentativeQueryFragment(A), RepresentativeFragment(B),
                   // RepresentativeFragment(C).
                   if(i!=0){
                       fragmentList.add(RepresentativeFragment.newInstance(db.getChineseName()));
                   }else{
                       fragmentList.add(RepresentativeQueryFragment.newInstance(db.getChineseName()));
                       i++;
                   }
               }
                // Runs only after both lists are complete, so the adapter and the navigator see
                // the full set.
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
        // The adapter is given fragmentList itself, so page n is the fragment added nth in
        // onResponse.
        mViewPager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the title list, which has the same length as fragmentList.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#c40014"));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                // The final index captured here makes a tap on tab n jump the pager to page n.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);//宽度随标题内容
                // The indicator uses the same red as the selected title, so the underline matches
                // the active tab.
                indicator.setColors(Color.parseColor("#c40014"));
                indicator.setVisibility(View.VISIBLE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's page changes, including swipes and the
        // status jump below.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // Runs after binding so the tab strip shows the chosen page; with status 3 the pager opens
        // on the fourth page.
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
