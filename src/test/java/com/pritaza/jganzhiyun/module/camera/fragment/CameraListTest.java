/*
 * Robolectric tests of the hub's camera list (CameraFragment) for the admin account. They cover
 * the listing with each camera's state, a server search by name, and opening a camera's live view.
 * Each test opens the hub, takes the fragment's recycler view and waits for the list to fill
 * before acting. Rows are read through two small view helpers.
 */
package com.pritaza.jganzhiyun.module.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.activity.ActivityXmDeviceCamera;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;

public class CameraListTest extends VideoHubTest {

    /**
     * Needs CameraFragment's view to exist already, which it does once the hub is open.
     */
    private static RecyclerView cameraList(VideoListActivity hub) {
        return fragment(hub, CameraFragment.class).getView().findViewById(R.id.id_recycler_view);
    }

    /**
     * Reads the text of a row's child by id; it throws ClassCastException if that view is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The server's cameras of the user, each marked with what the camera SDK says of it. */
    @Test
    public void hubListsTheUsersCamerasWithTheirState() {
        VideoListActivity hub = hub("admin", "Admin1234");
        RecyclerView list = cameraList(hub);
        waitUntil(() -> !SPUtil.getCameraList("cameralist").isEmpty()); // saved once the SDK's states are in
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("1号配电室摄像头", text(row, R.id.deviceName));
        // The stand-in SDK reaches no device: the server's "status" gives way to offline.
        assertEquals("离线", text(row, R.id.deviceStatus));
    }

    /**
     * Typing a name and firing the IME search action narrows the two listed cameras to the one
     * whose name matches.
     */
    @Test
    public void searchAsksTheServerByName() {
        VideoListActivity hub = hub("admin", "Admin1234");
        RecyclerView list = cameraList(hub);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        EditText search = fragment(hub, CameraFragment.class).getView().findViewById(R.id.et_search);
        shadowOf(hub).setCurrentFocus(search);
        search.setText("2号");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2号配电室摄像头", text(row(list, 0), R.id.deviceName));
    }

    /** A tapped camera opens its live view only once the SDK finds it online. */
    @Test
    public void tappedCameraOpensLiveViewWhenOnline() {
        VideoListActivity hub = hub("admin", "Admin1234");
        RecyclerView list = cameraList(hub);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Tapping row 1 starts nothing while the camera is not online, yet the row's nid 2 is
        // already saved in SPUtil.
        clickRow(list, 1);
        idle();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals("2", SPUtil.getString("nid"));

        // Once this serial is reported online, the live view starts with three things: the row's
        // position 1, the FunSupport id of the device with that serial, and an empty stored
        // password.
        cameraOnline("a1502231d5ad58b2");
        Intent live = nextStarted(hub);
        assertEquals(ActivityXmDeviceCamera.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("POSITION", -1));
        assertEquals("a1502231d5ad58b2", FunSupport.getInstance().findDeviceById(live.getIntExtra("FUN_DEVICE_ID", 0)).getDevSn());
        assertEquals("", FunDevicePassword.getInstance().getDevicePassword("a1502231d5ad58b2"));
    }
}
