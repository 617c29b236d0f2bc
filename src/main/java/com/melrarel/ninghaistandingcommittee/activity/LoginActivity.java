/*
 * Start screen of the app. If a user is already saved through SPHelper, the form is skipped.
 * Otherwise login sends the account and password as signed JSON. On ret 200 it saves the returned
 * user, puts it in MyApplication.loginUser and opens MainActivity.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.entity.LoginUser;
import com.melrarel.ninghaistandingcommittee.entity.Result;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SignGenerate;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 登录界面（启动页）：已保存登录用户时直接进入主界面
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_account;
    EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the form never shows for a saved user. finish
        // removes this screen from the back stack, and return skips the form setup.
        LoginUser user = SPHelper.getUserMsg();
        if (user != null) {
            MyApplication.loginUser = user;
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password are kept. If
        // either field is empty, a toast is shown and no request is made.
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString();
        if (account.length() == 0 || password.length() == 0) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("account", account);
        hashMap.put("password", password);
        // The sign is computed over account and password only, before "sign" itself is added to
        // the map and the map becomes the JSON body.
        String sign = SignGenerate.generate(hashMap);
        hashMap.put("sign", sign);
        String json = JsonHelper.hashMapToJson(hashMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().getLoginMsg(body).enqueue(new Callback<Result<LoginUser>>() {
            @Override
            public void onResponse(Response<Result<LoginUser>> response, Retrofit retrofit) {
                Result<LoginUser> result = response.body();
                // A null body, for instance from an HTTP error status, is reported the same way as
                // a network failure.
                if (result == null) {
                    Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else if (result.getRet() == 200) {
                    // The user is saved before MainActivity starts, so the next launch takes the
                    // early path in onCreate.
                    SPHelper.saveUserMsg(result.getData());
                    MyApplication.loginUser = result.getData();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    // For any other ret, the server's msg is shown and the user stays on the form.
                    Toast.makeText(LoginActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
