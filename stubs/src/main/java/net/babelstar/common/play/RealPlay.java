// Stand-in for the CMSV6 video SDK's RealPlay (net.babelstar, a vendor library no registry
// serves): live video of one device channel. It keeps what it is given; no stream can be opened
// here, so StartAV returns false and onBeginPlay never comes.
package net.babelstar.common.play;

import android.content.Context;

public class RealPlay {
    private VideoView videoView;
    private PlayListener listener;
    private String devIdno;
    private int channel;
    private boolean soundOn;

    public interface PlayListener {
        void onBeginPlay();

        void onPtzCtrl(VideoView view, int op);

        void onClick(VideoView view, int count);

        void onDbClick(VideoView view, int count);

        void onMoveLeft(VideoView view, int count);

        void onMoveRight(VideoView view, int count);
    }

    public RealPlay(Context context) {
    }

    public void setVideoView(VideoView view) {
        videoView = view;
    }

    public void setPlayerListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setViewInfo(String devIdno, String name, int channel, String channelName) {
        this.devIdno = devIdno;
        this.channel = channel;
    }

    public void setVideoBmpExtend(boolean extend) {
    }

    public void playSound() {
        soundOn = true;
    }

    public void stopSound() {
        soundOn = false;
    }

    /** False: no stream can be opened without the SDK. */
    public boolean StartAV(boolean record, boolean sound) {
        return false;
    }

    public void StopAV() {
    }
}
