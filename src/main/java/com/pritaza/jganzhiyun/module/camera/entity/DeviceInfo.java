/*
 * Plain holder for a device id plus the user name and password used with it. Each getter returns
 * what its setter last stored, or null if it was never set.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

public class DeviceInfo {

	private String devDevId;

	private String devUserName;
	private String devPassword;

	public String getDevDevId() {
		return devDevId;
	}
	 
	public void setDevDevId(String id) {
		this.devDevId = id;
	}

	public String getDevUserName() {
		return devUserName;
	}
	public void setDevUserName(String userName) {
		this.devUserName = userName;
	}
	public String getDevPassword() {
		return devPassword;
	}
	public void setDevPassword(String devPassword) {
		this.devPassword = devPassword;
	}
	
	
}
