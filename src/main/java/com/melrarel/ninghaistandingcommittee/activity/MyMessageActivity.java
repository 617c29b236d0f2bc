/*
 * Shows the signed-in user's suggestion messages in a pull-to-refresh list that loads ten items
 * per page, and opens the message board for a tapped item. The layout's delegate callbacks build
 * every request as a signed JSON map, whether it is a first load, a refresh or a next page, and
 * send it through netRequestAction. The callback there routes a successful reply to firstRequest,
 * refreshRequest or moreRequest according to the action code it was given. Those three share
 * mySuggestionsList, pageIndex and the adapter, and each ends with endRefreshing so the
 * empty-state image tracks the list. initRefreshLayout must run before beginRefreshing because the
 * delegate is set there.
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
import com.melrarel.ninghaistandingcommittee.adapter.MyMessageAdapter;
import com.melrarel.ninghaistandingcommittee.entity.ListMySuggestionsBean;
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

public class MyMessageActivity extends TemplateActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate, NetWorkInterface {

    RecyclerView rv_event;
    private final int pageSize = 10;
    /**
     * One-based page number sent in each request. A refresh resets it to 1, each load-more raises
     * it by one, and a failed load-more lowers it again so the same page is asked for next time.
     */
    private int pageIndex = 1;
    private String json;
    /**
     * Action codes passed to netRequestAction and carried into its callback to choose how the
     * reply is applied: 9 is the first load, 10 a later refresh, 11 the next page.
     */
    private final int INITACTION = 9;
    private final int UPDATEACTION = 10;
    private final int MOREACTION = 11;
    private boolean flag = true;
    private int count = 0;// 标记下拉刷新还是初始化数据网络请求
    private BGARefreshLayout mRefreshLayout;
    MyMessageAdapter adapter;
    /**
     * Backing list for the adapter and for click lookups. It is replaced outright on first load
     * and on refresh, but appended to in place on load-more.
     */
    List<ListMySuggestionsBean> mySuggestionsList = new ArrayList<>();
    private ImageView bgView;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_my_message);
        setTitle("我的消息");
        rv_event = (RecyclerView) findViewById(R.id.rv_event);
        bgView = (ImageView) findViewById(R.id.bg_img);
        initRefreshLayout();
        initListView();
        // Starting the refresh here is what sends the first request, through
        // onBGARefreshLayoutBeginRefreshing; initView itself sends nothing.
        beginRefreshing();
    }

    @Override
    protected boolean hasBackBtn() {
        return true;
    }

    protected void onRestart() {
        super.onRestart();
        // Each return to this screen reloads page 1. count is already 1 by then, so the request
        // goes out as a refresh, not a first load.
        beginRefreshing();
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.fresh_layout);
        mRefreshLayout.setDelegate(this);
        // The true argument enables the load-more footer, which is what lets the layout call
        // onBGARefreshLayoutBeginLoadingMore.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(
                this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    private void initListView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_event.setLayoutManager(manager);
        // The adapter is rebuilt around the current list object, so this must run again whenever
        // mySuggestionsList is swapped for a new list.
        adapter = new MyMessageAdapter(mySuggestionsList);
        rv_event.setAdapter(adapter);
        // Called here so any pending refresh spinner stops and the empty-state image matches the
        // list just bound; this is how a first load, or its failure, leaves the loading state.
        endRefreshing();

        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyMessageActivity.this, MessageBoardActivity.class);
                // position indexes mySuggestionsList, which must be the same list the adapter
                // shows; refresh and load-more keep them aligned by passing that list to
                // updateItem.
                intent.putExtra("deputyId", mySuggestionsList.get(position).getModelId());
                intent.putExtra("modelType",mySuggestionsList.get(position).getModelType());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    public void endRefreshing() {
        mRefreshLayout.endRefreshing();
        // The empty-state image shows only when there are no items. INVISIBLE keeps its layout
        // space, unlike GONE.
        if (mySuggestionsList.size() == 0) {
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

        // The sign is computed over page, size, uid and token before it is added, so it never
        // covers itself; the full map then becomes the JSON body.
        HashMap maps = new HashMap();
        maps.put("pageIndex", pageIndex);
        maps.put("pageSize", pageSize);
        maps.put("uid", MyApplication.loginUser.getUid());
        maps.put("token", MyApplication.loginUser.getToken());
        String sign = SignGenerate.generate(maps);
        maps.put("sign", sign);
        json = JsonHelper.hashMapToJson(maps);

        // Only the first refresh after creation is sent as INITACTION, so that reply rebuilds the
        // adapter; every later refresh is an UPDATEACTION.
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
        int length = mySuggestionsList.size();
        // A load-more runs only when the list is non-empty and an exact multiple of pageSize,
        // which is read as meaning the last page came back full. With 20 items, page 3 is
        // requested; with 15 items, false is returned and no request is made.
        if (length == 0 || length % pageSize != 0 || !flag) {
            return false;
        } else {
            pageIndex = pageIndex + 1;

            HashMap maps = new HashMap();
            maps.put("pageIndex", pageIndex);
            maps.put("pageSize", pageSize);
            maps.put("uid", MyApplication.loginUser.getUid());
            maps.put("token", MyApplication.loginUser.getToken());
            String sign = SignGenerate.generate(maps);
            maps.put("sign", sign);
            json = JsonHelper.hashMapToJson(maps);

            netRequestAction(MOREACTION, json);
        }
        // Returning true tells the layout a load is under way; endLoadingMore in the reply or
        // failure path closes it.
        return true;
    }

    // 加载数据
    @Override
    public void firstRequest(Object object) {
        // The adapter holds the old list object, so assigning a new one requires rebuilding the
        // adapter, which initListView does.
        mySuggestionsList = (List<ListMySuggestionsBean>) object;
        initListView();
    }

    // 下拉刷新
    @Override
    public void refreshRequest(Object object) {
        List<ListMySuggestionsBean> mySuggestions = (List<ListMySuggestionsBean>) object;
        if (mySuggestions.size() == 0 || mySuggestionsList.size() == 0) {
            // The reply becomes the whole list, dropping any pages loaded before, and
            // endRefreshing then updates the empty-state image.
            mySuggestionsList = mySuggestions;
            adapter.updateItem(mySuggestionsList);
            endRefreshing();
        } else {
            mySuggestionsList = mySuggestions;
            adapter.updateItem(mySuggestionsList);
            endRefreshing();
        }
    }

    // 上拉加载更多
    @Override
    public void moreRequest(Object object) {
        List<ListMySuggestionsBean> mySuggestions = (List<ListMySuggestionsBean>) object;
        // The footer is closed before the data is applied. The new page is appended to the
        // existing list object, so the adapter sees the earlier pages plus this one.
        endLoadingMore();
        if (mySuggestions.size() == 0 || mySuggestionsList.size() == 0) {
            mySuggestionsList.addAll(mySuggestions);
            adapter.updateItem(mySuggestionsList);
            endRefreshing();
        } else {
            mySuggestionsList.addAll(mySuggestions);
            adapter.updateItem(mySuggestionsList);
            endRefreshing();
        }
    }

    @Override
    public void netRequestAction(int action, String json) {
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);

        RetrofitUtil.getService()
                .listMySuggestions(body)
                .enqueue(new Callback<Result<List<ListMySuggestionsBean>>>() {
                    @Override
                    public void onResponse(
                            Response<Result<List<ListMySuggestionsBean>>> response,
                            Retrofit retrofitInstance) {
                        Result<List<ListMySuggestionsBean>> result = response.body();
                        // A null body or an unknown result code only resets the UI from its loading
                        // state (a load-more steps the page back), and the list is left as it was.
                        if (result == null || result.getRet() != 200 && result.getRet() != 111) {
                            if (action == INITACTION) {
                                initListView();
                            } else {
                                if (action == MOREACTION) {
                                    // Undoes the increment from
                                    // onBGARefreshLayoutBeginLoadingMore: if page 2 was requested
                                    // and the reply was bad, pageIndex returns to 1, so the next
                                    // pull asks for page 2 again.
                                    pageIndex--;
                                }
                                endLoadingMore();
                                endRefreshing();
                            }
                        } else {
                            if (result.getRet() == 200) {
                                List<ListMySuggestionsBean> datas = result.getData();
                                if (action == INITACTION) {
                                    mySuggestionsList = datas;
                                    firstRequest(mySuggestionsList);
                                } else if (action == UPDATEACTION) {
                                    refreshRequest(datas);
                                } else if (action == MOREACTION) {
                                    moreRequest(datas);
                                }
                            } else if (result.getRet() == 111) {// 未登录
                                // A 111 code clears the stored login, opens the login screen and
                                // finishes this activity, so no list update follows.
                                SPHelper.clearLoginUser();
                                Intent intent = new Intent(MyMessageActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A transport failure is handled by action: a first load still binds the
                        // adapter, a load-more rewinds the page and closes the footer, and a
                        // refresh just stops the spinner.
                        if (action == INITACTION) {
                            initListView();
                        } else if (action == MOREACTION) {
                            pageIndex--;
                            endLoadingMore();
                        } else {
                            endRefreshing();
                        }

                    }
                });

    }

}
