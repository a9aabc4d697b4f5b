package com.pritaza.jganzhiyun.module.app.entity;

/**
 * AccountRequest.getErrorConnect(备用服务器查询)的应答类型；目前没有调用方读取其内容。
 */
public class ErrorConnectInfo {
}
