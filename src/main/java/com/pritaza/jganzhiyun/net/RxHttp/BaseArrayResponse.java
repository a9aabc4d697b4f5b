/*
 * The same reply shape as BaseResponse, except that data is a list.
 */
package com.pritaza.jganzhiyun.net.RxHttp;

import java.util.List;

/**
 * 数据为列表的接口应答
 */
public class BaseArrayResponse<T> {
    public int message;
    public String messageText;
    public List<T> data;
}
