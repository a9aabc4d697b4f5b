// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): play
// modes.
package com.ywl5320.wlmedia.enums;

public enum WlPlayModel {
    PLAYMODEL_AUDIO_VIDEO
}
