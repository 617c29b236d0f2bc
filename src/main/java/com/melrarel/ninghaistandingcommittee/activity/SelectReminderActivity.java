/*
 * Lets the user pick which people receive a reminder and returns that choice to the caller.
 * initView reads the previous choice from the intent as comma-separated ids plus an all-selected
 * flag, then netWorkAction fetches the person list. On success, initListView marks the people
 * whose id is in the previous choice and shows them through BoostPersonAdapter. This activity is
 * registered as the adapter's check listener, so the all checkbox can follow the rows. The right
 * title button returns the adapter's check string and the checkbox state with result code 5, then
 * closes the screen.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.DutyPerson;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SignGenerate;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 选择 通知对象
 */
public class SelectReminderActivity extends TemplateActivity
        implements BoostPersonAdapter.OnCheckListener {
    private ListView boostPersonListView;
    private BoostPersonAdapter adapter;
    /**
     * Previous choice split into id strings; "3,7,12" gives "3", "7" and "12".
     */
    private String[] lastChecks;
    /**
     * List view of lastChecks, used for the id lookups in initListView.
     */
    private List<String> datas;
    private CheckBox cb_all;
    /**
     * Starts empty and is replaced by the server list on a 200 response.
     */
    private List<DutyPerson> dutyPersonList;
    private boolean isAll;
    private int projectId;
    private LoginUser loginUser;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_select_reminder);
        setTitle("选择提醒对象");
        setRightTitle("确定");
        boostPersonListView = (ListView) findViewById(R.id.person_list);
        cb_all = (CheckBox) findViewById(R.id.all_check);
        loginUser = MyApplication.loginUser;

        Intent intent = getIntent();
        String lastChecks = intent.getStringExtra("checkStr");
        // The caller must pass checkStr; the escaped comma splits it into one string per id.
        this.lastChecks = lastChecks.split("\\,");
        isAll = intent.getBooleanExtra("checkAll", false);
        cb_all.setChecked(isAll);
        // Arrays.asList wraps the array as a fixed-size list, which is enough for the contains
        // checks in initListView.
        datas = Arrays.asList(this.lastChecks);
        dutyPersonList = new ArrayList<>();
        netWorkAction();
    }

    @Override
    protected void onTitleRightBtnClick(View view) {
        super.onTitleRightBtnClick(view);
        Intent intent = new Intent();
        // adapter is only set after the person list loads; until then confirm hands back the
        // choice it was given.
        intent.putExtra("checkStr", adapter == null ? getIntent().getStringExtra("checkStr") : adapter.getCheckStr());
        intent.putExtra("checkAll", cb_all.isChecked());
        // Result code 5 with the checkStr and checkAll extras is what the calling screen receives.
        setResult(5,intent);
        finish();
    }

    private void initListView(){
        for (int i=0;i<dutyPersonList.size();i++){
            DutyPerson dutyPerson = dutyPersonList.get(i);
            // Ids are compared as strings, so person id 7 is marked when the previous choice holds
            // "7".
            if (datas.contains(dutyPerson.getId()+"")){
                dutyPersonList.get(i).setSelected(true);
            }
        }
        // The adapter is created after the selections are marked, so it shows the previous choice
        // from the start.
        adapter = new BoostPersonAdapter(this, R.layout.item_duty_person_select, dutyPersonList);
        boostPersonListView.setAdapter(adapter);
        adapter.setOnCheckListener(this);
        // This listener is set only once the list exists. Checking the box selects every person
        // and clearing it deselects all, and then the adapter redraws from the updated list.
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_all.isChecked()){
                    for (int i=0;i<dutyPersonList.size();i++){
                        dutyPersonList.get(i).setSelected(true);
                    }
                }else{
                    for (int i=0;i<dutyPersonList.size();i++){
                        dutyPersonList.get(i).setSelected(false);
                    }
                }
                adapter.updateItem(dutyPersonList);
            }
        });
    }

    private void netWorkAction() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("token",loginUser.getToken());
        String sign = SignGenerate.generate(params);
        params.put("sign",sign);
        String json = JsonHelper.hashMapToJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().listPerson(body).enqueue(new Callback<Result<List<DutyPerson>>>() {
            @Override
            public void onResponse(Response<Result<List<DutyPerson>>> response, Retrofit retrofit) {
                Result<List<DutyPerson>> result = response.body();
                // 200 means success and 111 an expired login, which clears the stored user and
                // returns to login. Any other code, or no body, leaves the list empty, with no adapter.
                if (result == null) {
                    return;
                }
                if (result.getRet() == 200) {
                    dutyPersonList = result.getData();
                    initListView();
                } else if (result.getRet() == 111) {
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(SelectReminderActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the screen closes and shows a short toast; no result is set
                // on this path.
                finish();
                Toast.makeText(SelectReminderActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected boolean hasBackBtn() {
        return false;
    }

    @Override
    public void OnNoneCheck() {
        cb_all.setChecked(false);
    }

    @Override
    public void OnAllCheck() {
        cb_all.setChecked(true);
    }
}
