/*
 * Wraps the camera SDK behind one lazily created instance and routes its asynchronous answers to
 * listener lists. Most device requests go through seq(), which files the device, the config object
 * to fill and a routing flag in mRequests under a fresh number passed to the SDK. OnFunSDKResult
 * takes that entry back by ex.seq, and onDeviceAnswer updates the device and picks the listener
 * callback. Status, LAN search and Wi-Fi quick-config answers carry no entry; they are matched by
 * serial or handled as a whole, and they update mDeviceList and mLanDeviceList. A device is
 * addressed by IP or by serial and logs in with a typed or stored password.
 */
package com.pritaza.jganzhiyun.module.camera.support;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.pritaza.jganzhiyun.module.camera.sdk.struct.SDK_TitleDot;
import com.pritaza.jganzhiyun.module.camera.support.config.AVEncVideoWidget;
import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.config.ChannelSystemFunction;
import com.pritaza.jganzhiyun.module.camera.support.config.ChannelTitle;
import com.pritaza.jganzhiyun.module.camera.support.config.FVideoOsdLogo;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevStatus;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDeviceSocket;
import com.pritaza.jganzhiyun.module.camera.support.model.FunLoginType;
import com.pritaza.jganzhiyun.module.camera.support.util.DeviceWifiManager;
import com.pritaza.jganzhiyun.module.camera.utils.DeviceConfigType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one entry to the camera SDK (FunSDK): keeps the devices asked about and the ones a
 * LAN search found, sends the screens' requests and hands each answer, on the main thread, to
 * the registered listeners.
 */
public class FunSupport implements IFunSDKResult {
    private static final String TAG = "FunSupport";
    /**
     * Timeout for the search and config calls, in the same unit as WIFI_CONFIG_TIMEOUT, which
     * startWiFiQuickConfig documents as two minutes.
     */
    private static final int TIMEOUT = 8000;
    private static final int WIFI_CONFIG_TIMEOUT = 120000;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FunSupport sInstance;

    /**
     * Set once from RegUser and passed as the first argument of every SDK call, so every answer
     * comes back to this object's OnFunSDKResult.
     */
    private final int mUserHandle;
    /** The mode the screens are in; the app keeps its own camera list in either. */
    private FunLoginType mLoginType = FunLoginType.LOGIN_BY_INTENTT;
    /**
     * Filled by requestDeviceStatus and by quick-config answers; this class only adds to it and
     * never removes from it.
     */
    private final List<FunDevice> mDeviceList = new ArrayList<>();
    /**
     * Holds the result of the last successful search and is returned by reference, so a caller's
     * view changes when a later search replaces its contents.
     */
    private final List<FunDevice> mLanDeviceList = new ArrayList<>();
    /**
     * Registration skips a listener already present, and each dispatch walks a copy, so a listener
     * may unregister itself inside its callback.
     */
    private final List<OnFunDeviceListener> mDeviceListeners = new ArrayList<>();
    private final List<OnFunDeviceOptListener> mOptListeners = new ArrayList<>();
    private final List<OnAddSubDeviceResultListener> mSubDeviceListeners = new ArrayList<>();
    private final List<OnFunDeviceWiFiConfigListener> mWiFiConfigListeners = new ArrayList<>();
    /** Sequence number sent with a request -> what it was about. */
    private final Map<Integer, Request> mRequests = new HashMap<>();
    /**
     * Starts at 1 and grows by one per request, so each pending request gets its own key in
     * mRequests.
     */
    private int mNextSeq = 1;

    /**
     * The answer carries only the sequence number, so this record lets the handler know which
     * device it concerns and which config object to fill.
     */
    private static class Request {
        final FunDevice device;
        final BaseConfig config;
        /** A sub-device command (DEV_CMD_EN) or an option (DEV_SET_JSON), answered to other listeners. */
        final boolean other;

        Request(FunDevice device, BaseConfig config, boolean other) {
            this.device = device;
            this.config = config;
            this.other = other;
        }
    }

