/*
 * Setters fill the parsed fields one at a time, and setOrginalFileInfo keeps its own copy of the
 * raw answer bytes. getFileTime turns the date and the two seconds-since-midnight values into one
 * display string. Only devIdno, beginTime, chn, fileType and the raw bytes can be read back.
 */
package com.pritaza.jganzhiyun.module.video.entity;

import java.util.Arrays;
import java.util.Locale;

/**
 * One record file found on a 4G video device: the fields parsed from the search answer
 * ("name;year;month;day;begin;end;…;chn;length;type;location;svrId") and the raw answer, which
 * playback sends back to the device.
 */
public class RecordFile {

    private String devIdno;
    private String name;
    private String fileInfo;
    private int year;
    private int month;
    private int day;
    /** Seconds since midnight. */
    private int beginTime;
    /**
     * Seconds since midnight, like beginTime.
     */
    private int endTime;
    private int chn;
    private int fileLength;
    private int fileType;
    private int location;
    private int svrId;
    private boolean isPlaying;
    private byte[] orginalFile;
    private int orginalLen;

    /** 0 is a normal record, 1 an alarm record (the search's type filter). */
    public static String sGetFileTypeRsID(int fileType) {
        // Any value other than 1, for example 2, gives the normal-record label.
        return fileType == 1 ? "报警录像" : "常规录像";
    }

    public void setOrginalFileInfo(byte[] info, int length) {
        // The copy has the whole array length, not length, so later writes to the caller's buffer
        // don't reach it; the useful byte count is kept apart in orginalLen. A null info throws
        // NullPointerException here.
        orginalFile = Arrays.copyOf(info, info.length);
        orginalLen = length;
    }

    public byte[] getOrginalFile() {
        return orginalFile;
    }

    public int getOrginalLen() {
        return orginalLen;
    }

    /** "yyyy-MM-dd HH:mm:ss-HH:mm:ss". */
    public String getFileTime() {
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%04d-%02d-%02d %s-%s", year, month, day, clock(beginTime), clock(endTime));
    }

    private static String clock(int seconds) {
        // For 3725 seconds: 3725/3600 = 1 hour, 3725%3600 = 125, 125/60 = 2 minutes, 3725%60 = 5
        // seconds, giving "01:02:05"; 86399 gives "23:59:59".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public String getDevIdno() {
        return devIdno;
    }

    public void setDevIdno(String devIdno) {
        this.devIdno = devIdno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getChn() {
        return chn;
    }

    public void setChn(int chn) {
        this.chn = chn;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setSvrId(int svrId) {
        this.svrId = svrId;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
