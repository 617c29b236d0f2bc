/*
 * Loads the list of representatives once when the view is created and hands it to
 * RepresentativeQueryAdapter, which draws the rows. The request carries only a signed token. A ret
 * of 200 with data replaces the adapter's content, and 111 sends the user back to login. Unlike
 * the other list fragments, it keeps no copy of the data in a field, so an item's details are
 * reachable only through the adapter.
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
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.adapter.RepresentativeQueryAdapter;
import com.melrarel.ninghaistandingcommittee.entity.DeputyPeopleListBean;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.melrarel.ninghaistandingcommittee.fragment.BaseFragment;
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

/**
 * 代表查询：代表列表，点击头像查看大图
 */
public class RepresentativeQueryFragment extends BaseFragment {
    RecyclerView rv_list;
    RepresentativeQueryAdapter adapter;

    public static Fragment newInstance(String arg) {
        RepresentativeQueryFragment fragment = new RepresentativeQueryFragment();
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
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        // Vertical list; without a layout manager the RecyclerView shows nothing.
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list and the activity as context; rows appear only after
        // updateItem.
        adapter = new RepresentativeQueryAdapter(getActivity(), new ArrayList<DeputyPeopleListBean>());
        rv_list.setAdapter(adapter);
        // One fetch per view creation, with no reload on resume.
        getData();
    }

    void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.loginUser.getToken());
        // Signed over the token alone, since it is the only parameter.
        String sign = SignGenerate.generate(params);
        params.put("sign", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.hashMapToJson(params));
        RetrofitUtil.getService().deputyPeopleList(body).enqueue(new Callback<Result<List<DeputyPeopleListBean>>>() {
            @Override
            public void onResponse(Response<Result<List<DeputyPeopleListBean>>> response, Retrofit retrofit) {
                Result<List<DeputyPeopleListBean>> result = response.body();
                // A null body leaves the empty or previous list in place.
                if (result == null) {
                    return;
                }
                if (result.getRet() == 200 && result.getData() != null) {
                    // The response list goes straight to the adapter; nothing else here refers to
                    // it.
                    adapter.updateItem(result.getData());
                } else if (result.getRet() == 111) {
                    // On ret 111 the saved login is cleared, LoginActivity is opened, and the host
                    // activity is finished.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // Failures are ignored without feedback.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
}
