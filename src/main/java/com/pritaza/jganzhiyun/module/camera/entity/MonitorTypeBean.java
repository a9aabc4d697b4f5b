/*
 * Holds an integer result code, a message, a camera type string and a token string, each with a
 * plain getter and setter. The code reads 0 and the strings read null until set. Unlike
 * MonitorBean, it is not Serializable.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

public class MonitorTypeBean {


    private int code;
    private String hk_token;
    private String camera_type;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setHk_token(String hk_token) {
        this.hk_token = hk_token;
    }

    public void setCamera_type(String camera_type) {
        this.camera_type = camera_type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getHk_token() {
        return hk_token;
    }

    public String getCamera_type() {
        return camera_type;
    }

    public String getMessage() {
        return message;
    }
}
