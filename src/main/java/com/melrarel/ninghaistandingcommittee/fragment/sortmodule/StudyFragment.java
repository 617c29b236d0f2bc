/*
 * Shows one category of news as a paged list under a pull-to-refresh and load-more control, and
 * opens a detail screen when an item is tapped. The refresh delegate builds a signed JSON request
 * from the category, page number, page size and logged-in user. netRequestAction posts that
 * request and routes the reply by an action code to firstRequest, refreshRequest or moreRequest.
 * Those handlers share newInfoList and pageIndex with the delegate, so the page counter and the
 * list contents must stay in step. A result code of 111 clears the stored login and sends the user
 * to the login screen.
 */
package com.melrarel.ninghaistandingcommittee.fragment.sortmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.EventDetailActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.adapter.DynamicAdapter;
import com.melrarel.ninghaistandingcommittee.entity.NewInfo;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.melrarel.ninghaistandingcommittee.fragment.BaseFragment;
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

public class StudyFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,NetWorkInterface {
    /**
     * 新闻列表的适配器
     */
    DynamicAdapter adapter;
    /**
     * Fragment的type
     */
    String type;
    RecyclerView rv_event;
    /**
     * 列表加载的时候背景图片消失
     */
    private ImageView bgView;
    /**
     * Drives both pull-down refresh and bottom load-more; this fragment is its delegate, so the
     * two onBGARefreshLayout methods below are called by it.
     */
    private BGARefreshLayout mRefreshLayout;
    /**
     * 每页请求的条数
     */
    private final int pageSize = 10;
    /**
     * 当前刷新请求的下标
     */
    private int pageIndex = 1;
    /**
     *  第一次初始化加载
     */
    private final int INITACTION = 9;
    /**
     *  下拉刷新
     */
    private final int UPDATEACTION=10;
    /**
     *  上啦加载
     */
    private final int MOREACTION=11;
    /**
     * 请求参数的json
     */
    private String json;
    /**
     * 是否允许加载更多
     */
    private boolean flag = true;


    /**
     * 第一次加载
     */
    private int count=0;
    /**
     * 当前页的集合对象，用于接受后台传入的结构体
     */
    List<NewInfo> newInfoList = new ArrayList<>();

    /**
     * The argument is stored under the key "type" and read back in initViews, which sends it with
     * every list request; a fragment created without these arguments would throw there, since
     * getArguments would return null.
     */
    public static Fragment newInstance(String arg) {
        StudyFragment fragment = new StudyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study;
    }

