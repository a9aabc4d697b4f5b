// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): told
// when loading starts (true) and ends (false).
package com.ywl5320.wlmedia.listener;

public interface WlOnLoadListener {
    void onLoad(boolean load);
}