    private FunSupport() {
        // Registers this object as the receiver of the SDK's answers before any request can be
        // sent.
        mUserHandle = FunSDK.RegUser(this);
    }

    /**
     * Synchronized so that two threads calling it first cannot create two instances, and so
     * register two SDK users.
     */
    public static synchronized FunSupport getInstance() {
        if (sInstance == null) {
            sInstance = new FunSupport();
        }
        return sInstance;
    }

    public void setLoginType(FunLoginType loginType) {
        mLoginType = loginType;
    }

    public void registerOnFunDeviceListener(OnFunDeviceListener l) {
        // The contains check keeps one entry per listener, so a screen that registers twice gets
        // each callback once.
        if (!mDeviceListeners.contains(l)) mDeviceListeners.add(l);
    }

    public void removeOnFunDeviceListener(OnFunDeviceListener l) {
        mDeviceListeners.remove(l);
    }

    public void registerOnFunDeviceOptListener(OnFunDeviceOptListener l) {
        if (!mOptListeners.contains(l)) mOptListeners.add(l);
    }

    public void removeOnFunDeviceOptListener(OnFunDeviceOptListener l) {
        mOptListeners.remove(l);
    }

    public void registerOnAddSubDeviceResultListener(OnAddSubDeviceResultListener l) {
        if (!mSubDeviceListeners.contains(l)) mSubDeviceListeners.add(l);
    }

    public void removeOnAddSubDeviceResultListener(OnAddSubDeviceResultListener l) {
        mSubDeviceListeners.remove(l);
    }

    public void registerOnFunDeviceWiFiConfigListener(OnFunDeviceWiFiConfigListener l) {
        if (!mWiFiConfigListeners.contains(l)) mWiFiConfigListeners.add(l);
    }

    public void removeOnFunDeviceWiFiConfigListener(OnFunDeviceWiFiConfigListener l) {
        mWiFiConfigListeners.remove(l);
    }

    /** The passwords typed for devices are kept on the phone (FunDevicePassword and the SDK). */
    public boolean getSaveNativePassword() {
        // Always true; no setting changes it.
        return true;
    }

    public DeviceWifiManager getDeviceWifiManager() {
        return DeviceWifiManager.getInstance(BaseApplication.getContext());
    }

    public FunDevice findDeviceById(int id) {
        // Searches mDeviceList before the LAN list and returns the first match, or null when no
        // device has that id.
        for (FunDevice device : allDevices()) {
            if (device.getId() == id) return device;
        }
        return null;
    }

    public List<FunDevice> getLanDeviceList() {
        return mLanDeviceList;
    }

    /**
     * Asks whether the device with this serial is online; the answer comes through
     * OnFunDeviceListener.onDeviceStatusChanged with the device FunSupport keeps for it.
     */
    public void requestDeviceStatus(FunDevType type, String devSn) {
        // At most one entry per serial is added to mDeviceList, however often this is called; a
        // LAN entry with the same serial stays a separate object.
        if (findDeviceBySn(mDeviceList, devSn) == null) {
            mDeviceList.add(type == FunDevType.EE_DEV_INTELLIGENTSOCKET ? new FunDeviceSocket(devSn) : new FunDevice(type, devSn));
        }
        // No sequence entry is made, because the status answer is matched by serial (ex.str) in
        // OnFunSDKResult.
        FunSDK.SysGetDevState(mUserHandle, devSn, 0);
    }

    public void requestAllLanDeviceStatus() {
        // Each answer updates every entry with that serial in both lists.
        for (FunDevice device : mLanDeviceList) {
            FunSDK.SysGetDevState(mUserHandle, device.getDevSn(), 0);
        }
    }

    /** Starts a LAN search; the result comes through onLanDeviceListChanged. */
    public boolean requestLanDeviceList() {
        // A negative SDK return means the search was not started, and no answer will follow.
        return FunSDK.DevSearchDevice(mUserHandle, TIMEOUT, 0) >= 0;
    }

