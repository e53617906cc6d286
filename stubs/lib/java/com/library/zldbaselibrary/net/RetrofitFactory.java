// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.net;

import java.util.concurrent.TimeUnit;

import cn.misatix.dating.utils.EnvironmentUtil;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static final RetrofitFactory INSTANCE = new RetrofitFactory();

    private Retrofit mRetrofit;
    private String mBaseUrl;

    private RetrofitFactory() {
    }

    public static RetrofitFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Builds on EnvironmentUtil.getBaseUrl(), again whenever that URL changes.
     */
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = EnvironmentUtil.getBaseUrl();
        if (!baseUrl.equals(mBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            mBaseUrl = baseUrl;
        }
        return mRetrofit.create(service);
    }
}
