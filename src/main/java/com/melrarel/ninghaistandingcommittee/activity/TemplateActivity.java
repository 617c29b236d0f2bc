/*
 * Supplies a shared screen frame for subclasses: a header bar with a title, a left back area and
 * two right-side controls, a content frame, and a progress overlay that swaps places with the
 * content. initView looks up these views in the layout from getLayoutId and sends their clicks to
 * onClick, which routes each header control to an overridable hook. Subclasses then fill the
 * content with setView or setFragment and drive the header with the title, right-control and
 * show/hide methods. Those methods use the view fields, so initView must have run before any of
 * them is called.
 */
package com.melrarel.ninghaistandingcommittee.activity;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;

/**
 * 配置Activity的Title，左右按钮
 */
public abstract class TemplateActivity extends BaseTemplateActivity {

    /**
     * 需要填充的内容布局
     */
    FrameLayout contentView;
    /**
     * Last fragment passed to setFragment; it is only stored here, and the fragment manager holds
     * the attached instance.
     */
    Fragment fragment;
    /**
     * 顶部标题栏布局
     */
    public RelativeLayout title;
    /**
     * 标题内容
     */
    TextView tvTitle;
    /**
     * 加载进度
     */
    FrameLayout progressHolder;
    /**
     * 标题栏左边按钮
     */
    ImageView imgViewLeft;
    /**
     * Right-side image control, made visible by setRightImg; its clicks reach onTitleRightIvClick.
     */
    ImageView templet_header_iv_right;
    /**
     * Clickable container around the left image; clicks on this container, not on imgViewLeft,
     * trigger onTitleLeftBtnClick.
     */
    LinearLayout linearViewLeft;
    /**
     * 标题栏右边按钮
     */
    TextView imgViewRight;

    @Override
    public void initView() {
        // The base class setup runs first, so the lookups below happen after it has done its own
        // work.
        super.initView();

        // Each id must exist in the layout from getLayoutId; a missing id gives null, and the
        // listener and visibility calls below then throw.
        contentView = (FrameLayout) findViewById(R.id.templet_content_view);
        title = (RelativeLayout) findViewById(R.id.templet_header);
        tvTitle = (TextView) findViewById(R.id.templet_header_title);
        progressHolder = (FrameLayout) findViewById(R.id.progressBar_holder);
        imgViewLeft = (ImageView) findViewById(R.id.templet_header_img_left);
        templet_header_iv_right= (ImageView) findViewById(R.id.templet_header_iv_right);
        linearViewLeft = (LinearLayout) findViewById(R.id.templet_header_linear_left);
        imgViewRight = (TextView) findViewById(R.id.templet_header_img_right);

        imgViewRight.setOnClickListener(this);

        // When fullScreen is true the header starts hidden, and showTitleBar can bring it back
        // later.
        if (fullScreen()) {
            title.setVisibility(View.GONE);
        }

        // The back image is only turned visible here; when hasBackBtn is false it keeps the
        // visibility set in the layout.
        if (hasBackBtn()) {
            imgViewLeft.setVisibility(View.VISIBLE);
        }

        // The left container and both right controls share this activity as their listener, and
        // onClick tells them apart by id.
        linearViewLeft.setOnClickListener(this);
        imgViewRight.setOnClickListener(this);
        templet_header_iv_right.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that initView looks up.
        return R.layout.activity_template;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a view with no matching case does nothing.
        switch (v.getId()) {
            case R.id.templet_header_linear_left:
                onTitleLeftBtnClick(v);
                break;
            case R.id.templet_header_img_right:
                onTitleRightBtnClick(v);
                break;
            case R.id.templet_header_iv_right://右边设置图片的点击
                onTitleRightIvClick(v);
                break;
        }
    }

    /**
     * 点击标题的右按钮
     */
    protected void onTitleRightBtnClick(View v) {

    }

    /**
     * Hook for the right image control shown by setRightImg; it is empty by default.
     */
    protected void onTitleRightIvClick(View v) {

    }

    /**
     * 点击标题的左按钮
     */
    protected void onTitleLeftBtnClick(View v) {
        // By default the left control acts like the system back key; subclasses override this to
        // intercept it.
        onBackPressed();
    }

    /**
     * Decides whether initView and setLeftBtnImg make the left back image visible.
     */
    protected abstract boolean hasBackBtn();

    protected final void setView(@LayoutRes int layoutId) {
        // Inflates the layout through the base class's inflateView, then adds the result as the
        // overload below does.
        setView(inflateView(layoutId));
    }

    /**
     * 添加View
     */
    protected final void setView(View view) {
        // Hides the progress overlay and shows the content frame, then adds the view to fill it;
        // each call adds another child rather than replacing earlier ones.
        progressHolder.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加标题
     */
    @Override
    public final void setTitle(int resId) {
        // Resolves the string resource and passes it to the String overload, which also makes the
        // title visible.
        setTitle(getString(resId));
    }

    public final void setTitle(String title) {
        // Visibility is forced on each time, which undoes setAllViewGone for the title.
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public final void setRightTitle(String title) {
        // Shows the right text control; its clicks go to onTitleRightBtnClick.
        imgViewRight.setVisibility(View.VISIBLE);
        imgViewRight.setText(title);
    }

    public void setRightImg(int resId) {
        // Shows the right image control; its clicks go to onTitleRightIvClick.
        templet_header_iv_right.setVisibility(View.VISIBLE);
        templet_header_iv_right.setImageResource(resId);
    }

    public final void hideRightImg() {
        templet_header_iv_right.setVisibility(View.GONE);
    }


    public final void setLeftRightBtnImg(int resId) {
        if (hasBackBtn()) {
            imgViewLeft.setVisibility(View.VISIBLE);
        }
    }

    public final void hideRightBtnImg() {
        imgViewRight.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    public final void showTitleBar() {
        // Undoes both fullScreen and hideTitleBar.
        title.setVisibility(View.VISIBLE);
    }


    /**
     * 设置左按钮图片
     */
    public final void setLeftBtnImg(int resId) {
        // Without a back button the image is left unchanged, so the call has no effect.
        if (hasBackBtn()) {
            imgViewLeft.setVisibility(View.VISIBLE);
            imgViewLeft.setImageResource(resId);
        }
    }

    protected final void setFragment(@Nullable Fragment fragment) {
        // Adds the fragment into the content frame rather than replacing its contents.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, but
        // the change may be lost on restore. Unlike setView, it leaves the progress and content
        // visibility as they are.
        this.fragment = fragment;
        getSupportFragmentManager().beginTransaction().add(R.id.templet_content_view, fragment).commitAllowingStateLoss();
    }

    public final View getContentView() {
        return contentView;
    }

    public final void hideTitleBar() {
        title.setVisibility(View.GONE);
    }

    /**
     * 全局把所有数据设置为隐藏
     */
    public void setAllViewGone() {
        // Hides only the title, the left image and the right text; the right image control and the
        // header bar keep their state.
        tvTitle.setVisibility(View.GONE);
        imgViewLeft.setVisibility(View.GONE);
        imgViewRight.setVisibility(View.GONE);
    }

    /**
     * 隐藏等待提示
     */
    public void hideProgress() {
        // Reverses showProgress: the overlay goes away and the content becomes visible again.
        progressHolder.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示等待提示
     */
    public void showProgress() {
        // The overlay is brought to the front so it draws above the other children of its parent,
        // and the content stays hidden while waiting.
        if (progressHolder != null) {
            progressHolder.bringToFront();
            progressHolder.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
