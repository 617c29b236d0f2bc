/*
 * Lists the items of one representative-work type and opens a tapped item in EventDetailActivity.
 * The type comes from the arguments set by newInstance; it is sent with a signed token to
 * deputyList and passed on with the tapped item. getData runs once from initViews. On success the
 * returned list is stored in deputyList and shown as title-and-date rows in the same order, so a
 * row's position indexes that list.
 */
package com.melrarel.ninghaistandingcommittee.fragment.sortmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.EventDetailActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.entity.DeputyListBean;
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
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 代表工作的一个分类（代表建议、代表意见…）：该类型的联络单，点击打开详情
 */
public class RepresentativeFragment extends BaseFragment {
    String type;
    ListView lv_list;
    /**
     * Starts empty and is replaced by each successful response; taps index into it.
     */
    List<DeputyListBean> deputyList = new ArrayList<>();

    public static Fragment newInstance(String arg) {
        RepresentativeFragment fragment = new RepresentativeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // Arguments must hold "type", so create instances through newInstance; otherwise
        // getArguments() is null.
        type = getArguments().getString("type");
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeputyListBean info = deputyList.get(position);
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                intent.putExtra("flag", "deputy");
                // This is a text copy of the id; deputyId below carries the same id as an int.
                intent.putExtra("newsId", "" + info.getId());
                intent.putExtra("title", info.getTitle());
                intent.putExtra("content", info.getContent());
                // isUrl is sent as text too, e.g. 1 becomes "1".
                intent.putExtra("isUrl", "" + info.getIsUrl());
                intent.putExtra("representativeSuggest", type);
                // EventDetailFragment reads deputyId with getIntExtra
                intent.putExtra("deputyId", info.getId());
                startActivity(intent);
            }
        });
        // Fetched once per view creation; nothing reloads on resume.
        getData();
    }

    void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("token", MyApplication.loginUser.getToken());
        // Signed over type and token only.
        String sign = SignGenerate.generate(params);
        params.put("sign", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.hashMapToJson(params));
        RetrofitUtil.getService().deputyList(body).enqueue(new Callback<Result<List<DeputyListBean>>>() {
            @Override
            public void onResponse(Response<Result<List<DeputyListBean>>> response, Retrofit retrofit) {
                Result<List<DeputyListBean>> result = response.body();
                // A null body leaves the list untouched.
                if (result == null) {
                    return;
                }
                // Only ret 200 with data replaces deputyList and rebuilds the rows.
                if (result.getRet() == 200 && result.getData() != null) {
                    deputyList = result.getData();
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (DeputyListBean info : deputyList) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", info.getTitle());
                        row.put("date", info.getCreateTime());
                        rows.add(row);
                    }
                    // title goes to tv_title and createTime to tv_date in item_document; a null
                    // value shows as empty text.
                    lv_list.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_document,
                            new String[]{"title", "date"}, new int[]{R.id.tv_title, R.id.tv_date}));
                } else if (result.getRet() == 111) {
                    // ret 111 ends the session: the saved login is cleared, LoginActivity is
                    // started, and the host activity is finished.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // Network failures are ignored and leave the list as it was.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
}
