/*
 * Follows the Bluetooth path from the work-area home. It logs in, opens WorkHomeActivity with a
 * user id, taps its "搜索蓝牙" entry and connects the one lock listed by
 * WorkAreaBluetoothListsActivity. It then checks that the lock's task lands in
 * WorkHomeActivity.stTaskList and that the check dialog reports a pass. The @Before step resets
 * BleLock's phone and the static task, so nothing left by an earlier test can satisfy the waits.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BleLock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The work-area home's Bluetooth function, its list and the task check of the lock it connects. */
public class WorkAreaBluetoothListTest extends AppTest {
    @Before
    public void nothingConnected() throws Exception {
        BleLock.newPhone();
        WorkHomeActivity.stTaskList = null;
    }

    @Test
    public void aConnectedLockShowsItsTaskOnTheWorkAreaHome() {
        login("admin", "Admin1234");
        // a work-area message opens the work-area home with the user id (MessageInfoListActivity)
        Intent open = new Intent().putExtra("userId", 1);
        WorkHomeActivity home = Robolectric.buildActivity(WorkHomeActivity.class, open).setup().get();
        BleLock.wired().answersFromTry(1).advertise();
        ArrayList<View> search = new ArrayList<>();
        waitUntil(() -> {
            // The entry is found by its visible text; findViewsWithText adds to search, so the
            // wait ends once there is one match.
            home.getWindow().getDecorView().findViewsWithText(search, "搜索蓝牙", View.FIND_VIEWS_WITH_TEXT);
            return !search.isEmpty();
        });
        search.get(0).performClick();
        Intent start = nextStarted(home);
        // The user id the home was opened with is passed on to the list screen.
        assertEquals(1, start.getIntExtra("userId", 0));
        WorkAreaBluetoothListsActivity list = Robolectric.buildActivity(WorkAreaBluetoothListsActivity.class, start).setup().get();
        // Moves the main looper's clock two seconds ahead, running whatever the list screen posted
        // with delays up to then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ListView rows = list.findViewById(R.id.paired_devices);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Builds the row views so that clickFirstItemContainingText can match the row's text.
        shadowOf(rows).populateItems();
        shadowOf(rows).clickFirstItemContainingText("2号配电室有线锁");

        // The task is set after the lock connects, not during the click, so the static field is
        // polled.
        waitUntil(() -> WorkHomeActivity.stTaskList != null);
        assertEquals("2号配电室五防倒闸操作", WorkHomeActivity.stTaskList.getTask_name());
        TextView check = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("校验通过", check.getText().toString());
    }
}
