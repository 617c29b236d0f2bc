/*
 * Shows a pull-to-refresh, paged list of office suggestions loaded from the listSuggestions
 * service. initView sets up the layout, delegate and an empty adapter, then starts a refresh, and
 * onRestart starts another each time the screen comes back. Each refresh or load-more builds a
 * signed JSON request and hands it with an action code to netRequestAction. Its callback passes
 * the page to firstRequest, refreshRequest or moreRequest, which share suggestionsList, pageIndex
 * and the adapter.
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
import com.melrarel.ninghaistandingcommittee.adapter.ListSuggestionsAdapter;
import com.melrarel.ninghaistandingcommittee.entity.ListSuggestionsBean;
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

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 办公室建议界面
 */
public class ListSuggestionsActivity extends TemplateActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, NetWorkInterface {

    RecyclerView rv_event;

    private BGARefreshLayout mRefreshLayout;
    ListSuggestionsAdapter adapter;
    private String json;
    /**
     * Page size sent with each request and used by load-more to decide whether a full page, and so
     * possibly another, came back.
     */
    private final int pageSize = 10;
    /**
     * Current page: refresh sets it to 1, load-more raises it before its request, and a failed
     * load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Codes that travel with a request into its callback and decide whether the page becomes the
     * list (first load), replaces it (refresh) or is appended (load-more).
     */
    private final int INITACTION = 9;
    private final int UPDATEACTION = 10;
    private final int MOREACTION = 11;
    /**
     * Load-more proceeds only while this is true; each refresh sets it.
     */
    private boolean flag = true;
    /**
     * Zero until the first refresh has sent its request, so only that request uses INITACTION.
     */
    private int count = 0;
    /**
     * Shared by the adapter and the callbacks; replaced on first load and refresh, appended to on
     * load-more.
     */
    List<ListSuggestionsBean> suggestionsList = new ArrayList<>();
    private ImageView bgView;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_list_suggestions);
        setTitle("办公室建议意见");
        rv_event = (RecyclerView) findViewById(R.id.rv_event);
        bgView = (ImageView) findViewById(R.id.bg_img);
        initRefreshLayout();
        initListView();
        // Called after initRefreshLayout and initListView so the delegate and adapter are ready
        // when the refresh's response arrives.
        beginRefreshing();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen after it was stopped reloads the first page.
        beginRefreshing();
    }

    /**
     * @TODO RefreshLayout初始化
     */
    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.fresh_layout);
        // Setting the activity as delegate routes pull-down to onBGARefreshLayoutBeginRefreshing
        // and pull-up to onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    /**
     * @TODO ListView初始化
     */
    private void initListView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_event.setLayoutManager(manager);
        // The adapter is built on the current suggestionsList object, so this must run again after
        // that field is replaced.
        adapter = new ListSuggestionsAdapter(suggestionsList);
        rv_event.setAdapter(adapter);
        // Stops the refresh indicator and updates the empty-list background.
        endRefreshing();

        // Taps and long presses on an item have no effect on this screen.
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    public void endRefreshing() {
        mRefreshLayout.endRefreshing();
        // An empty list shows the background image; otherwise it is made invisible but still takes
        // its space.
        if (suggestionsList.size() == 0){
            bgView.setVisibility(View.VISIBLE);
        }else {
            bgView.setVisibility(View.INVISIBLE);
        }
    }

    public void endLoadingMore() {
        mRefreshLayout.endLoadingMore();
    }

    /**
     * @TODO 下拉刷新, 请求网络数据,更新ListView
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        pageIndex = 1;

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageIndex", pageIndex);
        hashMap.put("pageSize", pageSize);
        hashMap.put("uid", MyApplication.loginUser.getUid());
        hashMap.put("token", MyApplication.loginUser.getToken());
        // Generated over pageIndex, pageSize, uid and token before "sign" is put, so the signature
        // does not cover itself; MyApplication.loginUser must be non-null here.
        String sign = SignGenerate.generate(hashMap);
        hashMap.put("sign",sign);
        json = JsonHelper.hashMapToJson(hashMap);

        // The first refresh uses INITACTION so the adapter is rebuilt on the server's list; count
        // then stays above zero and later pulls use UPDATEACTION.
        if (count == 0){
            netRequestAction(INITACTION, json);
            count ++;
        }else {
            netRequestAction(UPDATEACTION, json);
        }

        flag = true;

    }

    /**
     * @TODO 上拉加载更多, 请求网络数据,更新ListView
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        //根据动态数据的长度和分页大小的取余判断数据是不是为pageSize的倍数
        int temp = suggestionsList.size();

        // Load-more runs only when the list size is a nonzero multiple of pageSize: 10 items gives
        // 10 % 10 == 0 and fetches page 2, whereas 13 items gives 3, so false is returned and the
        // layout starts no load.
        if (temp == 0 || temp % pageSize != 0 || !flag){
            return false;
        }else {
            // Raised before sending; a failed response or network error lowers it back.
            pageIndex++;

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("pageIndex", pageIndex);
            hashMap.put("pageSize", pageSize);
            hashMap.put("uid", MyApplication.loginUser.getUid());
            hashMap.put("token", MyApplication.loginUser.getToken());
            String sign = SignGenerate.generate(hashMap);
            hashMap.put("sign",sign);
            json = JsonHelper.hashMapToJson(hashMap);

            netRequestAction(MOREACTION, json);

            return true;
        }

    }

    @Override
    public void firstRequest(Object object) {
        // Takes the returned list as the new backing list and rebuilds the adapter on it.
        suggestionsList = (List<ListSuggestionsBean>) object;
        initListView();
    }

    @Override
    public void refreshRequest(Object object) {
        List<ListSuggestionsBean> tempData = (List<ListSuggestionsBean>) object;

        // Both branches replace the list with the new first page, so any pages added by load-more
        // are dropped.
        if (tempData.size() == 0 || suggestionsList.size() == 0) {

            suggestionsList = tempData;
            adapter.updateItem(suggestionsList);
            endRefreshing();

        } else {
            suggestionsList = tempData;
            adapter.updateItem(suggestionsList);
            endRefreshing();
        }

    }

    @Override
    public void moreRequest(Object object) {
        List<ListSuggestionsBean> tempData = (List<ListSuggestionsBean>) object;
        // Stops the pull-up indicator before the list changes; endRefreshing afterwards updates
        // the background.
        endLoadingMore();

        if (tempData.size() == 0 || suggestionsList.size() == 0) {
            // The new page is added to the end of the current list object in place.
            suggestionsList.addAll(tempData);
            adapter.updateItem(suggestionsList);
            endRefreshing();
        } else {
            suggestionsList.addAll(tempData);
            adapter.updateItem(suggestionsList);
            endRefreshing();
        }

    }

    @Override
    public void netRequestAction(final int action, String json) {
        // The request body is the signed parameter JSON with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Call<Result<List<ListSuggestionsBean>>> call = RetrofitUtil.getService().listSuggestions(body);
        call.enqueue(new Callback<Result<List<ListSuggestionsBean>>>() {
            @Override
            public void onResponse(Response<Result<List<ListSuggestionsBean>>> response, Retrofit retrofit) {
                Result<List<ListSuggestionsBean>> body = response.body();
                // No parsed body or an unknown result code: the first load still builds the list so
                // the empty background appears; other actions stop both the refresh and load-more
                // indicators, and a load-more steps the page back.
                if (body == null || body.getRet() != 200 && body.getRet() != 111){
                    if (action == INITACTION) {
                        initListView();
                    } else {
                        if (action == MOREACTION) {
                            pageIndex--;
                        }
                        endLoadingMore();
                        endRefreshing();
                    }
                }else {
                    // A 200 result passes getData to the handler for this action; a 111 result
                    // clears the stored login, opens LoginActivity and finishes this activity.
                    if (body.getRet() == 200) {

                        List<ListSuggestionsBean> data = body.getData();

                        if (action == INITACTION) {
                            suggestionsList = data;
                            ListSuggestionsActivity.this.firstRequest(suggestionsList);
                        } else if (action == UPDATEACTION) {
                            ListSuggestionsActivity.this.refreshRequest(data);
                        } else if (action == MOREACTION) {
                            ListSuggestionsActivity.this.moreRequest(data);
                        }
                    }else if (body.getRet() == 111) {
                        SPHelper.clearLoginUser();
                        Intent intent = new Intent(ListSuggestionsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On network failure a first load still builds an empty list; a failed load-more
                // ends its indicator and steps the page back.
                if (action == INITACTION) {
                    initListView();
                } else if (action == MOREACTION) {
                    pageIndex--;
                    endLoadingMore();
                } else {
                    // A failed later refresh just stops its indicator; the list on screen stays.
                    endRefreshing();
                }
            }
        });

    }

    @Override
    protected boolean hasBackBtn() {
        // Returns true for the base class's hasBackBtn hook.
        return true;
    }

}
