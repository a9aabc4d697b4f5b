package com.pritaza.jganzhiyun.module.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.EUIMSG;
import com.lib.MsgContent;
import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.camera.fragment.CameraFragment;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.config.BaseConfig;
import com.pritaza.jganzhiyun.module.camera.support.util.DeviceWifiManager;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * The video hub as a user reaches it: the app starts (WelcomeActivity), logs in, and on the
 * work home's device tab taps "智能监控" (DeviceChooseFragment), which opens VideoListActivity.
 */
public abstract class VideoHubTest extends AppTest {
    /** Serial of admin's first camera in the stand-in server's data. */
    protected static final String CAMERA_SN = "a1b2c3d4e5f60718";

    /** What the last test left in the app's shared state (a new process on a device). */
    @Before
    public void resetShared() throws Exception {
        Constants.isLongin = "onLine";
        // Read once when the class loads; this test class's server has another port.
        Constants.EZVIZ_URL = System.getProperty("jganzhiyun.ezviz");
        // The video FTP server: this machine, where none listens (AppTest leaves it at the code's).
        System.setProperty("jganzhiyun.ftp", "127.0.0.1");
        Constants.devList = new ArrayList<>();
        // Singletons holding the last test's application (its Wi-Fi manager) or SDK handle.
        for (Class<?> singleton : new Class<?>[]{FunSupport.class, DeviceWifiManager.class}) {
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The hub after a login of this user; the intent it was opened with is its getIntent(). */
    protected static VideoListActivity hub(String user, String password) {
        // A fresh install: the start screen goes on to the login screen.
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Intent next = login(user, password);
        WorkMainActivity home = Robolectric.buildActivity(WorkMainActivity.class, next).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(1);
        idle();
        Fragment devices = home.getSupportFragmentManager().findFragmentByTag("DeviceChooseFragment");
        clickRow(devices.getView().findViewById(R.id.id_recycler_view), 2);
        return Robolectric.buildActivity(VideoListActivity.class, nextStarted(home)).setup().get();
    }

    /** admin's camera 1 of the hub's list tapped and found online: the live view's intent. */
    protected static Intent liveView() {
        return liveView(hub("admin", "Admin1234"), 0, CAMERA_SN);
    }

    protected static Intent liveView(VideoListActivity hub, int row, String sn) {
        RecyclerView list = fragment(hub, CameraFragment.class).getView().findViewById(R.id.id_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > row);
        clickRow(list, row);
        idle();
        cameraOnline(sn);
        return nextStarted(hub);
    }

    /** A dialog fragment's (NiceDialog's) view, once shown. */
    protected static View dialogView(FragmentActivity activity) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return f.getView();
        }
        throw new AssertionError("no dialog");
    }

    /** The last dialog shown (CustomDialogSingle, AlertDialog ...). */
    protected static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        return fragment(activity, type, 0);
    }

    /** The index-th fragment of this type the activity holds (pages in pager order). */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && index-- == 0) return (F) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out as a screen would and taps the row at the adapter position. */
    protected static View clickRow(RecyclerView list, int position) {
        View row = row(list, position);
        row.performClick();
        return row;
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A screen created but not yet shown: showing it runs the main looper, which would hand over
     * the stand-in SDK's "unreachable" answers before a test could answer in the camera's place.
     */
    protected static <T extends Activity> ActivityController<T> created(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create();
    }

    protected static <T extends Activity> T shown(ActivityController<T> created) {
        return created.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    /** The Xiongmai SDK finds the camera with this serial online (as FunSupport hears it). */
    protected static void cameraOnline(String sn) {
        sdkAnswers(EUIMSG.SYS_GET_DEV_STATE, 1, sn, null);
    }

    /** An answer of the SDK that is about no request of FunSupport's (a search, a quick config, a state). */
    protected static void sdkAnswers(int what, int arg1, String str, String json) {
        answer(what, arg1, 0, 0, str, json);
    }

    /**
     * A camera's answer as the Xiongmai SDK gives it to FunSupport (msg.what an EUIMSG id, arg1 the
     * result, str the config name), for the last request still waiting that is about this config
     * (null: a request without one, e.g. a login). The stand-in's own "unreachable" answer to that
     * request then finds it answered.
     */
    protected static void deviceAnswers(int what, int arg1, int arg2, String config, String json) {
        answer(what, arg1, arg2, pending(config), config, json);
    }

    private static void answer(int what, int arg1, int arg2, int seq, String str, String json) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        MsgContent ex = new MsgContent();
        ex.seq = seq;
        ex.str = str;
        ex.pData = json == null ? null : json.getBytes();
        FunSupport.getInstance().OnFunSDKResult(msg, ex);
    }

    private static int pending(String config) {
        try {
            Field requests = FunSupport.class.getDeclaredField("mRequests");
            requests.setAccessible(true);
            int last = 0;
            for (Map.Entry<Integer, ?> e : ((Map<Integer, ?>) requests.get(FunSupport.getInstance())).entrySet()) {
                Field f = e.getValue().getClass().getDeclaredField("config");
                f.setAccessible(true);
                BaseConfig c = (BaseConfig) f.get(e.getValue());
                if (Objects.equals(config, c == null ? null : c.getConfigName())) last = Math.max(last, e.getKey());
            }
            assertTrue("no request waits for " + config, last > 0);
            return last;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
