/*
 * Pairs an alarm record with the id of the device it came from, so both travel as one object. Both
 * fields are package-private and stay null when the no-argument constructor is used and no setter
 * is called.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

import com.pritaza.jganzhiyun.module.camera.sdk.bean.AlarmInfoBean;

public class AlarmInfoMapEntity {

	AlarmInfoBean mAlarmInfo;
	String devId;





	public AlarmInfoMapEntity(){

	}

	public AlarmInfoMapEntity(AlarmInfoBean mAlarmInfo, String devId) {



		this.mAlarmInfo = mAlarmInfo;
		this.devId = devId;
	}

	public AlarmInfoBean getAlarmInfo() {
		return mAlarmInfo;
	}

	public String getDevId() {
		return devId;
	}

	public void setAlarmInfo(AlarmInfoBean mAlarmInfo) {
		this.mAlarmInfo = mAlarmInfo;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	};



}
