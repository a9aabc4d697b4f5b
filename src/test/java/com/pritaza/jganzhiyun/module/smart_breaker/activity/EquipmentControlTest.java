/*
 * Exercises the lines screen of a breaker, opened from tile 0 of the breaker home: the grid of
 * lines and the readings shown for the selected line, switching a line off with the change coming
 * back over MQTT, a line whose remote control is off, switching on the offline breaker picked in
 * the title, and a switch attempted after the login has expired. Each test waits for the grid to
 * fill, because its rows are loaded asynchronously after the screen opens.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;

/** Lines and live readings, and switching a line (the change comes back over MQTT). */
public class EquipmentControlTest extends BreakerTest {
    /**
     * Returns only once the grid has an adapter and at least one row, so that callers can read the
     * readings without racing the load.
     */
    private static EquipmentControlActivity lines(SmartBreakerActivity home) {
        EquipmentControlActivity screen = tile(home, 0, EquipmentControlActivity.class);
        GridView grid = screen.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() > 0);
        return screen;
    }

    @Test
    public void linesShowTheirLiveReadings() {
        EquipmentControlActivity screen = lines(home());
        GridView grid = screen.findViewById(R.id.gridview);
        // Admin's online breaker, MAC1, has four lines, with the main line (总路) first.
        assertEquals(4, grid.getCount());
        assertEquals("总路 • ", text(screen, R.id.tv_road));
        assertEquals("已通", text(screen, R.id.tv_status));
        assertEquals("224V", text(screen, R.id.tv_voltage));
        assertEquals("15.7A", text(screen, R.id.tv_current));
        assertEquals("3520W", text(screen, R.id.tv_power));
        assertEquals("35.6℃", text(screen, R.id.tv_temperature));
        assertEquals("2.1mA", text(screen, R.id.tv_leakage_current));
        clickItem(grid, 2);
        assertEquals("线路2•", text(screen, R.id.tv_road));
        assertEquals("已断", text(screen, R.id.tv_status));
        assertEquals("开", text(screen, R.id.im_switch));
    }

    @Test
    public void switchingALineOffComesBackOverMqttAndReloads() {
        SmartBreakerActivity home = home();
        // the app's MQTT service, as a screen binding it after the login starts it
        startMqService();
        EquipmentControlActivity screen = lines(home);
        clickItem(screen.findViewById(R.id.gridview), 1);
        assertEquals("已通", text(screen, R.id.tv_status));
        screen.findViewById(R.id.im_switch).performClick();
        // The switch asks for confirmation first; the dialog names the action, here turning the
        // line off.
        assertTrue(find(dialog().getWindow().getDecorView(), "您确定要关?") != null);
        press("确定");
        waitUntil(() -> "发送成功".equals(lastToast()));
        // The new state reaches the screen over MQTT, which is why the service was started first;
        // the reload then shows the line off with 0V.
        waitUntil(() -> "已断".equals(text(screen, R.id.tv_status)));
        assertEquals("0V", text(screen, R.id.tv_voltage));
    }

    @Test
    public void lineWithRemoteControlOffIsNotSwitched() {
        EquipmentControlActivity screen = lines(home());
        clickItem(screen.findViewById(R.id.gridview), 3);
        screen.findViewById(R.id.im_switch).performClick();
        assertEquals("因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！", lastToast());
        assertEquals("已通", text(screen, R.id.tv_status));
    }

    @Test
    public void offlineBreakerPickedInTheTitleRefusesTheSwitch() {
        EquipmentControlActivity screen = lines(home());
        GridView grid = screen.findViewById(R.id.gridview);
        clickItem(grid, 3); // a line the other breaker does not have
        screen.findViewById(R.id.tv_title_list).performClick();
        pickBreaker(1);
        waitUntil(() -> grid.getCount() == 2);
        assertEquals("总路 • ", text(screen, R.id.tv_road));
        screen.findViewById(R.id.im_switch).performClick();
        press("确定");
        // The confirmation still appears, but the server refuses the command because the breaker
        // is offline.
        waitUntil(() -> "设备不在线".equals(lastToast()));
    }

    @Test
    public void switchAfterTheLoginExpiredAsksToLogInAgainAndLeavesTheApp() {
        SmartBreakerActivity home = home();
        EquipmentControlActivity screen = lines(home);
        // The session cookie is swapped after the lines have loaded, so only the switch request
        // meets the expired login.
        home.getSharedPreferences("cookie_sp", Context.MODE_PRIVATE).edit().putString("cookie", "JSESSIONID=expired").commit();
        screen.findViewById(R.id.im_switch).performClick();
        press("确定");
        waitUntil(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "登录信息已失效，请重新登录") != null);
        // Confirming the expired-login dialog finishes both the lines screen and the breaker home.
        press("确定");
        assertTrue(screen.isFinishing());
        assertTrue(home.isFinishing());
    }
}
