package com.pritaza.jganzhiyun.net.RxHttp;

/**
 * 接口应答：message 为结果码(1 成功)，messageText 为说明，data 为数据
 */
public class BaseResponse<T> {
    public int message;
    public String messageText;
    public T data;
}
