/*
 * Lists the meetings of the logged-in uid. initView wires the list and the adapter over
 * myMeetingInfos, then netRequestAction fetches the data. On success the fetched list replaces
 * both the field and the adapter's list, and bg_img shows only when the list is empty. A tap opens
 * EventDetail2Activity with that meeting's fields. A ret of 111 sends the user back to login.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.adapter.MyMeetingAdapter;
import com.melrarel.ninghaistandingcommittee.entity.MyMeetingInfo;
import com.melrarel.ninghaistandingcommittee.entity.Result;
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

/**
 * 我的列席会议
 */
public class MyMeetingActivity extends TemplateActivity {

    RecyclerView rv_event;
    MyMeetingAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first response. The click handler reads
     * this field, so it must be replaced together with the adapter's list, as netRequestAction
     * does.
     */
    List<MyMeetingInfo> myMeetingInfos = new ArrayList<>();
    private ImageView bgView;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_my_meeting);
        setTitle("我的列席会议");
        rv_event = (RecyclerView) findViewById(R.id.rv_event);
        bgView = (ImageView) findViewById(R.id.bg_img);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_event.setLayoutManager(manager);
        adapter = new MyMeetingAdapter(myMeetingInfos);
        // Set before the adapter is attached: the adapter checks for a listener once per holder.
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes myMeetingInfos, which matches the adapter's rows because both
                // hold the same list after each update.
                MyMeetingInfo info = myMeetingInfos.get(position);
                Intent intent = new Intent(MyMeetingActivity.this, EventDetail2Activity.class);
                intent.putExtra("title", info.getTitle());
                intent.putExtra("content", info.getContent());
                intent.putExtra("status", info.getJoinStatus());
                intent.putExtra("mtTime", info.getMtTime());
                intent.putExtra("mtSite", info.getMtSite());
                // isUrl and id are ints; the "" + turns them into String extras. For example, id
                // 42 becomes "42".
                intent.putExtra("isUrl", "" + info.getIsUrl());
                intent.putExtra("flag", "meeting");
                intent.putExtra("newsId", "" + info.getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rv_event.setAdapter(adapter);
        netRequestAction();
    }

    private void netRequestAction() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", MyApplication.loginUser.getUid());
        hashMap.put("token", MyApplication.loginUser.getToken());
        String sign = SignGenerate.generate(hashMap);
        hashMap.put("sign", sign);
        String json = JsonHelper.hashMapToJson(hashMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().getMyMeeting(body).enqueue(new Callback<Result<List<MyMeetingInfo>>>() {
            @Override
            public void onResponse(Response<Result<List<MyMeetingInfo>>> response, Retrofit retrofit) {
                Result<List<MyMeetingInfo>> result = response.body();
                // A null body, like a call failure in onFailure, leaves the current list as it was
                // and shows no message.
                if (result == null) {
                    return;
                }
                if (result.getRet() == 200) {
                    myMeetingInfos = result.getData();
                    adapter.updateItem(myMeetingInfos);
                    // The background image is VISIBLE only for zero meetings; INVISIBLE still
                    // keeps its space in the layout.
                    bgView.setVisibility(myMeetingInfos.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                } else if (result.getRet() == 111) {
                    // ret 111 clears the saved user, opens login and finishes this screen. Other
                    // codes are ignored.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(MyMeetingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected boolean hasBackBtn() {
        return true;
    }
}
