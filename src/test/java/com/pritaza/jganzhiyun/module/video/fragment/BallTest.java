package com.pritaza.jganzhiyun.module.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyrevo.Constant;
import com.cyrevo.VideoModel;
import com.cyrevo.client.ThreadPoolService;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.activity.BigPictureActivity;
import com.pritaza.jganzhiyun.module.camera.entity.PictureInfo;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.module.video.activity.BaiduMapActivity;
import com.pritaza.jganzhiyun.module.video.activity.BallRecordActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoBallPlayActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

/** PTZ ball cameras: the hub's third tab (VideoBallFragment), live view, saved records, map. */
public class BallTest extends VideoHubTest {
    private VideoListActivity hub;
    private RecyclerView list;

    /** Read once when the class loads; this test's storage is another folder. */
    @Before
    public void storage() {
        Constant.PICSPath = Environment.getExternalStorageDirectory() + "/PICS";
        Constant.THUBPath = Environment.getExternalStorageDirectory() + "/THUMB";
    }

    private void balls() {
        hub = hub("admin", "Admin1234");
        hub.findViewById(R.id.rb_control).performClick();
        list = fragment(hub, VideoBallFragment.class).getView().findViewById(R.id.id_recycler_view);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
    }

    @Test
    public void ballsAreListedAndAnOfflineOneIsNotOpened() {
        balls();
        assertEquals("1号云台摄像机(BALL00000001)", ((TextView) row(list, 0).findViewById(R.id.id_video_ball)).getText().toString());
        assertEquals("状态：离线", ((TextView) row(list, 0).findViewById(R.id.id_video_list_status)).getText().toString());
        clickRow(list, 0);
        assertEquals("设备不在线", lastToast());
    }

    /** The online ball's live view; its "检阅" opens the records saved on the phone. */
    @Test
    public void onlineBallOpensLiveViewAndItsRecords() throws IOException {
        File thumbs = new File(Constant.THUBPath, "2024-03-01");
        thumbs.mkdirs();
        new File(thumbs, "CAM_20240301083015_2.jpg").createNewFile();
        balls();
        clickRow(list, 1);
        Intent live = nextStarted(hub);
        assertEquals(2, live.getIntExtra("device_id", 0));
        assertEquals("2号云台摄像机", live.getStringExtra("resource_name"));
        VideoBallPlayActivity play = open(VideoBallPlayActivity.class, live);
        // The video model renders one task at a time: its one surface callback starts it, and a
        // later change of the same surface (a rotation) leaves it running.
        SurfaceView surface = play.findViewById(R.id.play_video_view);
        List<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks().stream()
                .filter(c -> c.getClass().getEnclosingClass() == VideoModel.class).collect(Collectors.toList());
        assertEquals(1, callbacks.size());
        ThreadPoolExecutor render = (ThreadPoolExecutor) ThreadPoolService.getVideoPlayExecutor();
        long tasks = render.getTaskCount();
        SurfaceHolder.Callback callback = callbacks.get(0);
        callback.surfaceChanged(surface.getHolder(), 0, 1280, 720);
        callback.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        assertEquals(tasks + 1, render.getTaskCount());
        // Back from the background: a new surface gets a new task.
        callback.surfaceDestroyed(surface.getHolder());
        callback.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        assertEquals(tasks + 2, render.getTaskCount());
        play.findViewById(R.id.btnExamine1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_photo_album).performClick();
        BallRecordActivity records = open(BallRecordActivity.class, nextStarted(play));
        records.findViewById(R.id.tv_picture).performClick();
        RecyclerView pictures = fragment(records, BallPicRecordFragment.class, 1).getView().findViewById(R.id.id_recycler_view);
        // The day as header, then its picture.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) pictures.getAdapter()).getData().size());
        clickRow(pictures, 1);
        Intent big = nextStarted(records);
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        String shown = ((PictureInfo) ((List<?>) big.getSerializableExtra("data")).get(0)).getPath();
        assertTrue(shown, shown.endsWith("/PICS/2024-03-01/CAM_20240301083015_2.jpg"));
    }

    /**
     * The map asks the ball server for positions; none reach this machine, so the map's tap on
     * marker 7 is handed over as the map SDK does: the live view is opened on stream 7.
     */
    @Test
    public void mapMarkerOpensItsStream() {
        balls();
        hub.findViewById(R.id.toolbar_right_menu).performClick();
        Intent map = nextStarted(hub);
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        ActivityController<BaiduMapActivity> screen = Robolectric.buildActivity(BaiduMapActivity.class, map).setup();
        screen.get().onMarkerClick((Marker) new BaiduMap().addOverlay(new MarkerOptions().title("7")));
        assertEquals(7, nextStarted(screen.get()).getIntExtra("device_id", 0));
        screen.destroy();
    }
}
