/*
 * Logs in and opens WorkHomeActivity with a plain Intent, then waits for its area list to show two
 * rows. The test checks the unread-message count and the four function buttons. It checks that the
 * first function starts the Bluetooth list with the user and company ids. It then follows a
 * drill-down from the first area to a sub-area, which starts MainFragmentActivity with the area id
 * and the logged-in UserInfo.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older work-area home, which message screens and notifications open. */
public class WorkHomeActivityTest extends WorkTest {

    /** The screen a work-area message opens (MessageInfoListActivity: no extras), its first areas loaded. */
    static WorkHomeActivity workAreaHome() {
        login("admin", "Admin1234");
        WorkHomeActivity home = open(WorkHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkHomeActivity.class));
        ListView areas = home.findViewById(R.id.lv_work_home_area);
        // The adapter may not be set yet, so it is checked for null before its count is read;
        // callers click rows only once two exist.
        waitUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 2);
        return home;
    }

    /** Opens area 浦东变电站 and then its sub-area row i; returns the tabbed area screen it starts. */
    static Intent subArea(WorkHomeActivity home, int i) {
        ListView areas = home.findViewById(R.id.lv_work_home_area);
        shadowOf(areas).performItemClick(0);
        // Clicking area row 0 refills the same ListView with sub-areas. The row count is 2 both
        // before and after, so the wait also needs the first row to read 1号配电室.
        waitUntil(() -> areas.getAdapter().getCount() == 2 && "1号配电室".equals(text(areas.getAdapter().getView(0, null, areas), R.id.tv_area_name)));
        shadowOf(areas).performItemClick(i);
        // getNextStartedActivity takes the oldest start not yet taken, so any earlier start must
        // already have been consumed.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void workAreaHomeOpensTheTabbedArea() {
        WorkHomeActivity home = workAreaHome();
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.tv_work_home_message_num));
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.ll_work_home_function)).getChildCount());
        LinearLayout functions = home.findViewById(R.id.ll_work_home_function);
        functions.getChildAt(0).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkAreaBluetoothListsActivity.class.getName(), search.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing extra fails these checks instead of
        // passing them.
        assertEquals(1, search.getIntExtra("userId", 0));
        assertEquals(1, search.getIntExtra("cID", 0));
        // The Bluetooth-list start was already taken above, so subArea returns the sub-area's
        // start.
        Intent area = subArea(home, 1);
        assertEquals(MainFragmentActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(12, area.getIntExtra("workingAreaId", 0));
        UserInfo user = (UserInfo) area.getSerializableExtra("userInfo");
        assertEquals(1, user.getUser().getUser_id());
        assertEquals(true, user.getFuncs().contains("lock_map"));
    }
}
