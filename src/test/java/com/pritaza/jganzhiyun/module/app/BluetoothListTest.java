package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** J11/J12: the Bluetooth key/lock list that the security home opens, and what a connected lock does. */
public class BluetoothListTest extends AppTest {
    static final String WIRED_MAC = "C8:FD:19:00:00:06";

    @Before
    public void nothingConnected() {
        Constants.MAC = "";
        Constants.MACNAME = "";
        Constants.MACNAMES = "";
        Constants.macList.clear();
        Constants.codeList = new ArrayList<>();
        Constants.keysInfo = null;
        Constants.mState = 0;
        Constants.lgLock = false;
        Constants.LOGIN_STATUS = "onLine";
        Constants.mLgLogId = "";
        // a phone plays the app's sounds (Robolectric's player needs to be told each one exists)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** The security home after a login, on a phone with Bluetooth, location and its permission on. */
    static SecurityMainActivity securityHome() {
        SPUtil.setString(Constants.select, "2");
        Intent next = login("admin", "Admin1234");
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BleLock.bluetoothOn();
        return Robolectric.buildActivity(SecurityMainActivity.class, next).setup().get();
    }

    /** The user taps the Bluetooth button of the home; the list screen starts and scans. */
    static BluetoothListActivity openList(SecurityMainActivity home) {
        home.findViewById(R.id.rl_bluetooth).performClick();
        return Robolectric.buildActivity(BluetoothListActivity.class, nextStarted(home)).setup().get();
    }

    static BleLock wiredLock() {
        return new BleLock("DM08IV-0006", WIRED_MAC, com.pritaza.jganzhiyun.module.app.Constants.UUID_SLG,
                com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, com.pritaza.jganzhiyun.module.app.Constants.UUID_WLG);
    }

    @Test
    public void listShowsTheServersLocksAndATapConnectsOne() {
        SecurityMainActivity home = securityHome();
        BleLock wired = wiredLock().answersFromTry(2).advertise();
        new BleLock("JGLOCK-02", "C8:FD:19:00:00:01", com.pritaza.jganzhiyun.module.app.Constants.SUUIDC).advertise();
        new BleLock("Mi Band 4", "11:22:33:44:55:66", com.pritaza.jganzhiyun.module.app.Constants.SUUIDC).advertise();
        BluetoothListActivity list = openList(home);
        waitUntil(() -> list.bluetoothListAdapter.getCount() == 2);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        ListView rows = list.findViewById(R.id.paired_devices);
        shadowOf(rows).populateItems();
        assertEquals(-1, shadowOf(rows).findIndexOfItemContainingText("Mi Band 4"));
        shadowOf(rows).clickFirstItemContainingText("2号配电室有线锁");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView lockName = home.findViewById(R.id.tv_lock_name);
        waitUntil(() -> "2号配电室有线锁".equals(lockName.getText().toString()));
        assertEquals(2, wired.connectTries);
        assertEquals("DM08IV0006", Constants.mLgLogId);
    }
}
