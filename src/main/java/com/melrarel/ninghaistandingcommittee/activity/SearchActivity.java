/*
 * Lets the user enter a keyword and shows a four-column grid of categories loaded from the server,
 * keeping the choices in shared preferences. initView prefills the search box from the stored
 * keyword, wires the reset and confirm buttons and calls getData. getData posts a signed request
 * for the entries under a fixed parent id. Its callback appends them to mTitleDataList, and
 * initRecyclerView then hands that list to a SearchAdapter in the grid. Both buttons write
 * preferences before closing the screen, so later reads of those keys see the new values.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.adapter.SearchAdapter;
import com.melrarel.ninghaistandingcommittee.entity.BasicDataSetbyParentIdBean;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SharedPrefUtils;
import com.melrarel.ninghaistandingcommittee.utils.SignGenerate;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SearchActivity extends TemplateActivity {
    private String json;
    RecyclerView rv_stores;
    TextView tv_retset, tv_comfirm;
    EditText et_search;
    SearchAdapter searchAdapter;
    /**
     * Category entries shown in the grid; SearchAdapter is given this list directly.
     */
    List<BasicDataSetbyParentIdBean.DataBean> mTitleDataList = new ArrayList<>();
    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_search);//绑定布局
        setTitle("");
        et_search = (EditText) findViewById(R.id.et_search);
        // Falls back to an empty default when no keyword has been stored.
        et_search.setText(SharedPrefUtils.getString("keysWords", ""));
        tv_retset = (TextView) findViewById(R.id.tv_retset);
        tv_retset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset stores -1 for nowSelect and empties the keyword and the document type
                // before closing, so the next prefill of the search box is blank.
                SharedPrefUtils.saveInt("nowSelect", -1);
                SharedPrefUtils.saveString("keysWords", "");
                SharedPrefUtils.saveString("documentType", "");
                finish();
            }
        });
        tv_comfirm = (TextView) findViewById(R.id.tv_comfirm);
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves only the typed keyword; nowSelect and documentType keep whatever
                // values they already had.
                SharedPrefUtils.saveString("keysWords", et_search.getText().toString());
                finish();
            }
        });
        getData();
    }
    //获取数据
    void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", MyApplication.loginUser.getToken());
        // The sign is taken while params has only the token; parentId and sign are added after it.
        String sign = SignGenerate.generate(params);
        params.put("parentId", 484);
        params.put("sign", sign);
        json = JsonHelper.hashMapToJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitUtil.getService().getBasicDataSetbyParentId(body).enqueue(new Callback<BasicDataSetbyParentIdBean>() {
            @Override
            public void onResponse(Response<BasicDataSetbyParentIdBean> response, Retrofit retrofit) {
                Log.i("SearchActivity", "" + response.body());
                // A null body or data list leaves the grid unbuilt. Items are appended, so a second
                // call would duplicate categories.
                if (response.body() == null || response.body().getData() == null) {
                    return;
                }
                for (BasicDataSetbyParentIdBean.DataBean db : response.body().getData()) {
                    mTitleDataList.add(db);
                }
                // Logs every entry now in the list, so any entries added earlier show up alongside
                // the new ones.
                for (BasicDataSetbyParentIdBean.DataBean db : mTitleDataList) {
                    Log.i("SearchActivity1", "" + db);
                }
                initRecyclerView();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected boolean hasBackBtn() {
        return false;
    }

    //初始化分类列表
    void initRecyclerView() {
        rv_stores = (RecyclerView) findViewById(R.id.rv_stores);
        // Four columns: ten categories fill rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(SearchActivity.this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_stores.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the grid does not pass its scrolling on to an enclosing
        // scrolling view.
        rv_stores.setNestedScrollingEnabled(false);
        searchAdapter = new SearchAdapter(mTitleDataList);
        rv_stores.setAdapter(searchAdapter);

    }

}
