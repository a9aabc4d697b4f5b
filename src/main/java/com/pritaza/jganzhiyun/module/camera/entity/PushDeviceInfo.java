/*
 * Pairs a device serial string with its device info struct. Identity rests on the serial alone, so
 * hash-based sets and maps keep one entry per serial.
 */
package com.pritaza.jganzhiyun.module.camera.entity;

import com.pritaza.jganzhiyun.module.camera.sdk.struct.SDBDeviceInfo;

public class PushDeviceInfo {

	private String sn;
	private SDBDeviceInfo info;
	
	
	public PushDeviceInfo() {
		super();
	}
	public PushDeviceInfo(String sn, SDBDeviceInfo info) {
		super();
		this.sn = sn;
		this.info = info;
	}
	
	/**
	 * Two instances are equal when their sn values are equal. info is ignored, so records with the
	 * same sn but different info count as duplicates.
	 */
	@Override
	public boolean equals(Object o) {
		 if (o instanceof PushDeviceInfo) {
			return getSn().equals(((PushDeviceInfo)o).getSn());
		}
		return false;
	}
	/**
	 * Hashes only sn to stay consistent with equals; a null sn hashes to 0.
	 */
	@Override
	public int hashCode() {
		return sn == null ? 0 : sn.hashCode();
	}
	public SDBDeviceInfo getInfo() {
		return info;
	}
	public String getSn() {
		return sn;
	}
	public void setInfo(SDBDeviceInfo info) {
		this.info = info;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	@Override
	public String toString() {
		return "PushDeviceInfo [sn=" + sn + ", info=" + info + "]";
	}
	
	
}
