/*
 * Opens the breaker home against the test server and checks what it shows and starts. The cases
 * are the user's first breaker, a switch to the second breaker that is saved on close, the map
 * tile's web page and the unread-message badge. The last test drives the point-placing map
 * directly through its click callbacks and reads its point list by reflection.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.MessageCenterActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.LatLngInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The breaker home, choosing the current breaker, the map pages and the breaker messages. */
public class SmartBreakerHomeTest extends BreakerTest {
    @Test
    public void homeShowsTheFirstBreakerOfTheUser() {
        SmartBreakerActivity home = home();
        // The breaker list is fetched after creation, so the name is polled.
        waitUntil(() -> text(home, R.id.tv_dev).equals("名称：1号配电箱"));
        assertEquals("MAC：" + MAC1, text(home, R.id.tv_mac));
        assertEquals("地点：浦东变电站1号配电室", text(home, R.id.tv_area));
        assertEquals(MAC1, Constants.swichMac);
        // Both static fields are set by the home: the current MAC and the user's two breakers.
        assertEquals(2, SmartBreakerActivity.swichList.size());
    }

    @Test
    public void chosenBreakerBecomesCurrentAndIsKeptForTheUser() {
        SmartBreakerActivity home = home();
        home.findViewById(R.id.rl_houres).performClick();
        // Index 1 is the second breaker, the one that is offline.
        pickBreaker(1);
        assertEquals(MAC2, Constants.swichMac);
        assertEquals("名称：机房配电箱", text(home, R.id.tv_dev));
        assertEquals("设备不在线", lastToast());
        // The choice is read back from preferences after the home has closed.
        close(home);
        assertEquals(MAC2, SPUtil.getString("swichMac1"));
    }

    @Test
    public void mapTileOpensTheServersBreakerMap() {
        SmartBreakerActivity home = home();
        BaseWebActivity web = tile(home, 5, BaseWebActivity.class);
        // The page address is built on the port of the local test server.
        String url = "http://127.0.0.1:" + server.httpPort() + "/azy/app/circuit_map/goto_app_circuit_map_manage";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.id_webView)).getLastLoadedUrl());
    }

    @Test
    public void badgeCountsTheUnreadBreakerMessagesAndTheIconListsThem() {
        SmartBreakerActivity home = home();
        waitUntil(() -> "1".equals(text(home, R.id.tv_count))); // one unread breaker message of admin (data.json)
        home.findViewById(R.id.tv_message).performClick();
        Intent next = started(home);
        assertEquals(3, next.getIntExtra("moduleId", 0));
        MessageCenterActivity messages = open(MessageCenterActivity.class, next);
        RecyclerView list = messages.findViewById(R.id.rv_message_main);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Exactly the one unread message counted by the badge is listed.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The breaker map that places points (no screen opens it): a tapped marker is deleted with its point, which the next line then skips. */
    @Test
    public void aDeletedMarkersPointLeavesTheLine() {
        SmartBreakerMapActivity map = open(SmartBreakerMapActivity.class, new Intent());
        map.onMapClick(new LatLng(31.2297, 121.4762));
        map.onMapClick(new LatLng(31.2301, 121.4765));
        // The marker sits at the first point's position, and clicking it removes that point.
        map.onMarkerClick(new Marker(null, new MarkerOptions().position(new LatLng(31.2297, 121.4762)), "1"));
        // The point list is private, so it is read by reflection.
        List<LatLngInfo> line = ReflectionHelpers.getField(map, "latLngList");
        assertEquals(1, line.size());
        // Only the second point is left, compared with zero tolerance.
        assertEquals(31.2301, line.get(0).getLatitude(), 0);
    }
}
