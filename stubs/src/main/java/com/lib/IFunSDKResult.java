// Stand-in for the Xiongmai camera SDK's IFunSDKResult (vendor library, not served by any
// registry): the receiver that FunSDK.RegUser registers; every answer arrives here.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    /**
     * msg.what is an EUIMSG id, msg.arg1 the result (>= 0 success, < 0 an EFUN_ERROR code).
     */
    int OnFunSDKResult(Message msg, MsgContent ex);
}
