/*
 * Tests for the lock list opened from the first Work device row, and for the action popup on one
 * lock. locks() opens the list and waits for the area's lock count. popup() taps a lock and
 * returns its PopupWindow content. Later tests use the shown state of these buttons and the
 * resulting intents, dialogs and toasts. Two tests switch to area 2号配电室 to reach locks in special
 * states. These tests also set the location providers and the static connected-lock fields in
 * Constants. In the upload test, AMap fixes are passed into onLocationChanged directly, and the
 * result is checked through the log and the toast.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.activity.LockMapctivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.NBDataActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SearchLockLogActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkMapActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The Work tab's lock row: the area's smart locks and the actions on one lock. */
public class SecurityActivityTest extends WorkTest {

    /**
     * count is the expected number of locks, which differs by area: 2 in the admin's default area
     * and 3 in 2号配电室.
     */
    private static SecurityActivity locks(WorkMainActivity home, int count) {
        SecurityActivity screen = open(SecurityActivity.class, deviceRow(home, 0));
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        waitUntil(() -> data(list).size() == count);
        return screen;
    }

    /** Taps lock i and returns the action popup it opens. */
    private static View popup(SecurityActivity screen, int i) {
        row(screen.findViewById(R.id.id_recycler_view), i).performClick();
        // The actions appear in a PopupWindow outside the activity's view tree, so they are found
        // through the application shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void areaLocksAreListedAndSearched() {
        SecurityActivity screen = locks(workHome("admin", "Admin1234"), 2);
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        assertEquals("1号配电柜门锁", text(row(list, 0), R.id.tv_lock_name));
        search(list, "NB");
        // Searching "NB" keeps only the lock whose name contains it. The wait checks both the size
        // and the name, because the old rows stay on screen until the result arrives.
        waitUntil(() -> data(list).size() == 1 && "2号箱变NB挂锁".equals(text(row(list, 0), R.id.tv_lock_name)));
        screen.findViewById(R.id.toolbar_menu).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkMapActivity.class.getName(), map.getComponent().getClassName());
        // Type 1 marks a lock map; the breaker test expects type 2 on the same map screen.
        assertEquals(1, map.getIntExtra("type", 0));
        assertEquals(11, map.getIntExtra("workingAreaId", 0));
    }

    @Test
    public void searchAfterTheLoginEndedAsksToLogInAgain() {
        SecurityActivity screen = locks(workHome("admin", "Admin1234"), 2);
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        row(list, 0);
        settle();
        // the account logs out elsewhere
        AccountRequest.logout(1, Constants.uuid, response -> { }, error -> { });
        // The logout request has to finish before the search, so that the search meets an ended
        // login.
        settle();
        search(list, "NB");
        waitUntil(() -> "登录信息已失效，请重新登录".equals(lastToast()));
        // The refused search leaves the earlier two locks in place.
        assertEquals(2, data(list).size());
    }

    @Test
    public void lockPopupOpensLogsMapAndNbData() {
        SecurityActivity screen = locks(workHome("admin", "Admin1234"), 2);
        popup(screen, 1).findViewById(R.id.bt_search_log).performClick();
        Intent logs = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchLockLogActivity.class.getName(), logs.getComponent().getClassName());
        // Row 1 is lock id 2. Its log, map and NB-data actions each reopen the popup, because a
        // click closes it.
        assertEquals(2, logs.getIntExtra("lock_id", 0));
        popup(screen, 1).findViewById(R.id.bt_look_map).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockMapctivity.class.getName(), map.getComponent().getClassName());
        assertEquals("2号箱变NB挂锁", map.getStringExtra("lock_name"));
        View actions = popup(screen, 1);
        // The NB-data button is asserted as shown for this NB padlock, where other lock kinds may
        // hide it.
        assertTrue(actions.findViewById(R.id.bt_search_data).isShown());
        actions.findViewById(R.id.bt_search_data).performClick();
        Intent data = shadowOf(screen).getNextStartedActivity();
        assertEquals(NBDataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("865000000000002", data.getStringExtra("device_id"));
    }

    /** Area 2号配电室: lock 4 not coded, lock 5 cleared, lock 6 a wired lock. */
    private static SecurityActivity secondRoomLocks() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // Switches the home to 2号配电室 before opening the lock row, so the list holds that area's
        // three locks.
        pickArea(home, "2号配电室", 2);
        return locks(home, 3);
    }

    private static LocationManager locationSettings(boolean on) {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are set together, so the screen sees location fully on or fully off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return location;
    }

    /** A fix as AMap's location client reports it. */
    static AMapLocation fix(int errorCode, double latitude) {
        AMapLocation fix = new AMapLocation("gps");
        // A nonzero error code makes the fix a failure, which the screen only logs. Code 0 with a
        // latitude is a usable fix.
        fix.setErrorCode(errorCode);
        fix.setLatitude(latitude);
        // The longitude is fixed. Callers vary only the error code and the latitude.
        fix.setLongitude(121.4756);
        return fix;
    }

    @Test
    public void lockStateAndLocationSettingLimitTheActions() {
        SecurityActivity screen = secondRoomLocks();
        row(screen.findViewById(R.id.id_recycler_view), 1).performClick();
        // Lock 5 has been cleared, so tapping it gives this toast instead of the usual popup.
        assertEquals("锁具已被清码，无法操作！", lastToast());
        // Lock 4 has no code, so its popup hides the location button.
        assertFalse(popup(screen, 0).findViewById(R.id.bt_look_location).isShown());
        locationSettings(false);
        popup(screen, 2).findViewById(R.id.bt_look_location).performClick();
        // Lock 6 does offer location, but with both providers off the tap only opens the "turn on
        // location" dialog.
        assertEquals("该功能需要开启定位功能", text(dialog().getWindow().getDecorView(), R.id.key_connet));
    }

    @Test
    public void uploadPositionOfTheConnectedLock() {
        SecurityActivity screen = secondRoomLocks();
        locationSettings(true);
        // the wired lock 6 connected: its name and the id read from it
        Constants.MACNAME = "DM08IV0006";
        Constants.mLgLogId = "C8FD19000006";
        popup(screen, 2).findViewById(R.id.bt_look_location).performClick();
        idle();
        // AMap's client, started now, reports nothing under Robolectric: the test hands over its fixes
        screen.onLocationChanged(fix(12, 0));
        // The failed fix is written under the log tag "地图错误" together with its error code, and no
        // upload happens.
        assertTrue(ShadowLog.getLogsForTag("地图错误").stream().anyMatch(l -> l.msg.startsWith("定位失败, 错误码:12")));
        // Five good fixes are passed in before the test waits for the upload toast; the breaker
        // test passes only one.
        for (int i = 0; i < 5; i++) {
            screen.onLocationChanged(fix(0, 31.2312));
        }
        waitUntil(() -> "上传位置成功".equals(lastToast()));
    }
}
