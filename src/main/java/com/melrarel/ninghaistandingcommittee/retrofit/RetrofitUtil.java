/*
 * Builds the app's Retrofit service once and hands it out statically. init reads the properties
 * asset and throws IOException when the baseUrl key is absent. It then sets up an OkHttp client
 * with 15-second connect and read timeouts and a Gson converter, and stores the generated proxy in
 * a static field. getService only returns that field, so init must run first; calling init again
 * replaces the proxy.
 */
package com.melrarel.ninghaistandingcommittee.retrofit;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * 网络请求库初始化：服务器地址读自 assets/config.properties 的 baseUrl
 */
public class RetrofitUtil {

    private static StandingCommitteeService service;

    public static void init(Context context) throws IOException {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open("config.properties");
        try {
            properties.load(in);
        } finally {
            // Closing in finally releases the asset stream even when load throws.
            in.close();
        }
        String baseUrl = properties.getProperty("baseUrl");
        if (baseUrl == null) {
            throw new IOException("baseUrl missing in config.properties");
        }
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(StandingCommitteeService.class);
    }

    /**
     * Null until init has succeeded.
     */
    public static StandingCommitteeService getService() {
        return service;
    }
}
