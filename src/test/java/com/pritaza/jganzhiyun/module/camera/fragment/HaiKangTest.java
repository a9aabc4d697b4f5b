package com.pritaza.jganzhiyun.module.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;
import com.pritaza.jganzhiyun.module.camera.activity.HaiKangPlayActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.view.CameraTypeActivity;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Ezviz (Hikvision) cameras of a working area whose camera type is "camera2". */
public class HaiKangTest extends VideoHubTest {

    /** The work home with the machine room chosen as working area, then its "智能监控". */
    private static CameraTypeActivity ezvizCameras() {
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        WorkMainActivity home = open(WorkMainActivity.class, login("admin", "Admin1234"));
        Fragment work = home.getSupportFragmentManager().findFragmentByTag("WorkMainFragment");
        RecyclerView devices = work.getView().findViewById(R.id.id_work_device);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) devices.getAdapter();
        // The home's first answer (no area chosen yet), then the chosen area's.
        waitUntil(() -> adapter.getItemCount() > 0);
        Object before = adapter.getData();
        work.getView().findViewById(R.id.id_work_area).performClick();
        shadowOf(home).receiveResult(nextStarted(home), 1, new Intent().putExtra("child_id", 21).putExtra("work_name", "主机房"));
        waitUntil(() -> adapter.getData() != before);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("智能监控".equals(((DeviceChooseBean) adapter.getItem(i)).getDevice_name())) clickRow(devices, i);
        }
        return open(CameraTypeActivity.class, nextStarted(home));
    }

    private static RecyclerView cameraList(CameraTypeActivity screen) {
        RecyclerView list = fragment(screen, HaiKangCameraFragment.class).getView().findViewById(R.id.id_recycler_view);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        return list;
    }

    /** The server's cameras of the area; the Ezviz cloud's own list is not reachable here. */
    @Test
    public void areaCamerasAreListed() {
        CameraTypeActivity screen = ezvizCameras();
        RecyclerView list = cameraList(screen);
        View row = row(list, 0);
        assertEquals("主机房球机", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        assertEquals("在线", ((TextView) row.findViewById(R.id.deviceStatus)).getText().toString());
        waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.get_camera_list_fail) + "-1"));
    }

    @Test
    public void offlineCameraIsNotOpened() {
        CameraTypeActivity screen = ezvizCameras();
        clickRow(cameraList(screen), 1);
        assertEquals("设备不在线", lastToast());
    }

    /** Live view of an online camera; a preset from the server turns it through the Ezviz API. */
    @Test
    public void onlineCameraTurnsToAPreset() {
        CameraTypeActivity screen = ezvizCameras();
        clickRow(cameraList(screen), 0);
        HaiKangPlayActivity play = open(HaiKangPlayActivity.class, nextStarted(screen));
        assertEquals("主机房球机", ((TextView) play.findViewById(R.id.toolbar_title)).getText().toString());
        settle(); // the token and presets it asks for on opening; a tap before their answers only asks again
        play.findViewById(R.id.iv_cruise).performClick();
        RecyclerView presets = dialog().findViewById(R.id.id_recycler_view);
        assertEquals(3, presets.getAdapter().getItemCount());
        clickRow(presets, 1);
        waitUntil(() -> "控制成功".equals(lastToast()));
    }

    /** A search after the last page was loaded asks for its first page. */
    @Test
    public void searchAfterPagingListsTheMatches() {
        CameraTypeActivity screen = ezvizCameras();
        RecyclerView list = cameraList(screen);
        fragment(screen, HaiKangCameraFragment.class).onLoadMoreRequested();
        waitUntil(() -> ShadowToast.showedToast("无更多内容"));
        EditText search = screen.findViewById(R.id.et_search);
        shadowOf(screen).setCurrentFocus(search);
        search.setText("走廊");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals("机房走廊", ((TextView) row(list, 0).findViewById(R.id.deviceName)).getText().toString());
    }

    /** Playback needs the camera's details from the Ezviz cloud, which answers nothing here. */
    @Test
    public void playbackReportsTheCloudUnavailable() {
        CameraTypeActivity screen = ezvizCameras();
        row(cameraList(screen), 0).findViewById(R.id.back_play).performClick();
        assertEquals("获取失败", lastToast());
    }
}
