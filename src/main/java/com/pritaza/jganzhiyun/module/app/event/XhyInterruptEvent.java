/*
 * Event carrying one boolean interrupt flag, set at construction.
 */
package com.pritaza.jganzhiyun.module.app.event;

public class XhyInterruptEvent {
    public boolean interrupt;

    public XhyInterruptEvent(boolean interrupt) {
        this.interrupt = interrupt;
    }
}
