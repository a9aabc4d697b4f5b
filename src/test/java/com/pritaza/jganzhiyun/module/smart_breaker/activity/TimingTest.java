/*
 * Drives the breaker's timer list and its add/edit screen against the test server. One timer is
 * deleted from the list. A new daily off-timer is added through the trailing "+" cell, then edited
 * to on with a second line. A save with no line ticked is refused. After each change the list
 * screen is reopened on its own intent so the timers are read again.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;

/** The timers of a breaker and deleting one, and adding and editing a timer. */
public class TimingTest extends BreakerTest {
    /**
     * count is the number of timers; the grid also holds the trailing "+" cell, so it waits for
     * count + 1.
     */
    private static GridView timers(TimingControlMainActivity screen, int count) {
        GridView grid = screen.findViewById(R.id.gridview_time);
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == count + 1);
        settle(); // the list is asked for on creation and again on resume
        layout(grid);
        return grid;
    }

    private static String cell(GridView grid, int n, int id) {
        // getChildAt needs the grid laid out, which timers does.
        return ((TextView) grid.getChildAt(n).findViewById(id)).getText().toString();
    }

    /** Opens the timer n of the list (or the trailing "+" cell) in the add/edit screen. */
    private static AddTimeingActivity edit(TimingControlMainActivity screen, GridView grid, int n) {
        clickItem(grid, n);
        // The add/edit screen opens on the intent the click started, then waits for its four line
        // cells.
        AddTimeingActivity add = open(AddTimeingActivity.class, started(screen));
        GridView lines = add.findViewById(R.id.gv_timing_dev);
        waitUntil(() -> lines.getAdapter() != null && lines.getCount() == 4);
        return add;
    }

    @Test
    public void timersShowAndOneIsDeleted() {
        TimingControlMainActivity screen = tile(home(), 1, TimingControlMainActivity.class);
        GridView grid = timers(screen, 2);
        assertEquals("每天", cell(grid, 0, R.id.tv_repeat));
        assertEquals("07:30", cell(grid, 0, R.id.tv_timestamp));
        assertEquals("开", cell(grid, 0, R.id.tv_opcode));
        // A timer on one line shows the line's name; the second, on several lines, shows 多线路.
        assertEquals("照明回路", cell(grid, 0, R.id.tv_device_nodes));
        assertEquals("单次", cell(grid, 1, R.id.tv_repeat));
        assertEquals("关", cell(grid, 1, R.id.tv_opcode));
        assertEquals("多线路", cell(grid, 1, R.id.tv_device_nodes));

        grid.getChildAt(1).findViewById(R.id.rl_delete).performClick();
        press("确定");
        waitUntil(() -> "删除成功".equals(lastToast()));
        // Two cells are left: the remaining timer and the "+" cell.
        assertEquals(2, grid.getCount());
        // Reloading from the server shows the deletion was stored, not just removed from the
        // adapter.
        screen.initData();
        waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 2);
    }

    @Test
    public void newDailyTimerIsAddedAndAnEditIsKept() {
        TimingControlMainActivity screen = tile(home(), 1, TimingControlMainActivity.class);
        GridView grid = screen.findViewById(R.id.gridview_time);
        waitUntil(() -> grid.getAdapter() != null);
        // n is the "+" cell's index, which becomes the new timer's index once it is appended: with
        // 2 timers the grid has 3 cells, n is 2, and afterwards timers(screen, 3) waits for 4
        // cells.
        int n = grid.getCount() - 1;
        AddTimeingActivity add = edit(screen, grid, n);
        add.findViewById(R.id.rl_repeat).performClick();
        // The second repeat option is shown as 每天 in the list and as 重复循环 on the edit screen.
        dialog().findViewById(R.id.rl_two).performClick();
        add.findViewById(R.id.rl_status).performClick();
        // The second status option is 关.
        dialog().findViewById(R.id.rl_two).performClick();
        add.findViewById(R.id.rl_time).performClick();
        idle();
        // The time picker is a fragment tagged "all"; its confirm button is found by its text
        // after idling.
        find(add.getSupportFragmentManager().findFragmentByTag("all").requireView(), "确定").performClick();
        String time = text(add, R.id.time);
        clickItem(add.findViewById(R.id.gv_timing_dev), 0); // the main line
        add.findViewById(R.id.save).performClick();
        waitUntil(() -> "添加成功".equals(lastToast()));
        close(add);

        screen = open(TimingControlMainActivity.class, screen.getIntent());
        GridView after = timers(screen, n + 1);
        assertEquals("每天", cell(after, n, R.id.tv_repeat));
        assertEquals("关", cell(after, n, R.id.tv_opcode));
        assertEquals("总闸", cell(after, n, R.id.tv_device_nodes));
        // Characters 11 to 15 of the picked time are what the list shows as the timer's time.
        assertEquals(time.substring(11, 16), cell(after, n, R.id.tv_timestamp));

        add = edit(screen, after, n);
        assertEquals("关", text(add, R.id.status));
        assertEquals("重复循环", text(add, R.id.repeat));
        add.findViewById(R.id.rl_status).performClick();
        // The first status option turns the timer on.
        dialog().findViewById(R.id.rl_one).performClick();
        clickItem(add.findViewById(R.id.gv_timing_dev), 2); // and 空调回路
        add.findViewById(R.id.save).performClick();
        waitUntil(() -> "修改成功".equals(lastToast()));
        screen = open(TimingControlMainActivity.class, screen.getIntent());
        after = timers(screen, n + 1);
        assertEquals("开", cell(after, n, R.id.tv_opcode));
        assertEquals("多线路", cell(after, n, R.id.tv_device_nodes));
        // Line cells 0 and 2 are sent as node numbers 1 and 3.
        assertEquals("1,3", edit(screen, after, n).getIntent().getStringExtra("deviceNodeNumbers"));
    }

    @Test
    public void timerWithNoLineTickedIsRefused() {
        TimingControlMainActivity screen = tile(home(), 1, TimingControlMainActivity.class);
        GridView grid = screen.findViewById(R.id.gridview_time);
        waitUntil(() -> grid.getAdapter() != null);
        int n = grid.getCount() - 1;
        AddTimeingActivity add = edit(screen, grid, n);
        add.findViewById(R.id.save).performClick();
        settle();
        assertEquals("操作节点不能为空", lastToast());
        close(add);
        timers(open(TimingControlMainActivity.class, screen.getIntent()), n); // nothing was stored
    }
}
