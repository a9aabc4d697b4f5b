/*
 * Drives the hub's 4G video tab as the logged-in admin and checks what each device row offers: the
 * team-grouped list and its online filter, live video for an online device and a refusal for an
 * offline one, the device-info dialog, the recordings screen that looks for files on an FTP
 * server, and the map of the listed devices. Each test first calls devices(), which waits until
 * the list holds five rows and the fragment knows the video server's address. function() then taps
 * a row and picks an entry from the dialog that tap opens.
 */
package com.pritaza.jganzhiyun.module.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.babelstar.gviewer.NetClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.module.video.activity.ElecRecordActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoMapActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoPlayActivity;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

/** 4G mobile video devices: the hub's second tab (VideoListFragment) and what its rows open. */
public class Video4GTest extends VideoHubTest {
    /**
     * Both are set by devices(), which every test calls first.
     */
    private VideoListActivity hub;
    private RecyclerView list;

    /** The tab with the server's devices loaded and the video server's address known. */
    private void devices() {
        hub = hub("admin", "Admin1234");
        hub.findViewById(R.id.rb_electricity).performClick();
        VideoListFragment page = fragment(hub, VideoListFragment.class);
        list = page.getView().findViewById(R.id.id_recycler_view);
        // The address is awaited too, because the live-video test reads it back from the intent as
        // server_ip.
        waitUntil(() -> rows() == 5 && serverIp(page) != null);
    }

    private int rows() {
        // Reads the adapter's data rather than laid-out views, so it works before the list is
        // measured.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Device row → one of its functions (0 live video, 1 recordings, 2 device info). */
    private void function(int row, int function) {
        clickRow(list, row);
        // The row tap shows a dialog fragment; dialogView idles the looper and returns its view,
        // whose list holds the functions in the order given above.
        clickRow(dialogView(hub).findViewById(R.id.id_recycler_view), function);
    }

    @Test
    public void devicesAreListedByTeamAndFilteredByState() {
        // NetClient's statics are reset first, so the session awaited below comes from this test's
        // login.
        NetClient.UnInitialize();
        devices();
        // The video server's web login takes the account's password, '&' and all.
        waitUntil(() -> ReflectionHelpers.getStaticField(NetClient.class, "session") != null);
        assertEquals("运维一班", ((TextView) row(list, 0).findViewById(R.id.id_title_group)).getText().toString());
        hub.findViewById(R.id.id_video_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The state filter opens as a popup window; item 1 of its list is the online choice, as
        // the label checked below shows.
        shadowOf((ListView) popup.getContentView().findViewById(R.id.list)).performItemClick(1);
        // Online only: one team loses its offline device.
        waitUntil(() -> rows() == 4);
        assertEquals("在线", ((TextView) hub.findViewById(R.id.id_video_type)).getText().toString());
    }

    @Test
    public void onlineDeviceOpensLiveVideo() {
        devices();
        function(1, 0);
        Intent live = nextStarted(hub);
        assertEquals(VideoPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("127.0.0.1", live.getStringExtra("server_ip"));
        assertEquals("869000000000101", ((VideoListBean.DataBean.DevicesBean) live.getSerializableExtra("data")).getImei_code());
        // Opening the player with this intent is enough to reach its start toast; no stream is
        // checked.
        open(VideoPlayActivity.class, live);
        assertEquals("开始播放", lastToast());
    }

    @Test
    public void offlineDeviceHasNoLiveVideo() {
        devices();
        // Row 2 is the offline device: choosing its live video answers with a toast.
        function(2, 0);
        assertEquals("设备不在线", lastToast());
    }

    @Test
    public void deviceInfoShowsItsState() {
        devices();
        function(2, 2);
        // The info is shown in a plain Android dialog, not a dialog fragment, so dialog() is used
        // here rather than dialogView().
        assertEquals("离线", ((TextView) dialog().findViewById(R.id.id_video_info_device_status)).getText().toString());
    }

    /** Recordings are looked for on the video FTP server; none answers on this machine. */
    @Test
    public void recordingsAreLookedForOnTheFtpServer() {
        devices();
        function(1, 1);
        Intent records = nextStarted(hub);
        assertEquals("869000000000101", records.getStringExtra("imei"));
        open(ElecRecordActivity.class, records);
        // Polled rather than read at once, because the empty-result toast comes after the FTP
        // lookup fails, not during open().
        waitUntil(() -> "设备没有录像".equals(lastToast()));
    }

    /** A video FTP server that takes the connection but stays silent for 3 s does not hold the screen meanwhile. */
    @Test
    public void aSlowFtpServerDoesNotHoldTheRecordingsScreen() throws Exception {
        devices();
        function(1, 1);
        Intent records = nextStarted(hub);
        // The socket is a try resource, so it is closed even when an assertion fails.
        try (ServerSocket ftp = silentFor3Seconds(13322)) {
            long start = System.currentTimeMillis();
            open(ElecRecordActivity.class, records);
            // The 2000 ms bound is below the server's 3 s silence, so this fails if opening the
            // screen waits for the server's reply.
            assertTrue(System.currentTimeMillis() - start < 2000);
            waitUntil(() -> "设备没有录像".equals(lastToast()));
        }
    }

    /** How many recordings screens answer a download's failure with a toast. */
    private static int downloadFailureAnswers() {
        // Counts toasts before and after one download-failure event on the RxBus; idle() runs
        // whatever the event posted to the main looper before the second count.
        int shown = ShadowToast.shownToastCount();
        RxBus.get().post(new CurrencyEvent(Constants.EVENT_OPEN_DOMNLOAD_FAIL));
        idle();
        return ShadowToast.shownToastCount() - shown;
    }

    /** A recordings screen the user has left no longer answers a download's result. */
    @Test
    public void aClosedRecordingsScreenDoesNotAnswerLaterDownloads() {
        devices();
        function(1, 1);
        ActivityController<ElecRecordActivity> screen = Robolectric.buildActivity(ElecRecordActivity.class, nextStarted(hub)).setup();
        waitUntil(() -> "设备没有录像".equals(lastToast()));
        // Counted before and after the screen is destroyed: destroying it must remove exactly one
        // answer, whatever other screens still answer.
        int answering = downloadFailureAnswers();
        screen.pause().stop().destroy();
        assertEquals(answering - 1, downloadFailureAnswers());
    }

    @Test
    public void mapShowsTheListedDevices() {
        devices();
        hub.findViewById(R.id.toolbar_right_menu).performClick();
        Intent map = nextStarted(hub);
        assertEquals(VideoMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries three entries, fewer than the five list rows.
        assertEquals(3, ((List<?>) map.getSerializableExtra("data")).size());
        open(VideoMapActivity.class, map);
    }

    /**
     * Reads the fragment's private mServerIp by reflection; if that field is renamed, this fails
     * with an AssertionError.
     */
    private static String serverIp(VideoListFragment page) {
        try {
            Field ip = VideoListFragment.class.getDeclaredField("mServerIp");
            ip.setAccessible(true);
            return (String) ip.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
