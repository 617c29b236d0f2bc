/*
 * Retrofit endpoint that sends a GET to any full URL and returns the raw response body unparsed.
 */
package com.melrarel.ninghaistandingcommittee.utils.fileDisplay;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);
}
