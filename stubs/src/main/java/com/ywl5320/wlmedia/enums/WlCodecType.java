// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry):
// decoder choices.
package com.ywl5320.wlmedia.enums;

public enum WlCodecType {
    CODEC_SOFT
}
