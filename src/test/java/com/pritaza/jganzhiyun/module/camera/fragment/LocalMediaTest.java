/*
 * Robolectric tests of the phone media screen, PhoneSpaceActivity. Each test creates files in the
 * capture and record folders, then opens the screen from the hub's toolbar. The picture and record
 * fragments are laid out by hand so that their rows and tick boxes exist. A @Before step points
 * Robolectric's external files directory at a fresh temp folder. Selection lives in the static
 * BaseApplication.pathList and lasts across the two tabs. Deletion is checked on disk.
 */
package com.pritaza.jganzhiyun.module.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.activity.BigPictureActivity;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.video.VideoHubTest;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Snapshots and recordings kept on the phone (PhoneSpaceActivity, from the hub's camera tab). */
public class LocalMediaTest extends VideoHubTest {

    /**
     * Logs in as admin and taps the hub's right toolbar menu. The activity that tap started is
     * opened as PhoneSpaceActivity.
     */
    private static PhoneSpaceActivity phoneSpace() {
        VideoListActivity hub = hub("admin", "Admin1234");
        hub.findViewById(R.id.toolbar_right_menu).performClick();
        return open(PhoneSpaceActivity.class, nextStarted(hub));
    }

    /** Saved as the live view names them: "<serial>_<yyyyMMddHHmmss>". */
    private static void saved(String dir, String... names) throws IOException {
        // The result of createNewFile is ignored, so an existing name is left as is. The folder
        // must already exist, or the call throws IOException.
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
    }

    /** Laid out twice: the day rows first, then the grids they were given. */
    private static View laidOut(View view) {
        // Both passes use exact specs of 1080 by 4000 pixels and place the view at the origin with
        // those bounds.
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        }
        return view;
    }

    /** The toolbar's "编辑" popup, its entry tapped. */
    private static PopupWindow tap(PhoneSpaceActivity space, int entry) {
        // The toolbar menu is tapped each time to open the popup again. idle() then runs the work
        // posted by the entry's tap before the popup is returned for checks.
        space.findViewById(R.id.toolbar_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        idle();
        return popup;
    }

    /** The tick boxes of the laid out list, in its order. */
    private static List<CheckBox> boxes(View view, List<CheckBox> found) {
        // Pre-order walk: a view is checked before its children, so boxes are collected in list
        // order. Only views with id cb_picture are taken, in both the picture and record
        // fragments.
        if (view.getId() == R.id.cb_picture) found.add((CheckBox) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            boxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * The lists take a file's date from what follows the first "_" of its whole path, as on a
     * phone, where the app's storage path has none; Robolectric's own folder names do.
     */
    @Before
    public void deviceLikeStorage() {
        // Reflection replaces the shadow's static EXTERNAL_FILES_DIR with a new temp directory
        // before each test. Any failure here fails the test as an AssertionError.
        try {
            java.lang.reflect.Field dir = org.robolectric.shadows.ShadowEnvironment.class.getDeclaredField("EXTERNAL_FILES_DIR");
            dir.setAccessible(true);
            dir.set(null, java.nio.file.Files.createTempDirectory("jganzhiyun"));
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void snapshotsAreShownByDayAndOpenBig() throws IOException {
        // Two snapshots whose names give different days.
        saved(FunPath.getCapturePathr(), CAMERA_SN + "_20240301101010.jpg", CAMERA_SN + "_20240302090000.jpg");
        PhoneSpaceActivity space = phoneSpace();
        View pictures = laidOut(fragment(space, PictureFragment.class).getView());
        // Newest day first, its one snapshot below it.
        assertEquals("20240302", ((TextView) pictures.findViewById(R.id.tv_pictrue_date)).getText().toString());
        // The first iv_img is the newer day's only snapshot. The intent's data list holds just
        // that day's file, hence one item and the title 1/1.
        pictures.findViewById(R.id.iv_img).performClick();
        Intent big = nextStarted(space);
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        List<?> shown = (List<?>) big.getSerializableExtra("data");
        assertEquals(1, shown.size());
        BigPictureActivity picture = open(BigPictureActivity.class, big);
        assertEquals("1/1", ((TextView) picture.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void recordingOpensInAVideoPlayer() throws IOException {
        saved(FunPath.getRecordPathr(), CAMERA_SN + "_20240301101010.mp4");
        PhoneSpaceActivity space = phoneSpace();
        // The record tab is chosen before the record fragment's view is laid out and tapped.
        space.findViewById(R.id.rb_video).performClick();
        View records = laidOut(fragment(space, RecordFragment.class).getView());
        records.findViewById(R.id.iv_img).performClick();
        Intent play = nextStarted(space);
        // The recording is handed to another app as an ACTION_VIEW intent with a content URI, not
        // a file path.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());
    }

    /** The "编辑" popup: select all and cancel, then two snapshots and a recording ticked and deleted. */
    @Test
    public void tickedMediaAreDeleted() throws IOException {
        // Three snapshots over two days, one on the older day and two on the newer, plus one
        // recording.
        saved(FunPath.getCapturePathr(), CAMERA_SN + "_20240301101010.jpg", CAMERA_SN + "_20240302090000.jpg", CAMERA_SN + "_20240302100000.jpg");
        saved(FunPath.getRecordPathr(), CAMERA_SN + "_20240301101010.mp4");
        PhoneSpaceActivity space = phoneSpace();
        View pictures = fragment(space, PictureFragment.class).getView();
        tap(space, R.id.bt_media_select);
        // Select all ticks only the picture tab's three snapshots; the recording is left out of
        // pathList.
        tap(space, R.id.bt_media_select_all);
        assertEquals(3, BaseApplication.pathList.size());
        // Box 2 is the last snapshot in list order.
        assertTrue(boxes(laidOut(pictures), new ArrayList<>()).get(2).isChecked());
        // Cancel empties pathList and closes the popup, which tap() returns for the check.
        PopupWindow popup = tap(space, R.id.bt_media_cancel);
        assertTrue(BaseApplication.pathList.isEmpty());
        assertFalse(popup.isShowing());
        // The two snapshots of the 2nd, then on the other tab the recording.
        tap(space, R.id.bt_media_select);
        // The newer day comes first, so boxes 0 and 1 are its two snapshots and the older snapshot
        // stays unticked.
        List<CheckBox> ticks = boxes(laidOut(pictures), new ArrayList<>());
        assertEquals(View.VISIBLE, ticks.get(0).getVisibility());
        ticks.get(0).performClick();
        ticks.get(1).performClick();
        // Switching tab closes the popup. The two ticked snapshots stay in pathList, so the
        // recording ticked next joins them.
        space.findViewById(R.id.rb_video).performClick();
        idle();
        assertFalse(popup.isShowing());
        tap(space, R.id.bt_media_select);
        View records = fragment(space, RecordFragment.class).getView();
        boxes(laidOut(records), new ArrayList<>()).get(0).performClick();
        // Delete removes all three ticked files from disk, leaving one snapshot and an empty
        // record folder.
        tap(space, R.id.bt_media_delete);
        assertEquals(1, new File(FunPath.getCapturePathr()).list().length);
        assertEquals(0, new File(FunPath.getRecordPathr()).list().length);
        // After deletion the picture list shows only the older day, and the record list has no
        // tick boxes left.
        assertEquals("20240301", ((TextView) laidOut(pictures).findViewById(R.id.tv_pictrue_date)).getText().toString());
        assertTrue(boxes(laidOut(records), new ArrayList<>()).isEmpty());
    }
}
