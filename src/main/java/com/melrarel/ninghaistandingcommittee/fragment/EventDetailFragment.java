/*
 * Shows a news or suggestion item in a WebView by loading a fixed HTML page and, when it finishes,
 * passing the intent's content to the page's GetInfosShow function. initViews reads the title,
 * content, flag, news id, isUrl, representativeSuggest label and deputyId from the host activity's
 * intent. When the label matches one of two fixed values, the bar's right image becomes a message
 * icon. Tapping the right button opens MessageBoardActivity with deputyId and the label. A
 * separate attachment button, hidden unless isUrl is "1", opens AttachmentActivity with the flag
 * and news id.
 */
package com.melrarel.ninghaistandingcommittee.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.AttachmentActivity;
import com.melrarel.ninghaistandingcommittee.activity.MessageBoardActivity;

import org.json.JSONObject;

public class EventDetailFragment extends BaseBarFragment {
    Button btn_to_view;
    WebView webView;
    int deputyId;
    String representativeSuggest;
    String content;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initViews(View rootView) {


        super.initViews(rootView);
        setView(R.layout.activity_event_detail);
        btn_to_view = rootView.findViewById(R.id.btn_to_view);
        String title = getActivity().getIntent().getStringExtra("title");
        content = getActivity().getIntent().getStringExtra("content");

        // These are final locals rather than fields, so that the click listener below can capture
        // them.
        final String flag = getActivity().getIntent().getStringExtra("flag");
        final String newsId = getActivity().getIntent().getStringExtra("newsId");
        String isUrl = getActivity().getIntent().getStringExtra("isUrl");
        // Kept in a field because onRightBtnClick later forwards it as modelType.
        representativeSuggest = getActivity().getIntent().getStringExtra("representativeSuggest");
        // Becomes 0 when the intent carries no deputyId extra.
        deputyId = getActivity().getIntent().getIntExtra("deputyId", 0);
        // Any isUrl value other than "1" hides the attachment button.
        if (!isUrl.equals("1")) {
            btn_to_view.setVisibility(View.GONE);
        }


        setTitle(title);
        // A null label, or any label other than the two checked below, hides the right image; only
        // those two labels show the message icon.
        if (representativeSuggest != null) {
            if (representativeSuggest.equals("代表建议") || representativeSuggest.equals("代表意见")) {
                Log.i("setRightImg", "设置setRightImg");
                setRightImg(R.mipmap.leave_message);
            } else {
                hideRightImg();
            }
        } else {
            hideRightImg();
        }
        // Runs after content is read, because the page-finished callback reads that field.
        LoadWebView(rootView);

        btn_to_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AttachmentActivity.class);
                i.putExtra("flag", flag);
                i.putExtra("newsId", newsId);
                Log.i("EDFnewsId", flag + "---" + newsId);
                startActivity(i);
            }
        });


    }


    @Override
    protected boolean isRightImg() {
        return true;
    }


    @Override
    protected void onRightBtnClick(View v) {
        super.onRightBtnClick(v);
        // deputyId is sent as a String: 42 becomes "42" through concatenation with "". modelType
        // carries the label, which may be null.
        Intent intent = new Intent(getActivity(), MessageBoardActivity.class);
        intent.putExtra("deputyId", deputyId + "");
        intent.putExtra("modelType", representativeSuggest);
        startActivity(intent);
    }

    @Override
    protected boolean hasBackBtn() {
        return true;
    }

    /**
     * The right button must exist for onRightBtnClick to be reached.
     */
    @Override
    protected boolean hasRightBtn() {
        return true;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void LoadWebView(View rootView) {
        //加载需要显示的网页
        showWaitDialog("加载中...");

        webView = rootView.findViewById(R.id.webView);

        // Lets the HTTPS page load HTTP subresources as well.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript must be on, because evaluateJavascript calls GetInfosShow, which the page
        // defines.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("https://meeting.example/h5/newsdetailshow.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // double quotes are shown as single quotes; JSONObject.quote escapes the rest of
                // the JS string literal, and evaluateJavascript does not URL-decode it
                content = content.replace('"', '\'');

                // Only content is passed. For example, content He said "hi" becomes He said 'hi',
                // which yields the script GetInfosShow("He said 'hi'").
                String script = "GetInfosShow(" + JSONObject.quote(content) + ")";

                // The null callback discards whatever the script returns.
                webView.evaluateJavascript(script, null);

                // Closes the dialog opened at the start of LoadWebView.
                hideWaitDialog();

            }
        });

    }
}
