/*
 * Declares Retrofit endpoints: a form-encoded POST that fetches the work task list, and a GET that
 * downloads any URL as a raw body.
 */
package com.pritaza.jganzhiyun.module.new_work.api;

import com.pritaza.jganzhiyun.net.RxHttp.BaseArrayResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST("task/findTask")
    Observable<BaseArrayResponse<String>> getWorkMainTaskList(@FieldMap Map<String, Object> map);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
