/*
 * Retrofit service declaring one form-encoded POST. It sends a map of fields as URL-encoded form
 * data and emits the server's BaseResponse wrapping a String.
 */
package com.pritaza.jganzhiyun.module.video.api;

import com.pritaza.jganzhiyun.net.RxHttp.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("IsolatingSwitch/addIsolatingSwitch")
    Observable<BaseResponse<String>> saveSmartSwitch(@FieldMap Map<String, Object> requestMap);
}
