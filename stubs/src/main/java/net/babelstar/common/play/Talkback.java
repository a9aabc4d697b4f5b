// Stand-in for the CMSV6 video SDK's Talkback (net.babelstar, a vendor library no registry
// serves): two-way talk with a device. No session can be opened here, so startTalkback returns
// false.
package net.babelstar.common.play;

public class Talkback {
    private TalkListener listener;

    public interface TalkListener {
        void onStop();
    }

    public boolean startTalkback(String devIdno, int channel) {
        return false;
    }

    public void setTalkListener(TalkListener listener) {
        this.listener = listener;
    }

    public void initSound() {
    }

    public void playSound() {
    }

    public void stopSound() {
    }

    public void stopTalkback() {
    }
}
