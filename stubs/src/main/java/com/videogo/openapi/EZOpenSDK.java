// Stand-in for the Ezviz (videogo) cloud SDK's EZOpenSDK (not served by any registry). There is no
// camera cloud here: every cloud call throws a BaseException saying so, and players play nothing.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * One shared instance serves every caller. initLib always reports failure, every cloud query or
 * control throws a BaseException with code -1 and the fixed message, and createPlayer returns an
 * EZPlayer that plays nothing.
 */
public class EZOpenSDK {
    static final int ERROR_CLOUD_UNAVAILABLE = -1;
    static final String CLOUD_UNAVAILABLE = "The Ezviz cloud is not available in this build";

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static boolean initLib(Application application, String appKey) {
        return false;
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        throw new BaseException(CLOUD_UNAVAILABLE, ERROR_CLOUD_UNAVAILABLE);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw new BaseException(CLOUD_UNAVAILABLE, ERROR_CLOUD_UNAVAILABLE);
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        throw new BaseException(CLOUD_UNAVAILABLE, ERROR_CLOUD_UNAVAILABLE);
    }

    public void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw new BaseException(CLOUD_UNAVAILABLE, ERROR_CLOUD_UNAVAILABLE);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }
}
