// Stand-in for the CMSV6 video SDK's Playback (net.babelstar, a vendor library no registry
// serves): plays one recorded file. No file can be played here, so StartVod returns false and
// tells the listener at once that playback ended.
package net.babelstar.common.play;

import android.content.Context;

public class Playback {
    private VideoView videoView;
    private PlaybackListener listener;

    public interface PlaybackListener {
        void onBeginPlay();

        void onUpdatePlay(int currentPos, int position);

        void onEndPlay();

        void onClick(VideoView view, int state);

        void onDbClick(VideoView view, int state);
    }

    public Playback(Context context) {
    }

    public void setVideoView(VideoView view) {
        videoView = view;
    }

    public void setPlayerListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public boolean StartVod(byte[] fileInfo, int length, int channel) {
        if (listener != null) {
            listener.onEndPlay();
        }
        return false;
    }

    public void StopVod() {
    }
}
