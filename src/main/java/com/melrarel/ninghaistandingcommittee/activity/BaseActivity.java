/*
 * Hosts one Fragment in R.id.fragment_container of activity_base. onCreate sets that layout and
 * then calls initViews, where a subclass can pass its fragment to setFragment.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.melrarel.ninghaistandingcommittee.R;

/**
 * 承载一个Fragment的Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initViews();
    }

    public void initViews() {
    }

    protected void setFragment(Fragment fragment) {
        // This adds and commits rather than replacing, so each call puts one more fragment into
        // the container.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
