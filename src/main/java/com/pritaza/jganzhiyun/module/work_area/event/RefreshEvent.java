/*
 * Two public mutable fields and no methods; id defaults to 0 and msg to null until assigned.
 */
package com.pritaza.jganzhiyun.module.work_area.event;

public class RefreshEvent {
    public int id;
    public String msg;
}
