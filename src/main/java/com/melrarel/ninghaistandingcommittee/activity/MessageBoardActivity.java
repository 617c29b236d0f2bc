/*
 * Message board for one deputyId and modelType taken from the intent. initView loads the messages.
 * Send posts the typed text together with the reminder ids chosen in SelectReminderActivity, then
 * reloads on success. Every request map passes through signedBody. A ret of 111 from either call
 * clears the saved user and returns to login.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.GetBean;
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
 * 留言板：extras "deputyId"、"modelType"；列出留言，发送新留言（可选提醒对象）
 */
public class MessageBoardActivity extends TemplateActivity {

    /**
     * Request code used when opening the reminder picker.
     */
    private static final int REQUEST_REMIND = 1;
    ListView lv_message;
    EditText et_message;
    private String deputyId;
    private String modelType;
    /**
     * The reminder choice SelectReminderActivity answered with; sent with every following message.
     */
    private String checkStr = "";
    /**
     * Passed to the picker with checkStr so it can restore its ticks, and overwritten by the
     * picker's answer. It is not sent with the message.
     */
    private boolean checkAll = false;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_message_board);
        setTitle("留言板");
        deputyId = getIntent().getStringExtra("deputyId");
        modelType = getIntent().getStringExtra("modelType");
        lv_message = (ListView) findViewById(R.id.lv_message);
        et_message = (EditText) findViewById(R.id.et_message);
        findViewById(R.id.tv_remind).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_remind) {
            Intent intent = new Intent(this, SelectReminderActivity.class);
            // The current choice travels with the intent, so the picker opens with the previous
            // selection.
            intent.putExtra("checkStr", checkStr);
            intent.putExtra("checkAll", checkAll);
            startActivityForResult(intent, REQUEST_REMIND);
        } else if (v.getId() == R.id.btn_send) {
            sendMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 with data replaces the choice. Any other return, such as
        // RESULT_CANCELED when the picker is closed with back, keeps the previous choice.
        if (resultCode == 5 && data != null) {
            checkStr = data.getStringExtra("checkStr");
            checkAll = data.getBooleanExtra("checkAll", false);
        }
    }

    /**
     * Adds "sign" to the caller's own map, computed over every entry already in it, then wraps the
     * map as UTF-8 JSON. All fields must therefore be put before this call.
     */
    private RequestBody signedBody(HashMap<String, Object> hashMap) {
        String sign = SignGenerate.generate(hashMap);
        hashMap.put("sign", sign);
        String json = JsonHelper.hashMapToJson(hashMap);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    private void loadMessages() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deputyId", deputyId);
        hashMap.put("modelType", modelType);
        // Expects MyApplication.loginUser to be set; LoginActivity sets it on a successful login
        // or at startup from the saved user.
        hashMap.put("token", MyApplication.loginUser.getToken());
        RetrofitUtil.getService().get(signedBody(hashMap)).enqueue(new Callback<Result<List<GetBean>>>() {
            @Override
            public void onResponse(Response<Result<List<GetBean>>> response, Retrofit retrofit) {
                Result<List<GetBean>> result = response.body();
                if (result == null) {
                    Toast.makeText(MessageBoardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else if (result.getRet() == 200) {
                    // Each message becomes a two-line row: the name and createTime joined by two
                    // spaces, with the content below. Every load builds a new SimpleAdapter that
                    // replaces the old one.
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (GetBean bean : result.getData()) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", bean.getName() + "  " + bean.getCreateTime());
                        row.put("content", bean.getContent());
                        rows.add(row);
                    }
                    lv_message.setAdapter(new SimpleAdapter(MessageBoardActivity.this, rows,
                            android.R.layout.simple_list_item_2, new String[]{"title", "content"},
                            new int[]{android.R.id.text1, android.R.id.text2}));
                } else if (result.getRet() == 111) {
                    toLogin();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(MessageBoardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendMessage() {
        // Text that is only whitespace counts as empty, so no request is sent.
        String content = et_message.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("deputyId", deputyId);
        hashMap.put("modelType", modelType);
        hashMap.put("content", content);
        // remindIds carries the picker's last answer, unchanged from one send to the next.
        hashMap.put("remindIds", checkStr);
        hashMap.put("uid", MyApplication.loginUser.getUid());
        hashMap.put("token", MyApplication.loginUser.getToken());
        RetrofitUtil.getService().insert(signedBody(hashMap)).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Response<Result> response, Retrofit retrofit) {
                Result result = response.body();
                if (result == null) {
                    Toast.makeText(MessageBoardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else if (result.getRet() == 200) {
                    // The input is cleared and the list reloaded only on success, so the text
                    // stays in the field after a failure.
                    et_message.setText("");
                    Toast.makeText(MessageBoardActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    loadMessages();
                } else if (result.getRet() == 111) {
                    toLogin();
                } else {
                    Toast.makeText(MessageBoardActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(MessageBoardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void toLogin() {
        // Clearing the saved user stops LoginActivity's startup check from going straight back to
        // the main screen. finish drops this board from the back stack.
        SPHelper.clearLoginUser();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean hasBackBtn() {
        return true;
    }
}
