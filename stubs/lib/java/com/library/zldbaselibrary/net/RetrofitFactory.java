// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.library.zldbaselibrary.net.resp.BaseResp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import cn.misatix.dating.utils.EnvironmentUtil;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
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
                    .addConverterFactory(new OriginJsonConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            mBaseUrl = baseUrl;
        }
        return mRetrofit.create(service);
    }

    /**
     * Keeps the answer's raw JSON on the BaseResp (for ReqException.getOriginJsonStr()); a failed
     * answer whose data doesn't fit the success type is read without its data.
     */
    private static final class OriginJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return body -> {
                String raw = body.string();
                Object value;
                try {
                    value = delegate.convert(ResponseBody.create(body.contentType(), raw));
                } catch (RuntimeException e) {
                    JsonObject json = JsonParser.parseString(raw).getAsJsonObject();
                    if (!json.has("status") || json.get("status").getAsInt() == 1) {
                        throw e;
                    }
                    json.remove("data");
                    value = delegate.convert(ResponseBody.create(body.contentType(), json.toString()));
                }
                if (value instanceof BaseResp) {
                    ((BaseResp<?>) value).setOriginJson(raw);
                }
                return value;
            };
        }
    }
}
