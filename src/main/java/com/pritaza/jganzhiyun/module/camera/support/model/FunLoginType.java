package com.pritaza.jganzhiyun.module.camera.support.model;

/**
 * LOGIN_BY_LOCAL: devices are used without a cloud account; LOGIN_BY_INTENTT: through the
 * account (the default).
 */
public enum FunLoginType {
    LOGIN_BY_INTENTT,
    LOGIN_BY_LOCAL
}