    /** Logs in with loginPsw, or with the password kept for the device when that is empty. */
    public void requestDeviceLogin(FunDevice device) {
        // The config is null because a login answer only needs the device.
        FunSDK.DevLogin(mUserHandle, address(device), device.loginName, password(device), seq(device, null, false));
    }

    public void requestDeviceConfig(FunDevice device, String configName) {
        requestDeviceConfig(device, configName, -1);
    }

    /** channel -1 for a config of the whole device. */
    public void requestDeviceConfig(FunDevice device, String configName, int channel) {
        // createConfig supplies the object the answer is parsed into; on success the DEV_GET_JSON
        // branch stores it on the device under its name.
        FunSDK.DevGetConfigByJson(mUserHandle, address(device), configName, channel, TIMEOUT,
                seq(device, createConfig(configName), false));
    }

    public void requestDeviceSetConfig(FunDevice device, BaseConfig config) {
        // Only names in DeviceConfigByChannel go to the current channel. For example, such a
        // config on a device with CurrChannel 2 goes to channel 2, and any other config goes to
        // -1.
        int channel = Arrays.asList(DeviceConfigType.DeviceConfigByChannel).contains(config.getConfigName())
                ? device.CurrChannel : -1;
        FunSDK.DevSetConfigByJson(mUserHandle, address(device), config.getConfigName(), config.getSendMsg(),
                channel, TIMEOUT, seq(device, config, false));
    }

    /** A general command; its answer comes as onDeviceGetConfigSuccess / onDeviceSetConfigFailed. */
    public void requestDeviceCmdGeneral(FunDevice device, BaseConfig config) {
        FunSDK.DevCmdGeneral(mUserHandle, address(device), config.getConfigName(), config.getSendMsg(),
                TIMEOUT, seq(device, config, false));
    }

    /** Sets a config whose answer comes as onDeviceOptionSuccess / onDeviceOptionFailed. */
    public void requestDeviceOption(FunDevice device, BaseConfig config) {
        // other=true sends the answer to onDeviceOption* instead of onDeviceSetConfig*; the
        // channel is always -1.
        FunSDK.DevSetConfigByJson(mUserHandle, address(device), config.getConfigName(), config.getSendMsg(),
                -1, TIMEOUT, seq(device, config, true));
    }

    /** Sends the dot matrix of the channel title set before with a ChannelTitle command. */
    public void requestDeviceTitleDot(FunDevice device, SDK_TitleDot titleDot) {
        // The answer arrives as DEV_SET_CONFIG and is reported through onDeviceSetConfigSuccess or
        // Failed under the name "TitleDot".
        FunSDK.DevSetConfig(mUserHandle, address(device), "TitleDot", G.ObjToBytes(titleDot),
                device.CurrChannel, TIMEOUT, seq(device, new BaseConfig("TitleDot"), false));
    }

    /** Reads the channels; sets device.channel. */
    public void requestGetDevChnName(FunDevice device) {
        // On success only device.channel is set and no success callback fires; on failure
        // onDeviceGetConfigFailed is called.
        FunSDK.DevGetChnName(mUserHandle, address(device), device.loginName, password(device), seq(device, null, false));
    }

    /** Links the device to alarm pushes. */
    public void mpsLinkDevice(FunDevice device) {
        // The answer reaches the logging default branch of onDeviceAnswer; no listener is told.
        FunSDK.MpsLinkDevice(mUserHandle, device.getDevSn(), device.loginName, password(device), seq(device, null, false));
    }

    /** Changes the device's login password; the answer comes as onDeviceChangeInfoSuccess/Failed. */
    public void requestDeviceChangePassw(FunDevice device, String oldPassword, String newPassword) {
        // Uses the caller's old password, not loginPsw or the stored one.
        FunSDK.DevModifyPassword(mUserHandle, address(device), device.loginName, oldPassword, newPassword,
                seq(device, null, false));
    }

