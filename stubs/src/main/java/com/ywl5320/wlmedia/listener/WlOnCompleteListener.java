// Stand-in for the wlmedia player library (com.ywl5320.wlmedia, not served by any registry): told
// when playing has ended.
package com.ywl5320.wlmedia.listener;

public interface WlOnCompleteListener {
    void onComplete();
}
