/*
 * Shows one category of documents and opens a document's attachments on tap. The category comes
 * from the arguments set by newInstance. getData runs on every onResume, reads a keyword and a
 * document type through SharedPrefUtils, and picks the plain list endpoint or the search endpoint
 * depending on whether either is set. Because every instance reads the same two keys, one search
 * filter applies to all categories at once.
 */
package com.melrarel.ninghaistandingcommittee.fragment.sortmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.adapter.DocumentAdapter;
import com.melrarel.ninghaistandingcommittee.entity.MeetingDocumentInfo;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.melrarel.ninghaistandingcommittee.fragment.BaseFragment;
import com.melrarel.ninghaistandingcommittee.interf.OnItemClickLitener;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SharedPrefUtils;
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
 * 资料查询的一个分类：该类型的资料；SearchActivity留下关键字或分类时改用搜索
 */
public class DocumentDataFragment extends BaseFragment {
    String type;
    RecyclerView rv_list;
    DocumentAdapter adapter;
    /**
     * Kept in step with the adapter: the response list is stored here and passed to updateItem,
     * and taps index into this field.
     */
    List<MeetingDocumentInfo> meetingDocumentInfoList = new ArrayList<>();

    public static Fragment newInstance(String arg) {
        DocumentDataFragment fragment = new DocumentDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // Arguments must hold "type"; without them getArguments() is null, so create instances
        // through newInstance.
        type = getArguments().getString("type");
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        // A RecyclerView lays out nothing without a layout manager; this one gives a vertical
        // list.
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built over the initial empty list; data arrives only through updateItem.
        adapter = new DocumentAdapter(meetingDocumentInfoList);
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), AttachmentActivity.class);
                intent.putExtra("flag", "WorkDocument");
                // The document id goes out as text under newsId with the flag WorkDocument, e.g.
                // 12 becomes "12".
                intent.putExtra("newsId", "" + meetingDocumentInfoList.get(position).getMeetingDocumentId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv_list.setAdapter(adapter);
    }

    /**
     * 每次回到前台都重新加载，从SearchActivity返回时按新的条件查询
     */
    @Override
    public void onResume() {
        super.onResume();
        // initViews makes no request, so the first load also comes from here, after the view
        // exists.
        getData();
    }

    void getData() {
        // Missing keys read as "", which counts as no filter.
        String keysWords = SharedPrefUtils.getString("keysWords", "");
        String documentType = SharedPrefUtils.getString("documentType", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Filters are sent only when non-empty, so both the request and its signature change with
        // them.
        if (!keysWords.equals("")) {
            params.put("keysWords", keysWords);
        }
        if (!documentType.equals("")) {
            params.put("documentType", documentType);
        }
        // Page 1 of size 100 is requested; no further page is fetched.
        params.put("pageIndex", 1);
        params.put("pageSize", 100);
        params.put("token", MyApplication.loginUser.getToken());
        // Signed over every parameter set so far, including the optional filters and the paging
        // values.
        String sign = SignGenerate.generate(params);
        params.put("sign", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.hashMapToJson(params));
        Call<Result<List<MeetingDocumentInfo>>> call;
        // With both filters empty the request goes to workDocumentList, otherwise to
        // searchDocuments. For example, keysWords "budget" with no documentType sends type,
        // keysWords, pageIndex, pageSize, token and sign to searchDocuments.
        if (keysWords.equals("") && documentType.equals("")) {
            call = RetrofitUtil.getService().workDocumentList(body);
        } else {
            call = RetrofitUtil.getService().searchDocuments(body);
        }
        call.enqueue(new Callback<Result<List<MeetingDocumentInfo>>>() {
            @Override
            public void onResponse(Response<Result<List<MeetingDocumentInfo>>> response, Retrofit retrofit) {
                Result<List<MeetingDocumentInfo>> result = response.body();
                if (result == null) {
                    return;
                }
                if (result.getRet() == 200 && result.getData() != null) {
                    meetingDocumentInfoList = result.getData();
                    // Only ret 200 with data updates both the field and the adapter, keeping taps
                    // aligned with rows.
                    adapter.updateItem(meetingDocumentInfoList);
                } else if (result.getRet() == 111) {
                    // ret 111 clears the saved login and returns to LoginActivity, finishing the
                    // host activity.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // Failures are ignored; the previous list stays.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
}
