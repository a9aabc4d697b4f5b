// Stand-in for the ball-camera native bindings' VideoControl (com.cyrevo.omxvideo, a vendor
// library no registry serves): pan/tilt/zoom commands (1 up, 2 down, 3 left, 4 right, 5 zoom in,
// 6 zoom out). No device is connected here, so every command reports NOT_SENT.
package com.cyrevo.omxvideo;

public class VideoControl {
    public static final int NOT_SENT = -1;

    public int control(int command) {
        return NOT_SENT;
    }
}
