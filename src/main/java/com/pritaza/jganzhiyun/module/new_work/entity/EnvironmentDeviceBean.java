package com.pritaza.jganzhiyun.module.new_work.entity;

/**
 * Response of the environment device list request; no caller reads its fields.
 */
public class EnvironmentDeviceBean {
}
