/*
 * Creates Retrofit service proxies that return RxJava2 types and use Gson for conversion. Each
 * createApi call builds a new OkHttpClient and Retrofit, so nothing is cached between calls. The
 * one-argument-URL overload reads SERVER_IP and SERVER_PORT at call time, so a change of server
 * applies to the next createApi.
 */
package com.pritaza.jganzhiyun.net.RxHttp;

import com.pritaza.jganzhiyun.util.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 接口工厂。默认地址为当前登录的服务器 http://SERVER_IP:SERVER_PORT/azy/app/sign/；
 * changeTimeOut 为 true 时使用较长的超时(下载等耗时请求)。
 */
public class RetrofitHelper {
    private static final RetrofitHelper INSTANCE = new RetrofitHelper();

    public static RetrofitHelper getInstance() {
        return INSTANCE;
    }

    public <T> T createApi(Class<T> clazz, boolean changeTimeOut) {
        // Retrofit requires the base URL to end with "/", which the address built here does.
        return createApi(clazz, "http://" + Constants.SERVER_IP + ":" + Constants.SERVER_PORT + "/azy/app/sign/", changeTimeOut);
    }

    public <T> T createApi(Class<T> clazz, String baseUrl, boolean changeTimeOut) {
        // 60 seconds for long requests, otherwise 15. The same value applies to connect, read and
        // write separately.
        long timeout = changeTimeOut ? 60 : 15;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
    }
}
