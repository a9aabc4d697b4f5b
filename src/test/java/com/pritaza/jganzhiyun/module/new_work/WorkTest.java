package com.pritaza.jganzhiyun.module.new_work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.new_work.fragment.WorkMainFragment;
import com.pritaza.jganzhiyun.module.new_work.view.WorkListActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SmartBreakerActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkHomeActivity;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The work area's tests start as the app does: WelcomeActivity, the login, then the screen it opens. */
public abstract class WorkTest extends AppTest {

    /** A new phone: no lock or key connected, Bluetooth on; statics the tests rely on set afresh. */
    @Before
    public void newPhone() {
        Constants.MAC = "";
        Constants.MACNAME = "";
        Constants.USBCONNECT = false;
        Constants.lgLock = false;
        Constants.mLgMAC = "";
        Constants.mLgLogId = "";
        Constants.devList.clear();
        com.pritaza.jganzhiyun.module.app.Constants.WLOCKID = "";
        WorkMainFragment.stTaskList = null;
        WorkHomeActivity.stTaskList = null;
        SmartBreakerActivity.swichList.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // both FileProviders keep their roots from the first use, i.e. the storage folders of an earlier test
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(com.yanzhenjie.permission.FileProvider.class, "sCache").clear();
        // Robolectric's player knows no media of its own: the app's sounds play as plain clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // read from the setting when the class loads, i.e. with the first test class's server
        Constants.EZVIZ_URL = System.getProperty("jganzhiyun.ezviz");
    }

    /** Starts the app, logs in and opens the work home the login chose, its Work tab loaded. */
    protected static WorkMainActivity workHome(String user, String password) {
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Intent next = login(user, password);
        WorkMainActivity home = Robolectric.buildActivity(WorkMainActivity.class, next).setup().get();
        RecyclerView functions = workTab(home).requireView().findViewById(R.id.id_work_function);
        waitUntil(() -> functions.getAdapter().getItemCount() > 0);
        settle();
        return home;
    }

    protected static WorkMainFragment workTab(WorkMainActivity home) {
        return (WorkMainFragment) home.getSupportFragmentManager().findFragmentByTag("WorkMainFragment");
    }

    /**
     * Chooses the bottom tab at index, as a tap on it does (Robolectric's TabHost keeps no tab views to
     * tap), and returns the fragment it shows (tagged with its class's simple name).
     */
    protected static Fragment showTab(WorkMainActivity home, int index, Class<? extends Fragment> tab) {
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(index);
        idle();
        return home.getSupportFragmentManager().findFragmentByTag(tab.getSimpleName());
    }

    /** Picks an area on the Work tab, as a tap on the area title and then on the rows of its list (a group opens, a child is picked) does. */
    protected static void pickArea(WorkMainActivity home, String name, int... taps) {
        workTab(home).requireView().findViewById(R.id.id_work_area).performClick();
        Intent pick = startedForResult(home);
        WorkListActivity list = open(WorkListActivity.class, pick);
        RecyclerView areas = list.findViewById(R.id.id_recycler_view);
        waitUntil(() -> areas.getAdapter().getItemCount() > 1);
        for (int i : taps) {
            row(areas, i).performClick();
        }
        shadowOf(home).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        assertEquals(name, text(workTab(home).requireView(), R.id.id_work_area));
    }

    /** Types a search into a list's search box and submits it, once the list has settled. */
    protected static void search(RecyclerView list, String keyword) {
        row(list, 0);
        settle();
        EditText box = list.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The intent that the Work tab's device row i starts. */
    protected static Intent deviceRow(WorkMainActivity home, int i) {
        row(workTab(home).requireView().findViewById(R.id.id_work_device), i).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Chooses tab i of a tabbed list screen and returns the list of the page it shows. */
    protected static RecyclerView page(Activity screen, int i) {
        ((TabLayout) screen.findViewById(R.id.id_tab_layout)).getTabAt(i).select();
        idle();
        ViewPager pager = screen.findViewById(R.id.id_viewpager) != null ? screen.findViewById(R.id.id_viewpager)
                : screen.findViewById(R.id.id_view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).requireView().findViewById(R.id.id_recycler_view);
    }

    /** The phone's camera app, which answers ACTION_IMAGE_CAPTURE (the test then plays its part). */
    protected static void cameraApp() {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A photo as the camera app saves it: a small JPEG at the path the app asked for. */
    protected static void photo(File file) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "jpg", file);
    }

    /** The screen asked for with startActivityForResult (Robolectric also lists plain starts there), once asked. */
    protected static Intent startedForResult(Activity activity) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                found[0] = next.requestCode >= 0 ? next : found[0];
            }
            return found[0] != null;
        });
        return found[0].intent;
    }

    /** Opens the screen an intent names, as Android would. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of data row i of a list (header and load-more footer skipped), laid out as on a phone. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int c = 0; c < list.getChildCount(); c++) {
            View v = list.getChildAt(c);
            int type = list.getChildViewHolder(v).getItemViewType();
            if (type != 0x111 && type != 0x222 && type != 0x555 && i-- == 0) {
                return v;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The rows a list's adapter holds. */
    protected static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, once it is showing. */
    protected static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the app's prompt (CustomDialog / CustomDialogSingle). */
    protected static void tapDialog(boolean positive) {
        View button = dialog().findViewById(positive ? R.id.widget_dialog_positive : R.id.widget_dialog_negative);
        assertTrue(button.isShown());
        button.performClick();
        idle();
    }
}
