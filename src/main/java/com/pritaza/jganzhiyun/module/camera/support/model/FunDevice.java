package com.pritaza.jganzhiyun.module.camera.support.model;

import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.config.ChannelSystemFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * One camera-SDK device as FunSupport knows it: identity, state, login data and the configs
 * read from it. Screens pass devices between each other by getId().
 */
public class FunDevice {
    private static int sNextId = 1;

    private final int mId;
    private final String mDevSn;
    public FunDevType devType;
    public FunDevStatus devStatus = FunDevStatus.STATUS_UNKNOWN;
    public String loginName = "admin";
    public String loginPsw = "";
    public String devMac;
    public String devName;
    public String devIp;
    /** True when reached by serial through the cloud; false for a device found on the LAN. */
    public boolean isRemote = true;
    public int CurrChannel = 0;
    /** Null until the channel names have been read. */
    public Channel channel;
    private boolean mHasLogin;
    private int mNetConnectType;
    private final Map<String, BaseConfig> mConfigs = new HashMap<>();

    public static class Channel {
        public int nChnCount;
    }

    public FunDevice(FunDevType type, String devSn) {
        synchronized (FunDevice.class) {
            mId = sNextId++;
        }
        devType = type;
        mDevSn = devSn;
        devMac = devSn;
    }

    public int getId() {
        return mId;
    }

    public String getDevSn() {
        return mDevSn;
    }

    public String getDevName() {
        return devName == null ? mDevSn : devName;
    }

    public String getDevIP() {
        return devIp;
    }

    /** Called by FunSupport when a login answers; netConnectType is 0 P2P, 1 forward, 2 IP, 5 RPS. */
    public void setLogin(boolean login, int netConnectType) {
        mHasLogin = login;
        mNetConnectType = netConnectType;
    }

    public boolean hasLogin() {
        return mHasLogin;
    }

    public boolean hasConnected() {
        return mHasLogin && devStatus == FunDevStatus.STATUS_ONLINE;
    }

    public int getNetConnectType() {
        return mNetConnectType;
    }

    public boolean isSupportPTZ() {
        ChannelSystemFunction function = (ChannelSystemFunction) getConfig(ChannelSystemFunction.CONFIG_NAME);
        int[] ptz = function == null ? null : function.getSupportPTZ();
        return ptz != null && CurrChannel < ptz.length && ptz[CurrChannel] == 1;
    }

    public boolean isSupportTalk() {
        BaseConfig info = getConfig("SystemInfo");
        return info != null && info.getInt("TalkInChannel") > 0;
    }

    public BaseConfig getConfig(String name) {
        return mConfigs.get(name);
    }

    public void setConfig(BaseConfig config) {
        mConfigs.put(config.getConfigName(), config);
    }

    public void invalidConfig(String name) {
        mConfigs.remove(name);
    }
}
