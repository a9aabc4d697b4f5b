/*
 * Event carrying one public int status, set at construction.
 */
package com.pritaza.jganzhiyun.module.app.event;

public class XhyLockLogEvent {
    public int status;

    public XhyLockLogEvent(int status) {
        this.status = status;
    }
}
