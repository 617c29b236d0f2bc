/*
 * Adds a title bar above a content frame for subclasses. getLayoutId supplies the bar layout,
 * initViews wires the back and right-image buttons from the subclass's three boolean hooks, and
 * setView inflates the subclass layout into the frame. Subclasses must call super.initViews before
 * setTitle, setView or setRightImg, since those methods use views found there. It also owns one
 * reusable wait dialog.
 */
package com.melrarel.ninghaistandingcommittee.fragment;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrarel.ninghaistandingcommittee.R;

/**
 * 带标题栏的Fragment：返回按钮、标题、右边图片，下面是setView填充的内容区
 */
public abstract class BaseBarFragment extends BaseFragment {
    ImageView iv_back;
    TextView tv_title;
    ImageView iv_right;
    FrameLayout fl_content;
    private ProgressDialog waitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_bar;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        iv_back = (ImageView) rootView.findViewById(R.id.iv_bar_back);
        tv_title = (TextView) rootView.findViewById(R.id.tv_bar_title);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_bar_right);
        fl_content = (FrameLayout) rootView.findViewById(R.id.fl_bar_content);
        // Back finishes the whole host activity, not just this fragment.
        iv_back.setVisibility(hasBackBtn() ? View.VISIBLE : View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Visible only when both hooks return true; the click listener is set either way, but a
        // GONE view gets no taps.
        iv_right.setVisibility(hasRightBtn() && isRightImg() ? View.VISIBLE : View.GONE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick(v);
            }
        });
    }

    /**
     * 把布局填充到内容区，之后rootView.findViewById可以找到它的控件
     */
    protected void setView(int layoutId) {
        // attachToRoot true adds the inflated views to fl_content directly.
        LayoutInflater.from(getActivity()).inflate(layoutId, fl_content, true);
    }

    protected void setTitle(String title) {
        tv_title.setText(title);
    }

    protected void setRightImg(int resId) {
        iv_right.setImageResource(resId);
    }

    protected void hideRightImg() {
        iv_right.setVisibility(View.GONE);
    }

    protected abstract boolean hasBackBtn();

    protected abstract boolean hasRightBtn();

    protected abstract boolean isRightImg();

    protected void onRightBtnClick(View v) {
    }

    protected void showWaitDialog(String message) {
        // Created on first use and then reused, so repeated shows update the message of a single
        // dialog.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getActivity());
        }
        waitDialog.setMessage(message);
        waitDialog.show();
    }

    protected void hideWaitDialog() {
        // Calling hide before any show does nothing.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
