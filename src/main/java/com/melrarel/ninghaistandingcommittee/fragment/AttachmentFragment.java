/*
 * Lists the attachments of one item and, on a tap, downloads the chosen file into the cache
 * directory and hands it to a viewer app. initViews reads the flag and newsId extras from the host
 * activity's intent. getData picks one of six endpoints by flag and fills the list with the
 * returned names. A tap passes the matching entry to download, which writes the file and then
 * calls openFile. The attachments field ties these steps together, since list positions index into
 * it.
 */
package com.melrarel.ninghaistandingcommittee.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melrarel.ninghaistandingcommittee.MyApplication;
import com.melrarel.ninghaistandingcommittee.R;
import com.melrarel.ninghaistandingcommittee.activity.LoginActivity;
import com.melrarel.ninghaistandingcommittee.entity.AttachmentResult;
import com.melrarel.ninghaistandingcommittee.retrofit.RetrofitUtil;
import com.melrarel.ninghaistandingcommittee.retrofit.StandingCommitteeService;
import com.melrarel.ninghaistandingcommittee.utils.JsonHelper;
import com.melrarel.ninghaistandingcommittee.utils.SPHelper;
import com.melrarel.ninghaistandingcommittee.utils.SignGenerate;
import com.melrarel.ninghaistandingcommittee.utils.fileDisplay.LoadFileApi;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 附件列表：按flag取附件，点击下载到缓存目录后用系统应用打开
 */
public class AttachmentFragment extends BaseBarFragment {
    ListView lv_list;
    /**
     * Replaced by the response list; names are built from it in order, so a row's position is its
     * index here.
     */
    List<AttachmentResult.DataBean> attachments = new ArrayList<>();

    @Override
    public void initViews(View rootView) {
        // Must run first: it finds fl_content, which setView inflates into.
        super.initViews(rootView);
        setView(R.layout.fragment_list);
        setTitle("附件");
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(attachments.get(position));
            }
        });
        // Both extras are read as strings, matching the "" + id the list screens send; a missing
        // extra arrives as null.
        String flag = getActivity().getIntent().getStringExtra("flag");
        String newsId = getActivity().getIntent().getStringExtra("newsId");
        getData(flag, newsId);
    }

    void getData(String flag, String newsId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", newsId);
        params.put("token", MyApplication.loginUser.getToken());
        // Computed before "sign" is added, so the signature is made from id and token alone.
        String sign = SignGenerate.generate(params);
        params.put("sign", sign);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.hashMapToJson(params));
        StandingCommitteeService service = RetrofitUtil.getService();
        Call<AttachmentResult> call;
        // Constant-first equals keeps a null flag from throwing; e.g. "WorkSchedule" selects
        // WorkScheduleAttach, and null or any unlisted flag falls through to getAttachUrl.
        if ("deputy".equals(flag)) {
            call = service.getAttachUrl2(body);
        } else if ("WorkDocument".equals(flag)) {
            call = service.WorkDocumentAttach(body);
        } else if ("WorkSchedule".equals(flag)) {
            call = service.WorkScheduleAttach(body);
        } else if ("oaDocument".equals(flag)) {
            call = service.oaDocumentAttach(body);
        } else if ("meeting".equals(flag)) {
            call = service.meetingAttach(body);
        } else {
            call = service.getAttachUrl(body);
        }
        call.enqueue(new Callback<AttachmentResult>() {
            @Override
            public void onResponse(Response<AttachmentResult> response, Retrofit retrofit) {
                AttachmentResult result = response.body();
                // A null body ends here with no message.
                if (result == null) {
                    return;
                }
                if (result.getRet() == 200 && result.getData() != null) {
                    attachments = result.getData();
                    List<String> names = new ArrayList<>();
                    for (AttachmentResult.DataBean db : attachments) {
                        names.add(db.getName());
                    }
                    lv_list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
                } else if (result.getRet() == 111) {
                    // On ret 111 the saved login is cleared, LoginActivity is opened, and the host
                    // activity is finished so back does not return to it.
                    SPHelper.clearLoginUser();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // Failures are ignored; the list stays as it was.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 下载附件到缓存目录；回调放到主线程执行
     */
    void download(AttachmentResult.DataBean attachment) {
        // The file is named after the attachment, so two attachments with the same name overwrite
        // one cache file.
        final File file = new File(getActivity().getCacheDir(), attachment.getName());
        // Posting through this handler keeps the dialog, Toast and startActivity calls in the
        // callbacks below on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        String url = attachment.getUrl();
        // A fresh client is built per tap, based on the URL's directory: ".../files/a.pdf" gives
        // ".../files/", ending in the slash the builder requires. A URL with no '/' gives an empty
        // base, which the builder rejects.
        LoadFileApi api = new retrofit2.Retrofit.Builder()
                .baseUrl(url.substring(0, url.lastIndexOf('/') + 1))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        handler.post(runnable);
                    }
                })
                .build().create(LoadFileApi.class);
        // Both callbacks hide the dialog first, so it closes on success and on failure.
        showWaitDialog("下载中...");
        api.loadPdfFile(url).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                hideWaitDialog();
                try {
                    // A bad status or an empty body becomes an IOException and shares the
                    // write-error toast; the "HTTP 404" text itself is never shown.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // bytes() holds the whole file in memory; try-with-resources closes the stream
                    // even when write throws.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(response.body().bytes());
                    }
                    openFile(file);
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                hideWaitDialog();
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void openFile(File file) {
        String name = file.getName();
        // The extension is the text after the last '.', lowercased: "Report.PDF" gives "pdf". A
        // name with no '.' uses the whole name, which usually maps to no type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        // The authority must match a FileProvider declared for the app whose paths cover the cache
        // directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.melrarel.ninghaistandingcommittee.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The viewer can read the content URI only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The back button is shown and the right image is hidden.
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
}