    /** Lists the device's files of fileType ("h264;mp4", "jpg") between the two times. */
    public void requestDeviceFileList(FunDevice device, String fileType, long beginMs, long endMs) {
        FunSDK.DevFindFile(mUserHandle, address(device), device.CurrChannel, fileType, beginMs, endMs, 64,
                seq(device, null, false));
    }

    public void requestDeviceAddSubDev(FunDevice device, String cmdName, String json) {
        // other=true with a null config routes the DEV_CMD_EN answer to the sub-device listeners
        // only.
        FunSDK.DevCmdGeneral(mUserHandle, address(device), cmdName, json, TIMEOUT, seq(device, null, true));
    }

    public void requestControlSubDevice(FunDevice device, String cmdName, String json) {
        FunSDK.DevCmdGeneral(mUserHandle, address(device), cmdName, json, TIMEOUT, seq(device, null, true));
    }

    /**
     * Sends the Wi-Fi settings to a camera waiting for quick config; timeout <= 0 means two
     * minutes. The end comes through OnFunDeviceWiFiConfigListener.
     */
    public void startWiFiQuickConfig(String ssid, String data, String info, String gateway, int encType,
                                     int isBroad, String mac, int timeout) {
        // A timeout of 0 or less becomes 120000. No sequence entry is made; the result arrives as
        // DEV_AP_CONFIG.
        FunSDK.DevStartAPConfig(mUserHandle, timeout > 0 ? timeout : WIFI_CONFIG_TIMEOUT, ssid, data, info,
                gateway, encType, isBroad, mac, 0);
    }

    public void stopWiFiQuickConfig() {
        FunSDK.DevStopAPConfig();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Removing the entry means each request is answered once. Status, search and AP answers
        // have no entry, so their request is null.
        Request request = mRequests.remove(ex.seq);
        FunDevice device = request == null ? null : request.device;
        // A negative arg1 is an error code; for a status answer, arg1 > 0 also means online.
        boolean ok = msg.arg1 >= 0;
        switch (msg.what) {
            case EUIMSG.SYS_GET_DEV_STATE:
                // Every device with that serial, in either list, is updated and reported
                // separately.
                for (FunDevice dev : allDevices()) {
                    if (dev.getDevSn().equals(ex.str)) {
                        dev.devStatus = msg.arg1 > 0 ? FunDevStatus.STATUS_ONLINE : FunDevStatus.STATUS_OFFLINE;
                        for (OnFunDeviceListener l : new ArrayList<>(mDeviceListeners)) l.onDeviceStatusChanged(dev);
                    }
                }
                break;
            case EUIMSG.DEV_SEARCH_DEVICES:
                if (ok) {
                    // Cleared only on success, so a failed search leaves the previous list in
                    // place.
                    mLanDeviceList.clear();
                    mLanDeviceList.addAll(parseDevices(ex.pData));
                }
                // Also after a failed search, so the screens stop waiting.
                for (OnFunDeviceListener l : new ArrayList<>(mDeviceListeners)) l.onLanDeviceListChanged();
                break;
            case EUIMSG.DEV_AP_CONFIG:
                List<FunDevice> found = ok ? parseDevices(ex.pData) : new ArrayList<>();
                // Only the first device in the answer is taken; a failure or an empty answer gives
                // null.
                FunDevice joined = found.isEmpty() ? null : found.get(0);
                if (joined != null) {
                    // Marked remote so address() reaches it by serial.
                    joined.isRemote = true;
                    mDeviceList.add(joined);
                }
                for (OnFunDeviceWiFiConfigListener l : new ArrayList<>(mWiFiConfigListeners)) l.onDeviceWiFiConfigSetted(joined);
                break;
            default:
                // Answers whose sequence number has no pending request are dropped here.
                if (device != null) {
                    onDeviceAnswer(msg, ex, request, ok);
                }
                break;
        }
        // Always returns 0.
        return 0;
    }

