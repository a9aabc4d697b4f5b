/*
 * Reaches WorkMapActivity from both the lock list and the breaker list on the Work home, and reads
 * the plotted points from the screen's mMapInfo field. It then checks the navigation dialog in two
 * states. With neither map app installed, each button shows a toast. Once a marker is chosen and
 * both packages are installed, each button starts a view Intent for that device, and Baidu gets
 * coordinates converted to BD-09.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.view.SecurityActivity;
import com.pritaza.jganzhiyun.module.new_work.view.SwitchActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.FavoritePointInfo;
import com.pritaza.jganzhiyun.util.GPSUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The map of a work area's locks or breakers, and the hand-off to a navigation app. */
public class WorkMapActivityTest extends WorkTest {

    /** The points the screen put on the map: AMap's map draws nothing under Robolectric, so they are read from the screen. */
    private static List<FavoritePointInfo.LockMapBean> points(WorkMapActivity map, int count) {
        // The list is read by reflection, and the wait needs exactly count entries, so a screen
        // that loads more points never satisfies it.
        waitUntil(() -> ReflectionHelpers.<List<?>>getField(map, "mMapInfo").size() == count);
        return ReflectionHelpers.getField(map, "mMapInfo");
    }

    private static PackageInfo app(String name) {
        // ShadowPackageManager can report a package as installed from a PackageInfo that has only
        // its package name set.
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        return app;
    }

    @Test
    public void mapsShowTheAreaLocksAndBreakersAndHandOffToNavigation() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // Device row 0 leads to the lock list, and row 1 further down leads to the breaker list.
        SecurityActivity locks = open(SecurityActivity.class, deviceRow(home, 0));
        locks.findViewById(R.id.toolbar_menu).performClick();
        WorkMapActivity lockMap = open(WorkMapActivity.class, shadowOf(locks).getNextStartedActivity());
        List<FavoritePointInfo.LockMapBean> lockPoints = points(lockMap, 2);
        assertEquals("2号箱变NB挂锁", lockPoints.get(1).getLocks_name());
        // The 1e-9 tolerance means the value must match the data's decimal exactly, apart from
        // floating-point rounding.
        assertEquals(31.2301, lockPoints.get(1).getLatitude(), 1e-9);
        lockMap.findViewById(R.id.toolbar_menu).performClick();
        // This decor view is kept and clicked again after the apps are installed, so later clicks
        // go to the same dialog without reopening it.
        View navigation = dialog().getWindow().getDecorView();
        navigation.findViewById(R.id.gd).performClick();
        assertEquals("未安装高德地图", lastToast());
        navigation.findViewById(R.id.bd).performClick();
        assertEquals("未安装百度地图", lastToast());

        // the first device is chosen (the map, which draws nothing here, hands its marker to the
        // screen's info window), then each navigation app gets that device, not the last one loaded
        FavoritePointInfo.LockMapBean first = lockPoints.get(0);
        LatLng at = new LatLng(first.getLatitude(), first.getLongitude());
        // The map never calls getInfoWindow under Robolectric, so it is called directly with a
        // hand-built marker at the first device; this is what makes that device the one navigated
        // to.
        lockMap.getInfoWindow(new Marker(null, new MarkerOptions().position(at).title(first.getLocks_name()), "1"));
        ShadowPackageManager apps = shadowOf(lockMap.getPackageManager());
        // Installing these two packages switches each dialog button from a toast to starting the
        // map app.
        apps.installPackage(app("com.autonavi.minimap"));
        apps.installPackage(app("com.baidu.BaiduMap"));
        navigation.findViewById(R.id.gd).performClick();
        // AMap receives the first lock's coordinates unchanged (lat 31.2297, lon 121.4762), not
        // those of the last device loaded.
        assertEquals("androidamap://viewMap?sourceApplication=&poiname=1号配电柜门锁&lat=31.2297&lon=121.4762&dev=0",
                shadowOf(lockMap).getNextStartedActivity().getDataString());
        navigation.findViewById(R.id.bd).performClick();
        // The expected Baidu location is computed with the app's own GCJ-02 to BD-09 conversion
        // rather than written out. Only the prefix up to the title is compared.
        double[] baidu = GPSUtil.gcj02_To_Bd09(at.latitude, at.longitude);
        assertTrue(shadowOf(lockMap).getNextStartedActivity().getDataString()
                .startsWith("baidumap://map/marker?location=" + baidu[0] + "," + baidu[1] + "&title=1号配电柜门锁&"));

        // The breaker list is opened from the same home, and its map must show a single point.
        SwitchActivity breakers = open(SwitchActivity.class, deviceRow(home, 1));
        breakers.findViewById(R.id.toolbar_menu).performClick();
        WorkMapActivity breakerMap = open(WorkMapActivity.class, shadowOf(breakers).getNextStartedActivity());
        assertEquals(121.4765, points(breakerMap, 1).get(0).getLongitude(), 1e-9);
    }
}
