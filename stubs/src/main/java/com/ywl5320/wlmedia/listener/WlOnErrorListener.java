// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): told
// why a source cannot be played.
package com.ywl5320.wlmedia.listener;

public interface WlOnErrorListener {
    void onError(int code, String msg);
}
