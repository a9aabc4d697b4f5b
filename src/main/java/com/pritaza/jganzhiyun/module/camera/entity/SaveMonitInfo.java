/*
 * Holds an integer result code and a message as public fields, nothing else.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

public class SaveMonitInfo {


    public int code;
    public String message;

}
