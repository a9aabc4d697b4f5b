/*
 * Two enum key constants with no fields or methods.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

public enum ValueKeys {
	
	SDK_INIT_PARAMS,
	DEVICE_SERIAL
	
	;
	
}
