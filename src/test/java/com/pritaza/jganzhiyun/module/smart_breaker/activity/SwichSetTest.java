/*
 * Opens a breaker's line settings from the line-control tile. It checks that saved values come
 * back from the server on a fresh screen, and that the input checks refuse out-of-range or empty
 * values with a toast. Every case starts with settings(), which stores the intent used to reopen
 * the screen.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;

/** Line settings: name, max power and max current, kept by the server. */
public class SwichSetTest extends BreakerTest {
    /**
     * Set by each call to settings(); reopening with it gives the new screen the same extras.
     */
    private static Intent settingsIntent;

    private static SwichSetActivity settings() {
        EquipmentControlActivity lines = tile(home(), 0, EquipmentControlActivity.class);
        lines.findViewById(R.id.bt_set).performClick();
        settingsIntent = started(lines);
        return loaded(open(SwichSetActivity.class, settingsIntent));
    }

    private static SwichSetActivity loaded(SwichSetActivity screen) {
        GridView grid = screen.findViewById(R.id.gridview);
        // Four lines, with index 0 being the main line 总闸.
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 4);
        return screen;
    }

    private static void fill(SwichSetActivity screen, String name, String power, String current) {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_maxpower)).setText(power);
        ((EditText) screen.findViewById(R.id.et_maxcurrent)).setText(current);
        // Each call saves, so a refused value is reported at once by the last toast.
        screen.findViewById(R.id.bt_save).performClick();
    }

    @Test
    public void savedSettingsOfALineShowOnTheNextRead() {
        SwichSetActivity screen = settings();
        assertEquals("总闸", text(screen, R.id.et_name));
        assertEquals("42240瓦", text(screen, R.id.et_maxpower));
        clickItem(screen.findViewById(R.id.gridview), 1);
        assertEquals("照明回路", text(screen, R.id.et_name));
        fill(screen, "照明回路A", "3000瓦", "20安");
        waitUntil(() -> dialog() != null && find(dialog().getWindow().getDecorView(), "设置成功，数据更新有延迟，请稍后刷新数据。") != null);
        press("确定");

        // A new screen on the same intent reloads the lines, so the values below come from the
        // server.
        SwichSetActivity again = loaded(open(SwichSetActivity.class, settingsIntent));
        clickItem(again.findViewById(R.id.gridview), 1);
        assertEquals("照明回路A", text(again, R.id.et_name));
        assertEquals("3000瓦", text(again, R.id.et_maxpower));
        assertEquals("20安", text(again, R.id.et_maxcurrent));
        ((EditText) again.findViewById(R.id.et_name)).setText("照明回路B"); // a name-only change saves as shown
        again.findViewById(R.id.bt_save).performClick();
        waitUntil(() -> dialog().isShowing() && find(dialog().getWindow().getDecorView(), "设置成功，数据更新有延迟，请稍后刷新数据。") != null);
    }

    @Test
    public void limitsOfPowerAndCurrentAreRefused() {
        SwichSetActivity screen = settings();
        // 42241 is one over the main line's limit; each case below breaks just one field.
        fill(screen, "总闸", "42241", "100");
        assertEquals("总路最大功率不能超过42240瓦", lastToast());
        // Power at exactly 42240 passes, so the refusal now is for the decimal current.
        fill(screen, "总闸", "42240", "100.5");
        assertEquals("最大电流不能有小数点", lastToast());
        // Index 2 is a branch line, with the lower 13200 limit.
        clickItem(screen.findViewById(R.id.gridview), 2);
        fill(screen, "空调回路", "13201", "40");
        assertEquals("分路最大功率不能超过13200瓦", lastToast());
        // 13200 is accepted at the branch limit, while 101 is one over the 100 A current limit.
        fill(screen, "空调回路", "13200", "101");
        assertEquals("最大电流不能超过100安", lastToast());
        fill(screen, "", "13200", "40");
        assertEquals("名称不能为空", lastToast());
    }

    @Test
    public void maxPowerWithOnlyItsUnitLeftIsRefused() {
        SwichSetActivity screen = settings();
        ((EditText) screen.findViewById(R.id.et_maxpower)).setText("瓦"); // the digits of "42240瓦" deleted
        screen.findViewById(R.id.bt_save).performClick();
        // Without digits, the unit alone counts as empty.
        assertEquals("最大功率不能为空", lastToast());
    }
}
