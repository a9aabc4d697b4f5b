/*
 * Public mutable fields pair an integer message code with a file name.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

public class UpLoadImg {
    public int message;
    public String file_name;
}
