// Stand-in for the ball-camera native bindings' LightControl (com.cyrevo.omxvideo, a vendor
// library no registry serves): light mode commands. No device is connected here, so every
// command reports VideoControl.NOT_SENT.
package com.cyrevo.omxvideo;

public class LightControl {
    private static final LightControl INSTANCE = new LightControl();

    public static LightControl getInstance() {
        return INSTANCE;
    }

    public int control(int command) {
        return VideoControl.NOT_SENT;
    }
}
