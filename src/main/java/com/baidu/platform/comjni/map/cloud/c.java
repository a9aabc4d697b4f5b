package com.baidu.platform.comjni.map.cloud;

/**
 * Posted by b to the main handler when a response arrives off the main thread; parses the
 * response there through a.f.
 */
class c implements Runnable {
    private final b callback;
    private final String response;

    c(b callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        this.callback.center.f(this.response);
    }
}
