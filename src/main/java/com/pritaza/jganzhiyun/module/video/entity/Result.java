package com.pritaza.jganzhiyun.module.video.entity;

/**
 * Cloud API result; code "200" is success.
 */
public class Result {

    private String code;

    public String getCode() {
        return code;
    }
}
