// Stand-in for the Ezviz SDK's EZConstants (not served by any registry): video levels and PTZ
// commands/actions.
package com.videogo.openapi;

/**
 * Carries only the video levels and PTZ commands and actions the app uses, each holding the
 * integer code its getter returns.
 */
public class EZConstants {
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandUp(0), EZPTZCommandDown(1), EZPTZCommandLeft(2), EZPTZCommandRight(3),
        EZPTZCommandZoomIn(8), EZPTZCommandZoomOut(9);

        private final int command;

        EZPTZCommand(int command) {
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART(0), EZPTZActionSTOP(1);

        private final int action;

        EZPTZAction(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
