/*
 * A reply object that carries only the numeric result code.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

public class WorkAreaConmonInfo {

    private int message;

    public int getMessage() {
        return message;
    }
}
