/*
 * Shows a meeting's details by loading a fixed HTML page into a WebView and, once the page has
 * loaded, calling the page's getInfos function with values read from the host activity's intent.
 * initViews reads title, content, status, meeting time, site, flag and news id into fields, then
 * calls LoadWebView, whose page-finished callback reads those fields later. A button, hidden
 * unless the isUrl extra is "1", opens AttachmentActivity with the flag and news id. A wait dialog
 * stays up from the start of the load until the script has been sent.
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

import org.json.JSONObject;

public class EventDetail2Fragment extends BaseBarFragment {

    Button btn_to_view;
    WebView webView;
    String title;
    String content;
    String status, mtTime, mtSite;
    String flag, newsId;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initViews(View rootView) {


        super.initViews(rootView);
        setView(R.layout.activity_event_detail2);
        btn_to_view = rootView.findViewById(R.id.btn_to_view);
        title = getActivity().getIntent().getStringExtra("title");
        content = getActivity().getIntent().getStringExtra("content");
        status = getActivity().getIntent().getStringExtra("status");
        mtTime = getActivity().getIntent().getStringExtra("mtTime");
        mtSite = getActivity().getIntent().getStringExtra("mtSite");
        Log.i("五个:", "c:" + content + "---t:" + title + "---s:" + status + "---m:" + mtSite + "---m:" + mtSite);

        flag = getActivity().getIntent().getStringExtra("flag");
        newsId = getActivity().getIntent().getStringExtra("newsId");
        String isUrl = getActivity().getIntent().getStringExtra("isUrl");
        // Any isUrl value other than "1" hides the attachment button; only "1" leaves it visible.
        if (!isUrl.equals("1")) {
            btn_to_view.setVisibility(View.GONE);
        }


        setTitle(title);
        hideRightImg();
        // Runs after every field is read, because the page-finished callback reads title, status,
        // mtTime, content and mtSite.
        LoadWebView(rootView);

        // The listener reads the flag and newsId fields at click time and forwards them under the
        // same extra keys.
        btn_to_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AttachmentActivity.class);
                i.putExtra("flag", flag);
                i.putExtra("newsId", newsId);
                startActivity(i);
            }
        });


    }

    /**
     * These bar hooks give a back button, no right button and no right image.
     */
    @Override
    protected boolean hasBackBtn() {
        return true;
    }

    @Override
    protected boolean hasRightBtn() {
        return false;
    }

    @Override
    protected boolean isRightImg() {
        return false;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void LoadWebView(View rootView) {
        //加载需要显示的网页
        showWaitDialog("加载中...");

        webView = (WebView) rootView.findViewById(R.id.webView);

        // Lets the HTTPS page load HTTP subresources as well.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript must be on, because evaluateJavascript calls a function that the page
        // defines.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("https://meeting.example/h5/allmeetingDetailPage.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires once the page has loaded, so getInfos is defined by the time the script
                // runs.
                super.onPageFinished(view, url);

                // double quotes in the content are shown as single quotes; JSONObject.quote escapes
                // each value as a JS string literal, and evaluateJavascript does not URL-decode it
                content = content.replace('"', '\'');


                // The argument order title, status, mtTime, content, mtSite must match getInfos's
                // parameters; for example, a title of Budget becomes the first argument "Budget".
                String script = "getInfos(" + JSONObject.quote(title) + "," + JSONObject.quote(status) + "," + JSONObject.quote(mtTime) + "," + JSONObject.quote(content) + "," + JSONObject.quote(mtSite) + ")";

                // The null callback discards whatever the script returns.
                webView.evaluateJavascript(script, null);

                // Closes the dialog opened at the start of LoadWebView.
                hideWaitDialog();

            }
        });

    }
}
