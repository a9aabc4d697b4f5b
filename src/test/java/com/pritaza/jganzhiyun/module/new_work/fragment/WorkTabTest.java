/*
 * Exercises the Work tab as admin: the loaded area's banner, counts, environment text, devices,
 * functions and audit, then replacing them by picking another area. The function rows are checked
 * one by one: rows 0 and 1 need Bluetooth and lead to the Bluetooth list, directly or through a
 * scanned address; row 2 needs a connected key and checks its task against the server; rows 3 to 7
 * start their screens with the user id. Key state is set through the Constants statics that
 * WorkTest resets before each test.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.WorkBluetoothListsActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.view.WorkListActivity;
import com.pritaza.jganzhiyun.module.new_work.view.WorkLogsActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.LockManagerActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.NBLockInfoActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkCreateTaskActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.youth.banner.Banner;
import com.zbar.lib.CameraActivity;

import org.junit.Test;

/** The Work tab: the picked area's data and the functions and devices it opens. */
public class WorkTabTest extends WorkTest {

    @Test
    public void workTabShowsTheAreaData() {
        View tab = workTab(workHome("admin", "Admin1234")).requireView();
        RecyclerView audit = tab.findViewById(R.id.id_work_audit);
        Banner<?, ?> banner = tab.findViewById(R.id.id_work_banner);
        // All three parts fill in asynchronously, so the wait covers each before any text is read.
        waitUntil(() -> audit.getAdapter().getItemCount() == 1 && banner.getRealCount() == 2
                && tab.findViewById(R.id.id_message_num).isShown());
        assertEquals("1号配电室", text(tab, R.id.id_work_area));
        assertEquals("3", text(tab, R.id.id_message_num));
        assertTrue(text(tab, R.id.id_work_environment).contains("26.5℃"));
        RecyclerView devices = tab.findViewById(R.id.id_work_device);
        assertEquals(4, devices.getAdapter().getItemCount());
        // Device row 0 shows a count of 2 for this area; after the area change in the next test
        // the same row shows 3.
        assertEquals("2", text(row(devices, 0), R.id.id_device_num));
        // Eight function rows: the tests below use indexes 0 to 7.
        assertEquals(8, ((RecyclerView) tab.findViewById(R.id.id_work_function)).getAdapter().getItemCount());
        assertEquals("机房GPRS门锁检修", text(row(audit, 0), R.id.tv_task_name));
    }

    @Test
    public void pickedAreaReplacesTheAreaData() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        View tab = workTab(home).requireView();
        tab.findViewById(R.id.id_work_area).performClick();
        // The area list is started for a result, so the pick comes back through receiveResult.
        Intent pick = startedForResult(home);
        assertEquals(1, pick.getIntExtra("userId", 0));
        WorkListActivity list = open(WorkListActivity.class, pick);
        RecyclerView areas = list.findViewById(R.id.id_recycler_view);
        // Four rows in the area list; data row 2 is the child with id 12.
        waitUntil(() -> areas.getAdapter().getItemCount() == 4);
        row(areas, 2).performClick();
        assertEquals(12, shadowOf(list).getResultIntent().getIntExtra("child_id", 0));
        shadowOf(home).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        RecyclerView devices = tab.findViewById(R.id.id_work_device);
        // The new area has two devices instead of four, which marks its data as loaded.
        waitUntil(() -> devices.getAdapter().getItemCount() == 2);
        assertEquals("2号配电室", text(tab, R.id.id_work_area));
        assertEquals("3", text(row(devices, 0), R.id.id_device_num));
    }

    @Test
    public void bluetoothFunctionsOpenTheBluetoothScreen() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        RecyclerView functions = workTab(home).requireView().findViewById(R.id.id_work_function);
        // With Bluetooth off the row only toasts; turning it back on lets the same row start the
        // Bluetooth list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        row(functions, 0).performClick();
        assertEquals("请打开蓝牙！", lastToast());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        row(functions, 0).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkBluetoothListsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("userId", 0));
        assertEquals(1, search.getIntExtra("cID", 0));

        row(functions, 1).performClick();
        Intent scan = startedForResult(home);
        CameraActivity scanner = open(CameraActivity.class, scan);
        // The scanner's content holds a form whose first child takes an address and whose second
        // submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("C8:FD:19:00:00:01");
        form.getChildAt(1).performClick();
        // The scanner's result is handed back to the home, which then starts the Bluetooth list
        // with the scanned address.
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent quick = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkBluetoothListsActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("C8:FD:19:00:00:01", quick.getStringExtra("maced"));
    }

    @Test
    public void operatingALockChecksTheTaskOfTheConnectedKey() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        RecyclerView functions = workTab(home).requireView().findViewById(R.id.id_work_function);
        // No key is connected yet, since WorkTest clears the address before each test.
        row(functions, 2).performClick();
        assertEquals("请先连接锁具", lastToast());
        // what the Bluetooth screen leaves once admin's key is connected
        Constants.MAC = "D4:36:39:00:00:02";
        Constants.MACNAME = "JGKEY-03";
        row(functions, 2).performClick();
        // The key's task is fetched asynchronously and stored in the fragment's static field.
        waitUntil(() -> WorkMainFragment.stTaskList != null);
        assertEquals("2号配电室五防倒闸操作", WorkMainFragment.stTaskList.getTask_name());
        assertEquals("校验通过", text(dialog().getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void aKeyWithoutATaskIsRefused() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // A different key, with no task for admin; the dialog names it and the static task stays
        // null as reset.
        Constants.MAC = "D4:36:39:00:00:01";
        Constants.MACNAME = "JGKEY-01";
        row(workTab(home).requireView().findViewById(R.id.id_work_function), 2).performClick();
        assertEquals("【1号电子钥匙】暂无您的任务", text(dialog().getWindow().getDecorView(), R.id.key_connet));
        assertNull(WorkMainFragment.stTaskList);
    }

    @Test
    public void functionRowsOpenTheirScreens() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        RecyclerView functions = workTab(home).requireView().findViewById(R.id.id_work_function);
        // Rows 3 to 7 in order; rows 3 and 4 both start the task creation screen.
        Class<?>[] screens = {WorkCreateTaskActivity.class, WorkCreateTaskActivity.class, WorkLogsActivity.class,
                NBLockInfoActivity.class, LockManagerActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(functions, 3 + i).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("userId", 0));
        }
        // Row 3 is opened again to read its type extra, and row 5 to read the id 11 of the area
        // loaded at login.
        row(functions, 3).performClick();
        assertEquals("创建任务", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
        row(functions, 5).performClick();
        assertEquals(11, shadowOf(home).getNextStartedActivity().getIntExtra("workingAreaId", 0));
    }
}
