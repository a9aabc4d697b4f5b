/*
 * Covers two breaker safety screens reached from the home tiles. The alarm log's rows are checked
 * for order, colour and paging. The leakage self-test start is followed by a notification and a
 * new top row in the log. The self-test case starts the message service before opening its screen.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The leakage self-test, and the alarm log of a breaker, 20 rows a page. */
public class SafetyTest extends BreakerTest {
    /**
     * Waits for exactly rows data rows plus the footer, then lays the list out so cell can find
     * the holders.
     */
    private static SecurityInformationMainActivity alarms(SmartBreakerActivity home, int rows) {
        SecurityInformationMainActivity screen = tile(home, 4, SecurityInformationMainActivity.class);
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == rows + 1); // rows and the load-more footer
        layout(list);
        return screen;
    }

    private static TextView cell(SecurityInformationMainActivity screen, int n, int id) {
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
        // lay the list out first.
        return list.findViewHolderForAdapterPosition(n).itemView.findViewById(id);
    }

    @Test
    public void alarmLogShowsNewestFirstAndEndsAfterTheLastPage() {
        SecurityInformationMainActivity screen = tile(home(), 4, SecurityInformationMainActivity.class);
        RecyclerView list = screen.findViewById(R.id.id_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        layout(list);
        // The footer is the last adapter item, so with 5 items there are 4 rows.
        int rows = list.getAdapter().getItemCount() - 1; // the last is the load-more footer
        int alarm = -1;
        for (int i = 0; i < rows; i++) {
            if (i > 0) {
                String newer = cell(screen, i - 1, R.id.tv_time).getText().toString();
                // Times compare as strings, which orders them only while every row uses the same
                // fixed-width, largest-unit-first format.
                assertTrue(newer.compareTo(cell(screen, i, R.id.tv_time).getText().toString()) >= 0);
            }
            // Keeps the last over-current row; if none is found, the index stays -1 and the next
            // lookup fails.
            alarm = cell(screen, i, R.id.tv_alarmname).getText().toString().equals("过流报警") ? i : alarm;
        }
        assertEquals(Color.RED, cell(screen, alarm, R.id.tv_alarmname).getCurrentTextColor());
        assertEquals("空调回路", cell(screen, alarm, R.id.tv_devicenode).getText().toString());
        // Other alarms keep black text, and the last row checks that.
        assertEquals(Color.BLACK, cell(screen, rows - 1, R.id.tv_alarmname).getCurrentTextColor());
        waitUntil(() -> "无更多内容".equals(lastToast())); // the footer asked for page 2, which is empty
        // The empty second page adds no rows, and the footer stays.
        assertEquals(rows + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void selfTestIsStartedAndItsResultComesToTheAlarmLog() {
        SmartBreakerActivity home = home();
        startMqService();
        LeakageProtectionActivity screen = tile(home, 3, LeakageProtectionActivity.class);
        View start = screen.findViewById(R.id.bt_detection);
        ((Switch) screen.findViewById(R.id.sw_detection)).setChecked(true);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        waitUntil(() -> "操作成功".equals(lastToast()));
        assertEquals(View.GONE, start.getVisibility());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Tapping the notification is meant to open the alarm log.
        assertEquals(SecurityInformationMainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The log now holds three rows, and the newest is the self-test result on the main line.
        SecurityInformationMainActivity log = alarms(home, 3);
        assertEquals("漏电自检完成", cell(log, 0, R.id.tv_alarmname).getText().toString());
        assertEquals("总闸", cell(log, 0, R.id.tv_devicenode).getText().toString());
    }
}
