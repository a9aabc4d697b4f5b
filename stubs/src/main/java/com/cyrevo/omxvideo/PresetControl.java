// Stand-in for the ball-camera native bindings' PresetControl (com.cyrevo.omxvideo, a vendor
// library no registry serves): go to a preset / cruise / scan. No device is connected here, so
// every call reports VideoControl.NOT_SENT.
package com.cyrevo.omxvideo;

public class PresetControl {
    private static final PresetControl INSTANCE = new PresetControl();

    public static PresetControl getInstance() {
        return INSTANCE;
    }

    public int preset(int number) {
        return VideoControl.NOT_SENT;
    }
}
