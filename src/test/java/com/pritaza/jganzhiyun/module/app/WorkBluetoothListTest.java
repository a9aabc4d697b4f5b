/*
 * Walks from the launcher and a login to the work home, picks a work area, finds the "搜索蓝牙" tile
 * and opens WorkBluetoothListsActivity, where BleLock advertises the wired lock. The first test
 * connects to that lock and checks that an opening it reports gets logged; the second switches the
 * adapter off under the open list and checks that rescanning turns it on again. Both tests share
 * the same walk up to the list, so a change to the area step or the function grid has to be made
 * in both.
 */
package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The work home's "搜索蓝牙" function, its Bluetooth list and the lock it connects. */
public class WorkBluetoothListTest extends AppTest {
    @Before
    public void nothingConnected() throws Exception {
        // Each test starts with a new BleLock phone and an empty WLOCKID, the field the connection
        // wait compares with the lock's MAC.
        BleLock.newPhone();
        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = "";
    }

    @Test
    public void searchConnectsAWiredLockWhoseOpeningIsLogged() {
        // the app starts at its launcher (which sets up the image loader) and goes to the login screen
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        WorkMainActivity home = Robolectric.buildActivity(WorkMainActivity.class, login("admin", "Admin1234")).setup().get();
        BleLock wired = BleLock.wired().answersFromTry(1).advertise();
        ArrayList<View> search = new ArrayList<>();
        home.findViewById(R.id.id_work_area).performClick(); // the area picker returns 2号配电室 as it does
        // The Intent handed back with request code 1 is the area picker's result: child_id 12,
        // named 2号配电室.
        shadowOf(home).receiveResult(nextStarted(home), 1, new Intent().putExtra("child_id", 12).putExtra("work_name", "2号配电室"));
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // frames pass: the function grid is laid out
            home.getWindow().getDecorView().findViewsWithText(search, "搜索蓝牙", View.FIND_VIEWS_WITH_TEXT);
            return !search.isEmpty();
        });
        ((View) search.get(0).getParent()).performClick();
        Intent start = nextStarted(home);
        // The list screen gets the logged-in user's id, 1 for admin.
        assertEquals(1, start.getIntExtra("userId", 0));
        WorkBluetoothListsActivity list = Robolectric.buildActivity(WorkBluetoothListsActivity.class, start).setup().get();
        // Six seconds of main-looper time let the list's scan run its course before the rows are
        // read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ListView rows = list.findViewById(R.id.paired_devices);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // populateItems makes the ListView build its row views, so a row can be found by its text.
        shadowOf(rows).populateItems();
        shadowOf(rows).clickFirstItemContainingText("2号配电室有线锁");

        // connected: the lock's notifications are on and the work home is told to check its task
        waitUntil(() -> BleLock.WIRED_MAC.equals(com.pritaza.jganzhiyun.module.app.Constants.WLOCKID));
        // An OPENED notification on UUID_RLG is the lock reporting an opening; the app uploads it
        // as a log and confirms with a toast.
        wired.notify(com.pritaza.jganzhiyun.module.app.Constants.UUID_RLG, BleLock.OPENED);
        waitUntil(() -> ShadowToast.showedToast("日志上传成功"));
    }

    /** Bluetooth switched off while the list is open: "重新扫描" switches it on again. */
    @Test
    public void rescanTurnsBluetoothBackOn() {
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        WorkMainActivity home = Robolectric.buildActivity(WorkMainActivity.class, login("admin", "Admin1234")).setup().get();
        BleLock.wired().advertise();
        ArrayList<View> search = new ArrayList<>();
        home.findViewById(R.id.id_work_area).performClick();
        shadowOf(home).receiveResult(nextStarted(home), 1, new Intent().putExtra("child_id", 12).putExtra("work_name", "2号配电室"));
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().findViewsWithText(search, "搜索蓝牙", View.FIND_VIEWS_WITH_TEXT);
            return !search.isEmpty();
        });
        ((View) search.get(0).getParent()).performClick();
        WorkBluetoothListsActivity list = Robolectric.buildActivity(WorkBluetoothListsActivity.class, nextStarted(home)).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ListView rows = list.findViewById(R.id.paired_devices);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

        BluetoothAdapter.getDefaultAdapter().disable(); // the user switches Bluetooth off
        // With the adapter off, only the scan button's handler can have switched Bluetooth back on
        // for the assertion to hold.
        list.findViewById(R.id.button_scan).performClick();
        assertTrue("Bluetooth is still off", BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
