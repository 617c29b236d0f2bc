/*
 * Shows the user's recently viewed news in a pull-to-refresh list and opens the detail screen for
 * a tapped item. The layout's delegate callbacks build a signed JSON map of uid and token and pass
 * it to netRequestAction. Its callback hands a successful reply to firstRequest, refreshRequest or
 * moreRequest according to the action code. All three replace recentlyBeanList with the reply and
 * end with endRefreshing, which shows the empty-state image when the list is empty. The request
 * carries no page fields, so pageSize feeds only the load-more check and pageIndex is tracked only
 * locally.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.adapter.RecentlyAdapter;
import com.melrarel.ninghaistandingcommittee.entity.RecentlyBean;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.melrarel.ninghaistandingcommittee.interf.NetWorkInterface;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SignGenerate;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RecentlyActivity extends TemplateActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate, NetWorkInterface {

    RecyclerView rv_daily;
    private final int pageSize = 10;
    private int pageIndex = 1;
    private String json;
    private final int INITACTION = 9;
    private final int UPDATEACTION = 10;
    private final int MOREACTION = 11;
    private boolean flag = true;
    private int count = 0;// 标记下拉刷新还是初始化数据网络请求
    private BGARefreshLayout mRefreshLayout;
    RecentlyAdapter adapter;
    /**
     * Backing list for the adapter and for item clicks; each successful reply replaces it
     * outright.
     */
    List<RecentlyBean> recentlyBeanList = new ArrayList<>();
    private ImageView bgView;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_recently);
        setTitle("最近浏览");
        rv_daily = (RecyclerView) findViewById(R.id.rv_daily);
        bgView = (ImageView) findViewById(R.id.bg_img);
        initRefreshLayout();
        initListView();
        // The refresh started here reaches onBGARefreshLayoutBeginRefreshing, which sends the
        // first request.
        beginRefreshing();
    }

    @Override
    protected boolean hasBackBtn() {
        return false;
    }

    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.fresh_layout);
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(
                this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void initListView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_daily.setLayoutManager(manager);
        // The adapter is bound to the current list object, so firstRequest calls this method again
        // after swapping the list; endRefreshing below then stops the spinner and sets the
        // empty-state image.
        adapter = new RecentlyAdapter(this, recentlyBeanList);
        rv_daily.setAdapter(adapter);
        endRefreshing();

        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(RecentlyActivity.this, EventDetailActivity.class);
                // The detail screen gets the fixed flag "news" plus the item's fields, with isUrl
                // and newsId converted to strings before being put in the intent.
                intent.putExtra("flag", "news");
                intent.putExtra("isUrl" ,""+recentlyBeanList.get(position).getIsUrl());
                intent.putExtra("title",recentlyBeanList.get(position).getTitle());
                intent.putExtra("newsId", ""+recentlyBeanList.get(position).getNewsId());
                intent.putExtra("content",recentlyBeanList.get(position).getContent());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    public void endRefreshing() {
        mRefreshLayout.endRefreshing();
        if (recentlyBeanList.size() == 0) {
            bgView.setVisibility(View.VISIBLE);
        }else{
            bgView.setVisibility(View.INVISIBLE);
        }

    }

    public void endLoadingMore() {
        mRefreshLayout.endLoadingMore();
    }

    // 下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;

        // Only uid and token are signed and sent, so no page number reaches the server. The sign
        // is computed before it is added to the map, so it never covers itself.
        HashMap maps = new HashMap();
        maps.put("uid", MyApplication.loginUser.getUid());
        maps.put("token", MyApplication.loginUser.getToken());
        String sign = SignGenerate.generate(maps);
        maps.put("sign", sign);
        json = JsonHelper.hashMapToJson(maps);

        // Only the first refresh after creation is an INITACTION, whose reply rebuilds the
        // adapter; later refreshes are UPDATEACTION.
        if (count == 0) {
            netRequestAction(INITACTION, json);
            count = count + 1;
        } else {
            netRequestAction(UPDATEACTION, json);
        }
        flag = true;
    }

    // 上拉加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(
            BGARefreshLayout refreshLayout) {
        int length = recentlyBeanList.size();
        // A load-more runs only when the list is non-empty and a multiple of pageSize. With 10
        // items it proceeds; with 7 items false is returned and nothing is sent.
        if (length == 0 || length % pageSize != 0 || !flag) {
            return false;
        } else {
            // pageIndex is raised here but not added to the request map below, so the load-more
            // body carries the same fields as a refresh.
            pageIndex = pageIndex + 1;

            HashMap maps = new HashMap();
            maps.put("uid", MyApplication.loginUser.getUid());
            maps.put("token", MyApplication.loginUser.getToken());
            String sign = SignGenerate.generate(maps);
            maps.put("sign", sign);
            json = JsonHelper.hashMapToJson(maps);

            netRequestAction(MOREACTION, json);
        }
        return true;
    }

    // 加载数据
    @Override
    public void firstRequest(Object object) {
        recentlyBeanList = (List<RecentlyBean>) object;
        initListView();
    }

    // 下拉刷新
    @Override
    public void refreshRequest(Object object) {
        List<RecentlyBean> newsBeans = (List<RecentlyBean>) object;
        if (newsBeans.size() == 0 || recentlyBeanList.size() == 0) {
            // The reply becomes the whole list and is passed to the adapter before endRefreshing
            // updates the empty-state image.
            recentlyBeanList = newsBeans;
            adapter.updateItem(recentlyBeanList);
            endRefreshing();
        } else {
            recentlyBeanList = newsBeans;
            adapter.updateItem(recentlyBeanList);
            endRefreshing();
        }
    }

    // 上拉加载更多
    @Override
    public void moreRequest(Object object) {
        List<RecentlyBean> newsBeans = (List<RecentlyBean>) object;
        // The loading footer is closed before the reply is applied.
        endLoadingMore();
        // The result replaces the list rather than being appended.
        if (newsBeans.size() == 0 || recentlyBeanList.size() == 0) {
            recentlyBeanList = newsBeans;
            adapter.updateItem(recentlyBeanList);
            endRefreshing();
        } else {
            recentlyBeanList = newsBeans;
            adapter.updateItem(recentlyBeanList);
            endRefreshing();
        }

    }

    @Override
    public void netRequestAction(int action, String json) {
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);

        RetrofitUtil.getService()
                .recentlyViewed(body)
                .enqueue(new Callback<Result<List<RecentlyBean>>>() {
                    @Override
                    public void onResponse(
                            Response<Result<List<RecentlyBean>>> response,
                            Retrofit retrofitInstance) {
                        Result<List<RecentlyBean>> result = response.body();
                        // A null body or an unknown result code only resets the loading state; the
                        // current list is kept.
                        if (result == null || result.getRet() != 200 && result.getRet() != 111) {
                            if (action == INITACTION) {
                                // A bad reply on first load still binds the adapter around the
                                // current list, which also ends the spinner.
                                initListView();
                            } else {
                                endLoadingMore();
                                endRefreshing();
                            }
                        } else {
                            if (result.getRet() == 200) {
                                List<RecentlyBean> datas = result.getData();
                                if (action == INITACTION) {
                                    recentlyBeanList = datas;
                                    firstRequest(recentlyBeanList);
                                } else if (action == UPDATEACTION) {
                                    refreshRequest(datas);
                                } else if (action == MOREACTION) {
                                    moreRequest(datas);
                                }
                            } else if (result.getRet() == 111) {// 未登录
                                // A 111 code clears the stored login, opens the login screen and
                                // finishes this activity, so no list update follows.
                                SPHelper.clearLoginUser();
                                Intent intent = new Intent(RecentlyActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On a transport failure, a first load still binds the adapter, a
                        // load-more only closes the footer and leaves pageIndex raised, and a
                        // refresh just stops the spinner.
                        if (action == INITACTION) {
                            initListView();
                        } else if (action == MOREACTION) {
                            endLoadingMore();
                        } else {
                            endRefreshing();
                        }

                    }
                });

    }

}
