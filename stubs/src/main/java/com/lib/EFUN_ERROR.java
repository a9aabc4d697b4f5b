// Stand-in for the Xiongmai camera SDK's EFUN_ERROR (vendor library, not served by any
// registry): the negative result codes FunSDK answers with.
package com.lib;

public class EFUN_ERROR {
    /** The device could not be reached (offline or not found). */
    public static final int EE_DVR_CONNECT_DEVICE_ERROR = -10005;
    /** No device answered within the timeout. */
    public static final int EE_DVR_SDK_TIMEOUT = -10006;
    /** The player is not playing. */
    public static final int EE_MEDIA_NOT_PLAYING = -10007;
    /** The device refused the login password. */
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
}