    private void onDeviceAnswer(Message msg, MsgContent ex, Request request, boolean ok) {
        FunDevice device = request.device;
        BaseConfig config = request.config;
        // Copied once, so callbacks that unregister do not disturb the loops below.
        List<OnFunDeviceOptListener> listeners = new ArrayList<>(mOptListeners);
        switch (msg.what) {
            case EUIMSG.DEV_LOGIN:
                // arg2 of a login answer is stored as the net connect type whether or not the
                // login succeeded.
                device.setLogin(ok, msg.arg2);
                if (ok) device.devStatus = FunDevStatus.STATUS_ONLINE;
                for (OnFunDeviceOptListener l : listeners) {
                    if (ok) l.onDeviceLoginSuccess(device);
                    else l.onDeviceLoginFailed(device, msg.arg1);
                }
                break;
            case EUIMSG.DEV_GET_JSON:
                // The answer fails unless the SDK succeeded and onParse found the named object.
                // For example, arg1 0 with an answer lacking the name gives
                // onDeviceGetConfigFailed(device, 0).
                ok = ok && config.onParse(G.ToString(ex.pData));
                if (ok) device.setConfig(config);
                for (OnFunDeviceOptListener l : listeners) {
                    if (ok) l.onDeviceGetConfigSuccess(device, config.getConfigName(), ex.seq);
                    else l.onDeviceGetConfigFailed(device, msg.arg1);
                }
                break;
            case EUIMSG.DEV_SET_JSON:
            case EUIMSG.DEV_SET_CONFIG:
                // On success the object that was sent becomes the cached config on the device.
                if (ok) device.setConfig(config);
                for (OnFunDeviceOptListener l : listeners) {
                    // The flag set at request time chooses between option callbacks and set-config
                    // callbacks.
                    if (request.other) {
                        if (ok) l.onDeviceOptionSuccess(device, config.getConfigName());
                        else l.onDeviceOptionFailed(device, config.getConfigName(), msg.arg1);
                    } else if (ok) {
                        l.onDeviceSetConfigSuccess(device, config.getConfigName());
                    } else {
                        l.onDeviceSetConfigFailed(device, config.getConfigName(), msg.arg1);
                    }
                }
                break;
            case EUIMSG.DEV_CMD_EN:
                // Commands flagged other go only to the sub-device listeners; the break skips the
                // opt listeners.
                if (request.other) {
                    for (OnAddSubDeviceResultListener l : new ArrayList<>(mSubDeviceListeners)) {
                        if (ok) l.onAddSubDeviceSuccess(device, ex);
                        else l.onAddSubDeviceFailed(device, ex);
                    }
                    break;
                }
                // Success is reported even when the answer has no data or does not parse; the
                // cached config is only replaced when parsing works.
                if (ok && ex.pData != null && config.onParse(G.ToString(ex.pData))) device.setConfig(config);
                for (OnFunDeviceOptListener l : listeners) {
                    if (ok) l.onDeviceGetConfigSuccess(device, config.getConfigName(), ex.seq);
                    else l.onDeviceSetConfigFailed(device, config.getConfigName(), msg.arg1);
                }
                break;
            case EUIMSG.DEV_GET_CHN_NAME:
                if (ok) {
                    // A new Channel on each success, whose count is arg1 of the answer.
                    device.channel = new FunDevice.Channel();
                    device.channel.nChnCount = msg.arg1;
                } else {
                    for (OnFunDeviceOptListener l : listeners) l.onDeviceGetConfigFailed(device, msg.arg1);
                }
                break;
            case EUIMSG.DEV_MODIFY_PASSWORD:
                for (OnFunDeviceOptListener l : listeners) {
                    if (ok) l.onDeviceChangeInfoSuccess(device);
                    else l.onDeviceChangeInfoFailed(device, msg.arg1);
                }
                break;
            case EUIMSG.DEV_FIND_FILE:
                // On success arg1 is the number of records in pData; on failure no parsing
                // happens.
                H264_DVR_FILE_DATA[] files = ok ? parseFiles(ex.pData, msg.arg1) : null;
                for (OnFunDeviceOptListener l : listeners) {
                    if (ok) {
                        // Both overloads are called, so a screen may override either one.
                        l.onDeviceFileListChanged(device, files);
                        l.onDeviceFileListChanged(device);
                    } else {
                        l.onDeviceFileListGetFailed(device);
                    }
                }
                break;
            default:
                // MPS_LINK_DEVICE: no screen waits for it.
                Log.i(TAG, "answer " + msg.what + " " + msg.arg1 + " for " + device.getDevSn());
                break;
        }
    }

