// Stand-in for the Xiongmai camera SDK's EUIMSG (vendor library, not served by any registry):
// the message ids (Message.what) of the answers FunSDK sends.
package com.lib;

public class EUIMSG {
    public static final int SYS_GET_DEV_STATE = 5009;
    public static final int DEV_LOGIN = 5101;
    public static final int DEV_GET_JSON = 5102;
    public static final int DEV_SET_JSON = 5103;
    public static final int DEV_CMD_EN = 5104;
    public static final int DEV_SET_CONFIG = 5105;
    public static final int DEV_GET_CHN_NAME = 5106;
    public static final int DEV_FIND_FILE = 5107;
    public static final int DEV_SEARCH_DEVICES = 5108;
    public static final int DEV_AP_CONFIG = 5109;
    public static final int DEV_PTZ_CONTROL = 5110;
    public static final int DEV_START_TALK = 5111;
    public static final int DEV_MODIFY_PASSWORD = 5112;
    public static final int MPS_LINK_DEVICE = 5113;
    /** An alarm of a linked device; pData JSON {"SN", "Event", "StartTime"}. */
    public static final int MC_ON_ALARM = 5114;
    public static final int START_PLAY = 5501;
    public static final int SAVE_IMAGE_FILE = 5502;
    public static final int START_SAVE_MEDIA_FILE = 5503;
}
