package com.pritaza.jganzhiyun.module.smart_breaker.entity;

/**
 * A breaker user entry for UDPUtils.userManage; no fields are read yet.
 */
public class DeviceUser {
}
