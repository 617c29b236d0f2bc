/*
 * Base for screens whose subclass supplies the layout id. onCreate sets that layout as content and
 * then calls initView, so views looked up in initView already exist. onClick from
 * View.OnClickListener is left for each subclass to implement.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Activity基类：设置布局后调用initView
 */
public abstract class BaseTemplateActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    protected abstract int getLayoutId();

    public void initView() {
    }

    /**
     * 为true时TemplateActivity隐藏标题栏
     */
    protected boolean fullScreen() {
        return false;
    }

    protected View inflateView(int layoutId) {
        // With a null parent, the layout params of the inflated root are not applied; the caller
        // attaches the view itself.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }
}
