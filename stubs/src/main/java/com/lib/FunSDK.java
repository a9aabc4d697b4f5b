// Stand-in for the Xiongmai camera SDK's FunSDK (vendor library, not served by any registry): the
// static API the app's camera layer calls. It keeps what it is given (result receivers, local
// passwords, players) and answers every request asynchronously on the main looper through the
// receiver registered with RegUser, as the SDK does when no device answers: device requests fail
// with EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR, a state query reports each device offline, a LAN
// search finds nothing and a Wi-Fi quick config ends with EE_DVR_SDK_TIMEOUT after its timeout.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, IFunSDKResult> sUsers = new HashMap<>();
    /** Player handle -> the user handle its answers go to. */
    private static final Map<Integer, Integer> sHandles = new HashMap<>();
    /** Device id -> "user:password" set with DevSetLocalPwd. */
    private static final Map<String, String> sLocalPwds = new HashMap<>();
    private static int sNextHandle = 1;
    private static Runnable sApConfig;

    public static synchronized int RegUser(IFunSDKResult result) {
        int hUser = sNextHandle++;
        sUsers.put(hUser, result);
        return hUser;
    }

    public static synchronized void UnRegUser(int hUser) {
        sUsers.remove(hUser);
    }

    public static synchronized void DevSetLocalPwd(String devId, String user, String pwd) {
        sLocalPwds.put(devId, user + ":" + (pwd == null ? "" : pwd));
    }

    /** Answers one SYS_GET_DEV_STATE per id of "sn1;sn2;...", str = the id, arg1 <= 0 = offline. */
    public static int SysGetDevState(int hUser, String devIds, int seq) {
        if (devIds == null) return EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR;
        for (String devId : devIds.split(";")) {
            if (!TextUtils.isEmpty(devId)) {
                answer(hUser, EUIMSG.SYS_GET_DEV_STATE, EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR, 0, seq, devId, null);
            }
        }
        return 0;
    }

    /** On success arg2 is the connect type (0 P2P, 1 forward, 2 IP, 5 RPS). */
    public static int DevLogin(int hUser, String devId, String user, String pwd, int seq) {
        return failDevice(hUser, EUIMSG.DEV_LOGIN, seq, devId);
    }

    /** On success pData is the config as JSON {"Name": name, name: value}. */
    public static int DevGetConfigByJson(int hUser, String devId, String name, int chn, int timeout, int seq) {
        return failDevice(hUser, EUIMSG.DEV_GET_JSON, seq, name);
    }

    public static int DevSetConfigByJson(int hUser, String devId, String name, String json, int chn, int timeout, int seq) {
        return failDevice(hUser, EUIMSG.DEV_SET_JSON, seq, name);
    }

    /** A general command; on success pData is the device's JSON answer. */
    public static int DevCmdGeneral(int hUser, String devId, String name, String json, int timeout, int seq) {
        return failDevice(hUser, EUIMSG.DEV_CMD_EN, seq, name);
    }

    /** Sets a config given as packed structs (e.g. a title dot matrix). */
    public static int DevSetConfig(int hUser, String devId, String name, byte[] data, int chn, int timeout, int seq) {
        return failDevice(hUser, EUIMSG.DEV_SET_CONFIG, seq, name);
    }

    /** On success arg1 is the number of channels. */
    public static int DevGetChnName(int hUser, String devId, String user, String pwd, int seq) {
        return failDevice(hUser, EUIMSG.DEV_GET_CHN_NAME, seq, devId);
    }

    /** fileType e.g. "h264;mp4" or "jpg"; on success arg1 = count and pData the packed file structs. */
    public static int DevFindFile(int hUser, String devId, int chn, String fileType, long beginMs, long endMs, int maxCount, int seq) {
        return failDevice(hUser, EUIMSG.DEV_FIND_FILE, seq, devId);
    }

    public static int DevModifyPassword(int hUser, String devId, String user, String oldPwd, String newPwd, int seq) {
        return failDevice(hUser, EUIMSG.DEV_MODIFY_PASSWORD, seq, devId);
    }

    /** Links the device to the alarm push service. */
    public static int MpsLinkDevice(int hUser, String devId, String user, String pwd, int seq) {
        return failDevice(hUser, EUIMSG.MPS_LINK_DEVICE, seq, devId);
    }

    public static int DevPTZControl(int hUser, String devId, int chn, int cmd, boolean stop, int speed, int seq) {
        return failDevice(hUser, EUIMSG.DEV_PTZ_CONTROL, seq, devId);
    }

    /**
     * Searches the LAN. arg1 = number of devices found, pData a JSON array of
     * {"SN", "HostIP", "HostName"}; here nothing answers, so the list is empty.
     */
    public static int DevSearchDevice(int hUser, int timeout, int seq) {
        answer(hUser, EUIMSG.DEV_SEARCH_DEVICES, 0, 0, seq, null, "[]".getBytes());
        return 0;
    }

    /**
     * Sends the Wi-Fi settings to a device waiting for quick config. A device that takes them
     * answers with arg1 >= 0 and pData {"SN", "HostIP"}; with none, EE_DVR_SDK_TIMEOUT follows the
     * timeout (ms) unless DevStopAPConfig comes first.
     */
    public static synchronized int DevStartAPConfig(int hUser, int timeout, String ssid, String data, String info,
                                                    String gateway, int encType, int isBroad, String mac, int seq) {
        DevStopAPConfig();
        sApConfig = new Runnable() {
            @Override
            public void run() {
                synchronized (FunSDK.class) {
                    if (sApConfig == this) sApConfig = null;
                }
                deliver(hUser, EUIMSG.DEV_AP_CONFIG, EFUN_ERROR.EE_DVR_SDK_TIMEOUT, 0, seq, ssid, null);
            }
        };
        sHandler.postDelayed(sApConfig, timeout);
        return 0;
    }

    public static synchronized void DevStopAPConfig() {
        if (sApConfig != null) {
            sHandler.removeCallbacks(sApConfig);
            sApConfig = null;
        }
    }

    /** Opens a talk link; answers DEV_START_TALK with arg1 = talk handle on success. */
    public static int DevStarTalk(int hUser, String devId, boolean isIPC, int chn, int seq) {
        return failDevice(hUser, EUIMSG.DEV_START_TALK, seq, devId);
    }

    // No talk link ever opens here: sending fails and closing has nothing to close.
    public static int DevSendTalkData(int hTalk, byte[] data, int len) {
        return EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR;
    }

    public static void DevStopTalk(int hTalk) {
    }

    /**
     * Starts live video of a device (serial or IP) into the given view and returns the player
     * handle; START_PLAY tells whether the stream came.
     */
    public static synchronized int MediaRealPlay(int hUser, String devId, int chn, int streamType, Object view, int seq) {
        int hPlayer = sNextHandle++;
        sHandles.put(hPlayer, hUser);
        failDevice(hUser, EUIMSG.START_PLAY, seq, devId);
        return hPlayer;
    }

    public static synchronized void MediaStop(int hPlayer) {
        sHandles.remove(hPlayer);
    }

    // No stream ever arrives, so every operation on a player fails as on a stopped one.
    public static int MediaPause(int hPlayer, int pause) {
        return EFUN_ERROR.EE_MEDIA_NOT_PLAYING;
    }

    public static int MediaSetSound(int hPlayer, int volume) {
        return EFUN_ERROR.EE_MEDIA_NOT_PLAYING;
    }

    /** Saves the current frame; answers SAVE_IMAGE_FILE with str = path. */
    public static int MediaSnapImage(int hPlayer, String path, int seq) {
        return playerAnswer(hPlayer, EUIMSG.SAVE_IMAGE_FILE, seq, path);
    }

    /** Records the stream to path; answers START_SAVE_MEDIA_FILE with str = path. */
    public static int MediaStartRecord(int hPlayer, String path, int seq) {
        return playerAnswer(hPlayer, EUIMSG.START_SAVE_MEDIA_FILE, seq, path);
    }

    public static int MediaStopRecord(int hPlayer) {
        return EFUN_ERROR.EE_MEDIA_NOT_PLAYING;
    }

    private static int failDevice(int hUser, int what, int seq, String str) {
        answer(hUser, what, EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR, 0, seq, str, null);
        return 0;
    }

    private static synchronized int playerAnswer(int hPlayer, int what, int seq, String str) {
        Integer hUser = sHandles.get(hPlayer);
        if (hUser != null) {
            answer(hUser, what, EFUN_ERROR.EE_MEDIA_NOT_PLAYING, 0, seq, str, null);
        }
        return EFUN_ERROR.EE_MEDIA_NOT_PLAYING;
    }

    private static void answer(int hUser, int what, int arg1, int arg2, int seq, String str, byte[] data) {
        sHandler.post(() -> deliver(hUser, what, arg1, arg2, seq, str, data));
    }

    private static void deliver(int hUser, int what, int arg1, int arg2, int seq, String str, byte[] data) {
        IFunSDKResult result;
        synchronized (FunSDK.class) {
            result = sUsers.get(hUser);
        }
        if (result == null) return;
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        MsgContent ex = new MsgContent();
        ex.seq = seq;
        ex.str = str;
        ex.pData = data;
        result.OnFunSDKResult(msg, ex);
    }
}
