/*
 * Lazily created singleton that implements ApiService by delegating to Retrofit proxies, which
 * RetrofitHelper builds on each call. Task-list requests use the default base URL and go through
 * RxUtils' scheduler transformer. Downloads use a separate base URL.
 */
package com.pritaza.jganzhiyun.module.new_work.api;

import com.pritaza.jganzhiyun.net.RxHttp.BaseArrayResponse;
import com.pritaza.jganzhiyun.net.RxHttp.RetrofitHelper;
import com.pritaza.jganzhiyun.net.RxHttp.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApiSource implements ApiService {
    /**
     * The field is volatile so that threads passing the unsynchronized null check see a fully
     * constructed instance.
     */
    private static volatile ApiSource instance;

    private ApiService getApi() {
        return RetrofitHelper.getInstance().createApi(ApiService.class,false);
    }

    private ApiService getApi(String url,boolean changeTimeOut) {
        return RetrofitHelper.getInstance().createApi(ApiService.class,url,changeTimeOut);
    }

    public static ApiSource getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both constructing one.
        if (instance == null) {
            synchronized (ApiSource.class) {
                if (instance == null) {
                    instance = new ApiSource();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<BaseArrayResponse<String>> getWorkMainTaskList(Map<String, Object> map){
        return getApi().getWorkMainTaskList(map)
                .compose(RxUtils.rxSchedulerHelper());
    }

    @Override
    public Call<ResponseBody> downloadFile(String fileUrl) {
        // The base URL comes from the jganzhiyun.download system property, with a built-in default
        // when the property is unset; an absolute fileUrl passed to @Url replaces the base URL.
        return getApi(System.getProperty("jganzhiyun.download", "http://203.0.113.10:8070"),false).downloadFile(fileUrl);
    }
}
