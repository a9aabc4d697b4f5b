/*
 * Opens the Work tab's camera row, device row 2, and checks which camera list the screen hosts:
 * the login's area gives type camera1 and the area list, whose one camera ends up offline and
 * starts nothing when tapped; the area picked in the second test gives camera2 and the HaiKang
 * fragment.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.fragment.HaiKangCameraFragment;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.new_work.fragment.CameraAreaFragment;

import org.junit.Test;

/** The Work tab's camera row: the area's cameras, their state asked of the camera SDK. */
public class CameraTypeActivityTest extends WorkTest {

    @Test
    public void areaCamerasShowTheStateTheCameraSdkReports() {
        Intent intent = deviceRow(workHome("admin", "Admin1234"), 2);
        assertEquals("camera1", intent.getStringExtra("camera_type"));
        CameraTypeActivity screen = open(CameraTypeActivity.class, intent);
        // The fragment in the container depends on the camera_type extra.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraAreaFragment);
        RecyclerView cameras = screen.findViewById(R.id.id_recycler_view);
        waitUntil(() -> data(cameras).size() == 1);
        assertEquals("1号配电室摄像头", text(row(cameras, 0), R.id.deviceName));
        // the server says online; no camera answers the SDK here
        waitUntil(() -> "离线".equals(text(row(cameras, 0), R.id.deviceStatus)));
        // Tapping the offline camera starts no screen; idle lets any queued start run first.
        row(cameras, 0).performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hikvisionAreaHostsItsCameraList() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        // Taps data row 3 to open a group and row 4 to pick its child, the area named here.
        pickArea(home, "主机房", 3, 4);
        Intent intent = deviceRow(home, 2);
        assertEquals("camera2", intent.getStringExtra("camera_type"));
        CameraTypeActivity screen = open(CameraTypeActivity.class, intent);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HaiKangCameraFragment);
    }
}