    /**
     * 初始化Fragment
     * @param rootView 初始化根布局view
     */
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        type = getArguments().getString("type");
        rv_event=(RecyclerView)rootView.findViewById(R.id.rv_event);
        bgView=(ImageView)rootView.findViewById(R.id.bg_img);
        // The refresh layout must be set up before initListView, because initListView calls
        // endRefreshing, which uses mRefreshLayout and bgView.
        initRefreshLayout();
        initListView();
        // Starting the refresh control calls onBGARefreshLayoutBeginRefreshing, which sends the
        // first page request; no other shown path issues it.
        beginRefreshing();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.fresh_layout);
        mRefreshLayout.setDelegate(this);
        // The true argument turns on the load-more footer, without which
        // onBGARefreshLayoutBeginLoadingMore would not be reached.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }
    /**
     * 初始化新闻列表，设置监听事件
     */
    private void initListView() {
        // Also called from firstRequest and on a failed first load, so each call builds a new
        // adapter around whatever newInfoList now refers to and installs a fresh click listener.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_event.setLayoutManager(manager);
        //创建适配器
        adapter = new DynamicAdapter(getActivity(), newInfoList);
        rv_event.setAdapter(adapter);
        //新闻列表初始化完毕隐藏刷新条
        endRefreshing();
        //添加事件监听器
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                /**
                 * 将点击的新闻信息传给详情页
                 */
                Intent intent=new Intent(getActivity(), EventDetailActivity.class);
                // Positions index into this fragment's newInfoList, so it must be the same list
                // the adapter is showing; the id and isUrl values are sent as strings by
                // concatenating them with an empty string.
                intent.putExtra("flag", "news");
                intent.putExtra("isUrl",""+newInfoList.get(position).getIsUrl());
                intent.putExtra("title", newInfoList.get(position).getTitle());
                intent.putExtra("newsId", "" + newInfoList.get(position).getNewsId());
                intent.putExtra("content", newInfoList.get(position).getContent());
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
    public void endRefreshing() {
        mRefreshLayout.endRefreshing();
        // An empty list shows the background image in place of rows; any rows hide it, and
        // INVISIBLE keeps its layout space.
        if (newInfoList.size() == 0) {
            bgView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.INVISIBLE);
        }
    }
    public void endLoadingMore() {
        mRefreshLayout.endLoadingMore();
    }

    /**
     * 下拉刷新的时候
     * @param refreshLayout
     */
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        /**
         * 将当前页码重置为第一页
         */
        pageIndex = 1;
        // 向后台请求数据
        HashMap<String, Object> hashMap = new HashMap<>();
        // Every refresh restarts at page 1, set just above, so a refresh replaces the list rather
        // than appending to it.
        hashMap.put("type", type);
        hashMap.put("pageIndex", pageIndex);
        hashMap.put("pageSize", pageSize);
        hashMap.put("uid", MyApplication.loginUser.getUid());
        hashMap.put("token", MyApplication.loginUser.getToken());
        // The sign is computed over the five fields before it is added, so it does not cover
        // itself; load-more builds its map in the same order.
        String sign = SignGenerate.generate(hashMap);
        hashMap.put("sign", sign);
        json = JsonHelper.hashMapToJson(hashMap);
        // Only the first refresh after creation uses INITACTION, whose success rebuilds the
        // adapter; later pulls use UPDATEACTION and keep the existing adapter.
        if (count == 0) {
            netRequestAction(INITACTION, json);
            count++;
        } else {
            netRequestAction(UPDATEACTION, json);
        }
        // Re-enables load-more after each refresh.
        flag = true;
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean loadingMore = false;
        int newInfoSize = newInfoList.size();
        // Load-more is offered only when the list holds whole pages. With 20 items, 20 % 10 == 0,
        // so pageIndex goes to 3 and page 3 is requested. With 17 items the last page was short,
        // so nothing is fetched. An empty list also returns false.
        if (newInfoSize != 0 && newInfoSize % pageSize == 0 && flag == true) {
            //添加加载更多数据
            pageIndex++;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", type);
            hashMap.put("pageIndex", pageIndex);
            hashMap.put("pageSize",pageSize);
            hashMap.put("uid", MyApplication.loginUser.getUid());
            hashMap.put("token", MyApplication.loginUser.getToken());
            String sign = SignGenerate.generate(hashMap);
            hashMap.put("sign", sign);
            json = JsonHelper.hashMapToJson(hashMap);
            netRequestAction(MOREACTION, json);
            loadingMore = true;
        }
        // A true return keeps the footer spinning until endLoadingMore is called from moreRequest
        // or a failure path.
        return loadingMore;
    }

    @Override
    public void firstRequest(Object object) {
        // Replaces the list reference and rebuilds the adapter around it; the endRefreshing inside
        // initListView then hides the header and sets the background.
        newInfoList= (List<NewInfo>) object;
        initListView();
    }

    @Override
    public void refreshRequest(Object object) {
         List<NewInfo> datas= (List<NewInfo>) object;
        if (datas.size()!=0&&newInfoList.size()!=0) {
            // Both branches replace the list with the new page 1 and hide the header; an empty
            // reply leaves an empty list with the background image visible.
            newInfoList=datas;
            adapter.updateItem(newInfoList);
            endRefreshing();
        }else {
            newInfoList=datas;
            adapter.updateItem(newInfoList);
            endRefreshing();
        }
    }

    @Override
    public void moreRequest(Object object) {
        List<NewInfo> datas= (List<NewInfo>) object;
        // The footer is stopped first; the page is then appended to the existing list in place, so
        // with 10 items and a 10-item reply the list holds 20.
        endLoadingMore();
        if (datas.size()!=0&&newInfoList.size()!=0) {
            // 追加下一页数据
            newInfoList.addAll(datas);
            adapter.updateItem(newInfoList);
            endRefreshing();
        }else {
            newInfoList.addAll(datas);
            adapter.updateItem(newInfoList);
            endRefreshing();
        }
    }
    public void netRequestAction(final int action,String json){
        // The JSON string is sent as the raw request body with an application/json UTF-8 content
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<Result<List<NewInfo>>> call = RetrofitUtil.getService().NewsList(body);
        // The reply arrives asynchronously; action is captured so the callback knows which handler
        // to run.
        call.enqueue(new Callback<Result<List<NewInfo>>>() {

            @Override
            public void onResponse(Response<Result<List<NewInfo>>> response, Retrofit retrofit) {
                Result<List<NewInfo>> result = response.body();
                // An empty body or an unknown result code still has to clear the loading indicators,
                // or the refresh control stays spinning; a failed load-more steps the page back.
                if (result == null || result.getRet() != 200 && result.getRet() != 111) {
                    // For the initial load, initListView resets the list view and ends the header;
                    // for load-more, the page counter goes back by one before both indicators
                    // stop.
                    if(action==INITACTION){
                        initListView();
                    }else {
                        if (action==MOREACTION){
                            pageIndex--;
                        }
                        endLoadingMore();
                        endRefreshing();
                    }
                } else if (result.getRet() == 200) {
                    List<NewInfo> data = result.getData();
                    if(action==INITACTION){
                        newInfoList=data;
                        firstRequest(newInfoList);
                    }else if (action==UPDATEACTION){
                        refreshRequest(data);
                    }else if (action==MOREACTION){
                        moreRequest(data);
                    }
                }else if (result.getRet() == 111) {
                    // Result 111 clears the stored user, opens LoginActivity and closes the
                    // hosting activity.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed load-more ends its indicator and steps the page back, so the same page is
                // asked for again next time.
                if(action==INITACTION){
                    // A failed first load still rebuilds the list, so the header stops and the
                    // empty background shows.
                    initListView();
                }else if (action==MOREACTION){
                    pageIndex--;
                    endLoadingMore();
                }else {
                    endRefreshing();
                }
            }
        });
    }

}
