/*
 * Lists meeting documents in a paged list with pull-to-refresh, load-more and live keyword search.
 * Typing in the search box stores the text as the condition and starts a refresh. The refresh and
 * load-more callbacks build signed JSON parameters and call netRequestAction with an action code.
 * That method picks the search endpoint when a condition is set, or the plain list endpoint when
 * it is not. Replies are routed by action code to firstRequest, refreshRequest or moreRequest,
 * which replace or extend the shared list and hand it to the adapter. A result code of 111 clears
 * the stored login and opens the login screen.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.adapter.DocumentAdapter;
import com.melrarel.ninghaistandingcommittee.entity.MeetingDocumentInfo;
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

public class DocumentActivity extends TemplateActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, NetWorkInterface {

    RecyclerView rv_document;
    private ImageView bgView;
    EditText et_search;

    /**
     * Sent as pageSize, and also used by load-more: another page is asked for only when the list
     * length is a non-zero multiple of this.
     */
    private final int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Action codes carried through netRequestAction, so the callback knows whether to build the
     * list, replace it or append to it.
     */
    private final int INITACTION = 9;
    private final int UPDATEACTION = 10;
    private final int MOREACTION = 11;
    /**
     * Must be true for load-more to request a page; each refresh sets it true.
     */
    private boolean flag = true;
    /**
     * Counts refreshes and is raised only once, to 1; while it is 0 a refresh is sent as the
     * initial load, and after that as an update.
     */
    private int count = 0;
    /**
     * Shared list behind the adapter. First load and refresh reassign it, load-more appends to it,
     * and the click handler reads it by position.
     */
    List<MeetingDocumentInfo> meetingDocumentInfoList = new ArrayList<>();
    /**
     * Holds the last request body built; each refresh or load-more overwrites it.
     */
    private String json;
    DocumentAdapter adapter;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Current search text. When it is empty, no keysWords parameter is sent and the plain list
     * endpoint is used.
     */
    String condition = "";

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_document);
        setTitle("资料查询");
        rv_document = (RecyclerView)findViewById(R.id.rv_document);
        bgView = (ImageView) findViewById(R.id.bg_img);
        et_search = (EditText) findViewById(R.id.et_search);
        // Order matters here: the refresh layout must exist before beginRefreshing, and
        // initListView calls endRefreshing, which needs both mRefreshLayout and bgView.
        initRefreshLayout();
        initListView();
        // Starting a refresh fires the delegate's refresh callback, which sends the first request
        // as the initial load.
        beginRefreshing();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each text change replaces the condition and restarts from page 1. Typing "abc"
                // sends three requests, the last with keysWords "abc"; clearing the box switches
                // back to the plain list endpoint.
                condition = keyWord(s.toString());
                beginRefreshing();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Returns the text unchanged; it is the one point where search text becomes the condition.
     */
    private String keyWord(String s){
        return s;
    }

    /**
     * Registers this activity as the delegate, so pull-down and pull-up gestures call the two
     * BGARefreshLayout callbacks below. The true argument to the stock header enables the
     * load-more footer.
     */
    private void initRefreshLayout() {
        // 为BGARefreshLayout 设置代理
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.fresh_layout);
        mRefreshLayout.setDelegate(this);

        // 设置下拉刷新和上拉加载更多的风格
        // 使用默认的下拉刷新头部
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }


    /**
     * Builds a fresh adapter around whatever list object the field holds now. After firstRequest
     * swaps in the server's list, the adapter wraps that new instance.
     */
    private void initListView(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_document.setLayoutManager(manager);
        adapter = new DocumentAdapter(meetingDocumentInfoList);
        rv_document.setAdapter(adapter);
        // Stops any spinner and updates the empty-state image for the list just attached.
        endRefreshing();
        adapter.setOnItemClickLitener(new OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DocumentActivity.this, AttachmentActivity.class);
                intent.putExtra("flag", "WorkDocument");
                // Sends the document id as a string; position indexes the same list the adapter
                // was last given.
                intent.putExtra("newsId",""+meetingDocumentInfoList.get(position).getMeetingDocumentId());
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Shows the placeholder image only when the list is empty, so it is called after each list
     * change to keep the placeholder in step.
     */
    public void endRefreshing() {
        mRefreshLayout.endRefreshing();
        if(meetingDocumentInfoList.size()==0){
            bgView.setVisibility(View.VISIBLE);
        }else {
            bgView.setVisibility(View.INVISIBLE);
        }
    }

    public void endLoadingMore(){
        mRefreshLayout.endLoadingMore();
    }
    /**
     * Always restarts from page 1. The first call is sent as INITACTION and every later one as
     * UPDATEACTION.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageIndex = 1;
        HashMap<String, Object> params = new HashMap<>();
        // An empty condition leaves keysWords out entirely rather than sending an empty value.
        if(!condition.equals("")){
            params.put("keysWords", condition);
        }
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("uid", MyApplication.loginUser.getUid());
        params.put("token", MyApplication.loginUser.getToken());
        // The signature is computed over the map before sign is added, so it covers keysWords,
        // paging, uid and token but not sign itself.
        String sign = SignGenerate.generate(params);
        params.put("sign", sign);
        json = JsonHelper.hashMapToJson(params);
        if (count == 0) {
            netRequestAction(INITACTION, json);
            count++;
        } else {
            netRequestAction(UPDATEACTION, json);
        }
        flag = true;
    }

    /**
     * Requests the next page only when the list holds whole pages. With pageSize 10, a list of 20
     * asks for page 3, while 0 or 23 items returns false, so the layout does not enter
     * loading-more.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        int length = meetingDocumentInfoList.size();
        if(length != 0 && length % pageSize == 0){
            if(flag){
                // Raised before the request. The callbacks lower it again if that page fails, so a
                // retry asks for the same page.
                pageIndex++;
                HashMap<String, Object> params = new HashMap<>();
                if(!condition.equals("")){
                    params.put("keysWords", condition);
                }
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("uid", MyApplication.loginUser.getUid());
                params.put("token", MyApplication.loginUser.getToken());
                String sign = SignGenerate.generate(params);
                params.put("sign", sign);
                json = JsonHelper.hashMapToJson(params);
                netRequestAction(MOREACTION, json);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the initial page as the list and rebuilds the adapter around it.
     */
    @Override
    public void firstRequest(Object o) {
        meetingDocumentInfoList = (List<MeetingDocumentInfo>)o;
        initListView();
    }

    /**
     * Both branches replace the list with the refreshed page, so an empty result clears the list
     * and shows the placeholder.
     */
    @Override
    public void refreshRequest(Object o) {
        List<MeetingDocumentInfo> data = (List<MeetingDocumentInfo>)o;
        if(data.size() == 0 || meetingDocumentInfoList.size()==0){
            meetingDocumentInfoList = data;
            adapter.updateItem(meetingDocumentInfoList);
            endRefreshing();
        }else {
            meetingDocumentInfoList = data;
            adapter.updateItem(meetingDocumentInfoList);
            endRefreshing();
        }
    }

    /**
     * Appends the new page to the current list. endLoadingMore runs first so the footer stops even
     * when the page is empty.
     */
    @Override
    public void moreRequest(Object o) {
        List<MeetingDocumentInfo> data = (List<MeetingDocumentInfo>)o;
        endLoadingMore();
        if(data.size() == 0 || meetingDocumentInfoList.size()==0){
            meetingDocumentInfoList.addAll(data);
            adapter.updateItem(meetingDocumentInfoList);
            endRefreshing();
        }else {
            meetingDocumentInfoList.addAll(data);
            adapter.updateItem(meetingDocumentInfoList);
            endRefreshing();
        }
    }

    /**
     * Posts the JSON as a UTF-8 body. The condition is read at send time to choose between the
     * plain list endpoint and the search endpoint; both callbacks handle results the same way by
     * action code.
     */
    @Override
    public void netRequestAction(final int actionCode, String json){

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        if(condition.equals("")){
            RetrofitUtil.getService().workDocumentList(body).enqueue(new Callback<Result<List<MeetingDocumentInfo>>>() {
                @Override
                public void onResponse(Response<Result<List<MeetingDocumentInfo>>> response, Retrofit retrofit) {
                    Result<List<MeetingDocumentInfo>> result = response.body();
                    // With no parsed body or an unknown result code, the first load still sets up an
                    // empty list; other actions stop the spinners, and a load-more steps the page back.
                    if (result == null || result.getRet() != 200 && result.getRet() != 111) {
                        if (actionCode == INITACTION) {
                            initListView();
                        } else {
                            if (actionCode == MOREACTION) {
                                pageIndex--;
                            }
                            endLoadingMore();
                            endRefreshing();
                        }
                    } else if (result.getRet() == 200) {
                        List<MeetingDocumentInfo> data = result.getData();
                        // On code 200 the action code picks the handler: the initial load becomes
                        // the list, an update replaces it, and a load-more appends to it.
                        if (actionCode == INITACTION) {
                            meetingDocumentInfoList = data;
                            firstRequest(meetingDocumentInfoList);
                        } else if (actionCode == UPDATEACTION) {
                            refreshRequest(data);
                        } else if (actionCode == MOREACTION) {
                            moreRequest(data);
                        }
                    } else if (result.getRet() == 111) {
                        // Code 111 drops the stored login and opens the login screen; finish
                        // removes this screen from the back stack.
                        SPHelper.clearLoginUser();
                        Intent intent = new Intent(DocumentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    if (actionCode == INITACTION) {
                        initListView();
                    } else if (actionCode == MOREACTION) {
                        pageIndex--;
                        endLoadingMore();
                    } else {
                        endRefreshing();
                    }
                }
            });

        }else {
            // Same handling as the plain list callback, but sent to the search endpoint because a
            // condition is set.
            RetrofitUtil.getService().searchDocuments(body).enqueue(new Callback<Result<List<MeetingDocumentInfo>>>() {
                @Override
                public void onResponse(Response<Result<List<MeetingDocumentInfo>>> response, Retrofit retrofit) {
                    Result<List<MeetingDocumentInfo>> result = response.body();
                    if (result == null || result.getRet() != 200 && result.getRet() != 111) {
                        if (actionCode == INITACTION) {
                            initListView();
                        } else {
                            if (actionCode == MOREACTION) {
                                pageIndex--;
                            }
                            endLoadingMore();
                            endRefreshing();
                        }
                    } else if (result.getRet() == 200) {
                        List<MeetingDocumentInfo> data = result.getData();
                        if (actionCode == INITACTION) {
                            meetingDocumentInfoList = data;
                            firstRequest(meetingDocumentInfoList);
                        } else if (actionCode == UPDATEACTION) {
                            refreshRequest(data);
                        } else if (actionCode == MOREACTION) {
                            moreRequest(data);
                        }
                    } else if (result.getRet() == 111) {
                        SPHelper.clearLoginUser();
                        Intent intent = new Intent(DocumentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    if (actionCode == INITACTION) {
                        initListView();
                    } else if (actionCode == MOREACTION) {
                        pageIndex--;
                        endLoadingMore();
                    } else {
                        endRefreshing();
                    }
                }
            });

        }
    }
    /**
     * Answers false to the template's back-button query for this screen.
     */
    protected boolean hasBackBtn() {
        return false;
    }


}
