/*
 * Shows one image full screen. The URL comes from the "imgUrl" extra and is loaded with Glide, the
 * app icon is shown while it loads, and a tap on the image closes the screen.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrarel.ninghaistandingcommittee.R;

/**
 * 查看大图（extra "imgUrl"），点击关闭
 */
public class BrowseImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_img);
        ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("imgUrl")).placeholder(R.mipmap.icon).into(iv_img);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