    private int seq(FunDevice device, BaseConfig config, boolean other) {
        // Post-increment returns the current number and advances the counter for the next request.
        int seq = mNextSeq++;
        mRequests.put(seq, new Request(device, config, other));
        return seq;
    }

    private List<FunDevice> allDevices() {
        // A new list, so callers may iterate it while the fields change; mDeviceList entries come
        // first.
        List<FunDevice> all = new ArrayList<>(mDeviceList);
        all.addAll(mLanDeviceList);
        return all;
    }

    private static FunDevice findDeviceBySn(List<FunDevice> list, String devSn) {
        for (FunDevice device : list) {
            // Returns the first match, or null when none has that serial.
            if (device.getDevSn().equals(devSn)) return device;
        }
        return null;
    }

    /** A device found on the LAN is reached by its IP, any other by its serial. */
    private static String address(FunDevice device) {
        // A LAN device with an empty IP still falls back to its serial.
        return device.isRemote || TextUtils.isEmpty(device.getDevIP()) ? device.getDevSn() : device.getDevIP();
    }

    private static String password(FunDevice device) {
        // A typed password wins; only an empty one falls back to the stored password for that
        // serial.
        return TextUtils.isEmpty(device.loginPsw)
                ? FunDevicePassword.getInstance().getDevicePassword(device.getDevSn()) : device.loginPsw;
    }

    private static BaseConfig createConfig(String name) {
        // Known names get their own subclass; any other name gets a plain BaseConfig under that
        // name.
        switch (name) {
            case AVEncVideoWidget.CONFIG_NAME:
                return new AVEncVideoWidget();
            case FVideoOsdLogo.CONFIG_NAME:
                return new FVideoOsdLogo();
            case ChannelTitle.CONFIG_NAME:
                return new ChannelTitle();
            case ChannelSystemFunction.CONFIG_NAME:
                return new ChannelSystemFunction();
            default:
                return new BaseConfig(name);
        }
    }

    /** Devices in the SDK's JSON form [{"SN", "HostIP", "HostName"}]; a LAN device is reached by IP. */
    private static List<FunDevice> parseDevices(byte[] data) {
        List<FunDevice> devices = new ArrayList<>();
        try {
            // A single object answer is wrapped in brackets, so "{...}" parses as a one-element
            // array.
            JSONArray array = JSON.parseArray(G.ToString(data).trim().startsWith("{")
                    ? "[" + G.ToString(data) + "]" : G.ToString(data));
            // A null parse result gives an empty list rather than an exception.
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Entries without a serial are skipped.
                if (TextUtils.isEmpty(item.getString("SN"))) continue;
                FunDevice device = new FunDevice(FunDevType.EE_DEV_NORMAL_MONITOR, item.getString("SN"));
                device.devIp = item.getString("HostIP");
                device.devName = item.getString("HostName");
                // isRemote false makes address() use HostIP for this device.
                device.isRemote = false;
                devices.add(device);
            }
        } catch (JSONException e) {
            // Returns the devices parsed before the error, which is an empty list if the text
            // itself did not parse.
            Log.w(TAG, "bad device list", e);
        }
        return devices;
    }

    private static H264_DVR_FILE_DATA[] parseFiles(byte[] data, int count) {
        // Null data gives an empty array; otherwise count is the arg1 that came with the answer.
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[data == null ? 0 : count];
        int offset = 0;
        for (int i = 0; i < files.length; i++) {
            files[i] = new H264_DVR_FILE_DATA();
            offset += G.BytesToObj(files[i], data, offset);
        }
        return files;
    }
}
