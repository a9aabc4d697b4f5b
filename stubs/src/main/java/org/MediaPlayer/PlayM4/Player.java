// Stand-in for the Hikvision PlayM4 player (a vendor library, not served by any registry): no
// stream is decoded here, so every port reports software decoding (0).
package org.MediaPlayer.PlayM4;

public class Player {
    private static final Player INSTANCE = new Player();

    public static Player getInstance() {
        return INSTANCE;
    }

    public int getDecoderType(int port) {
        return 0;
    }
}
