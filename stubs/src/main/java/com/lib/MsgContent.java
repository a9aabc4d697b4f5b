// Stand-in for the Xiongmai camera SDK's MsgContent (vendor library, not served by any
// registry): the extra data that comes with each FunSDK answer.
package com.lib;

public class MsgContent {
    /** The sequence number the request was sent with. */
    public int seq;
    /** Device id, config name or file path, depending on the message. */
    public String str;
    /** Answer payload (JSON text or packed structs), or null. */
    public byte[] pData;
}
