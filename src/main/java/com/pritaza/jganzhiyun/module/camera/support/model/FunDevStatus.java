/*
 * Reachability of a device; STATUS_UNKNOWN until a status or login answer sets it.
 */
package com.pritaza.jganzhiyun.module.camera.support.model;

public enum FunDevStatus {
    STATUS_UNKNOWN,
    STATUS_ONLINE,
    STATUS_OFFLINE
}
