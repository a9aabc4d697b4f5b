/*
 * Declares an empty entity class with no fields or methods.
 */
package com.pritaza.jganzhiyun.module.work_area.entity;

public class WorkLogInfo {
}
