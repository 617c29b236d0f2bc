/*
 * Shows document categories as swipeable tabs. On creation it resets the stored filter keys, then
 * fetches the child items of a fixed parent id. Each returned item's Chinese name becomes both a
 * tab title and the argument of a DocumentDataFragment page. Once the data arrives, initViewPager
 * wires the pager, its fragment adapter and a MagicIndicator tab bar together. The filter icon
 * opens SearchActivity, and on each resume the icon shows whether a keyword or document-type
 * filter is stored.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.adapter.BaseViewPagerAdapter;
import com.melrarel.ninghaistandingcommittee.entity.BasicDataSetbyParentIdBean;
import com.melrarel.ninghaistandingcommittee.fragment.sortmodule.DocumentDataFragment;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SharedPrefUtils;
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

public class DocumentDataActivity extends TemplateActivity {

    private String json;
    ViewPager mViewPager;
    /**
     * Picks the starting tab in initViewPager. It stays 0 in this class, which leaves the pager on
     * its first page.
     */
    int status = 0;
    /**
     * Titles and fragments are added in pairs from the same response item, so index i in one list
     * matches index i in the other.
     */
    List<String> mTitleDataList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_document_data);
        setTitle("资料查询");
        setRightImg(R.mipmap.filtrate_un);
        // Resets the shared filter state each time this screen is created: nowSelect becomes -1
        // and both filter keys become empty strings.
        SharedPrefUtils.saveInt("nowSelect", -1);
        SharedPrefUtils.saveString("keysWords", "");
        SharedPrefUtils.saveString("documentType", "");
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from SearchActivity. The icon shows the finished state when either
        // stored filter is non-empty, and the plain state when both are empty.
        if(SharedPrefUtils.getString("keysWords", "").equals("")&&SharedPrefUtils.getString("documentType", "").equals("")){
            setRightImg(R.mipmap.filtrate_un);
        }else {
            setRightImg(R.mipmap.filtrate_finish);
        }
    }

    @Override
    protected void onTitleRightIvClick(View view) {
        super.onTitleRightIvClick(view);
        Intent intent = new Intent(DocumentDataActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    void getData(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.loginUser.getToken());
        // Only the token is signed; parentId and sign are added afterwards, so the signature does
        // not cover parentId.
        String sign = SignGenerate.generate(params);
        params.put("parentId",541);
        params.put("sign",sign);
        json = JsonHelper.hashMapToJson(params);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().getBasicDataSetbyParentId(body).enqueue(new Callback<BasicDataSetbyParentIdBean>() {
            @Override
            public void onResponse(Response<BasicDataSetbyParentIdBean> response, Retrofit retrofit) {
                Log.i("BasicDataSetby",""+response.body());
                // A null body or data list leaves the pager empty; a network failure does the
                // same, since onFailure is empty.
                if (response.body() == null || response.body().getData() == null) {
                    return;
                }
                // Appends to the field lists, giving one tab per item in response order.
                for (BasicDataSetbyParentIdBean.DataBean db:response.body().getData()
                     ) {
                    mTitleDataList.add(db.getChineseName());
                    fragmentList.add(DocumentDataFragment.newInstance(db.getChineseName()));
                }

                // Pager setup waits for the data, so the adapter and tab bar are built with the
                // full lists.
                initViewPager();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    void initViewPager(){

        // Views are looked up here rather than in initView, so mViewPager stays null until a
        // response with data arrives.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the bar's width instead of letting it scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.15F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mTitleDataList, whose size always equals the fragment
                // count.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#c40014"));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so this listener can jump the pager to the tapped tab.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(Color.parseColor("#c40014"));
                linePagerIndicator.setVisibility(View.VISIBLE);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the tab bar in step with pager swipes and page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // A status of 1 to 4 opens that tab directly; any other value keeps the first tab.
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
    /**
     * Like the document list screen, answers false to the template's back-button query.
     */
    protected boolean hasBackBtn() {
        return false;
    }
}
