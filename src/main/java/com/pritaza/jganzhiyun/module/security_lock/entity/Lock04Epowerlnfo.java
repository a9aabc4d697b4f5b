package com.pritaza.jganzhiyun.module.security_lock.entity;

/**
 * Response of the 04E lock power upload; the caller reads none of its fields.
 */
public class Lock04Epowerlnfo {
}
