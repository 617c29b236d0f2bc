/*
 * Shows a list of work plans of one type and opens a plan's attachments on tap. initViews wires
 * the tap and calls getData once. getData sends the type from getType with a signed token; on
 * success it keeps the returned list in planInfoList and shows each plan's title and date. Taps
 * index into that same list, so rows and plans stay aligned. It extends BaseFragment directly, so
 * no title bar is added.
 */
package com.melrarel.ninghaistandingcommittee.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.entity.PlanInfo;
import com.melrarel.ninghaistandingcommittee.entity.Result;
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
 * 年度工作计划列表；点击打开计划的附件
 */
public class YearFragment extends BaseFragment {
    ListView lv_list;
    /**
     * Starts empty and is replaced by the response; it must match the adapter's rows, which are
     * built from it.
     */
    List<PlanInfo> planInfoList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Uses fragment_list, which must contain lv_list.
        return R.layout.fragment_list;
    }

    /**
     * 请求的计划类型
     */
    protected String getType() {
        return "year";
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AttachmentActivity.class);
                // Both extras are strings: the flag "WorkSchedule" and the id as text, e.g. id 7
                // becomes "7".
                intent.putExtra("flag", "WorkSchedule");
                intent.putExtra("newsId", "" + planInfoList.get(position).getId());
                startActivity(intent);
            }
        });
        // initViews runs from onCreateView, so the list reloads only when the view is recreated.
        getData();
    }

    void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        params.put("token", MyApplication.loginUser.getToken());
        // Signed over type and token, before sign itself is added.
        String sign = SignGenerate.generate(params);
        params.put("sign", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.hashMapToJson(params));
        RetrofitUtil.getService().getWorkSchedule(body).enqueue(new Callback<Result<List<PlanInfo>>>() {
            @Override
            public void onResponse(Response<Result<List<PlanInfo>>> response, Retrofit retrofit) {
                Result<List<PlanInfo>> result = response.body();
                // A null body ends the callback with no change.
                if (result == null) {
                    return;
                }
                if (result.getRet() == 200 && result.getData() != null) {
                    // Only ret 200 with data replaces the list; any other code besides 111 leaves
                    // it as it was.
                    planInfoList = result.getData();
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (PlanInfo info : planInfoList) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", info.getTitle());
                        row.put("date", info.getCreateTime());
                        rows.add(row);
                    }
                    // Each row maps key title to tv_title and key date to tv_date in
                    // item_document; a plan with a null createTime shows an empty date.
                    lv_list.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_document,
                            new String[]{"title", "date"}, new int[]{R.id.tv_title, R.id.tv_date}));
                } else if (result.getRet() == 111) {
                    // ret 111 clears the saved login and sends the user to LoginActivity, closing
                    // the host activity.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // Network errors are ignored; the list keeps whatever it showed.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
}
