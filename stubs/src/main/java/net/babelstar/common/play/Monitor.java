// Stand-in for the CMSV6 video SDK's Monitor (net.babelstar, a vendor library no registry
// serves): listening in on a device. No session can be opened here, so startMonitor returns
// false.
package net.babelstar.common.play;

public class Monitor {
    private MonitorListener listener;

    public interface MonitorListener {
        void onStop();
    }

    public boolean startMonitor(String devIdno, int channel) {
        return false;
    }

    public void setMonitorListener(MonitorListener listener) {
        this.listener = listener;
    }

    public void initSound() {
    }

    public void playSound() {
    }

    public void stopSound() {
    }

    public void stopMonitor() {
    }
}
