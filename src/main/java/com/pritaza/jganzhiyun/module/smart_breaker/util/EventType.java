/*
 * Declares an event-type enum that has no constants yet.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

public enum EventType {
    ;//事件类型
}
