package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.mqtt.ClientMQTT;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomFragmentTabHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The breaker screens as a user reaches them: login, the device tab, the breaker home, its tiles. */
public abstract class BreakerTest extends AppTest {
    /** The breaker of user admin that is online (data.json), and the one that is not. */
    static final String MAC1 = "A1B2C3D4E5F6";
    static final String MAC2 = "A1B2C3D4E5F7";

    /** The app's process-wide breaker state outlives one test in Robolectric's JVM. */
    @Before
    public void resetBreakerState() {
        Constants.swichMac = "";
        Constants.swichStatus = false;
        Constants.swichAddress = null;
        SmartBreakerActivity.swichList.clear();
        SmartBreakerActivity.smartSwitchLan = null;
        if (SmartBreakerActivity.socket != null) { // the LAN socket (port 5678) of an earlier test's home
            SmartBreakerActivity.socket.close();
            SmartBreakerActivity.socket = null;
        }
        // a new start of the app makes its MQTT client with this test's broker setting
        BaseApplication.client = new ClientMQTT(RuntimeEnvironment.getApplication());
    }

    /** The user leaves the app: the screens a test opened are destroyed, the last first. */
    @After
    public void closeScreens() {
        List<Activity> open = new ArrayList<>(controllers.keySet());
        Collections.reverse(open);
        RuntimeException failed = null;
        for (Activity a : open) {
            try {
                close(a);
            } catch (RuntimeException e) {
                failed = failed == null ? e : failed;
            }
        }
        if (failed != null) {
            throw failed;
        }
    }

    /** Starts the app (WelcomeActivity sets up the image loader the work home needs), then logs in. */
    static Intent start(String user, String password) {
        nextStarted(open(WelcomeActivity.class, new Intent()));
        return login(user, password);
    }

    /** Logs in, opens the device tab of the work home and taps "智慧断路器"; returns the breaker home. */
    static SmartBreakerActivity home(String user, String password) {
        WorkMainActivity main = open(WorkMainActivity.class, start(user, password));
        CustomFragmentTabHost tabs = main.findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        idle();
        RecyclerView devices = main.getSupportFragmentManager().findFragmentByTag("DeviceChooseFragment")
                .requireView().findViewById(R.id.id_recycler_view);
        clickRow(devices, 1);
        Intent next = nextStarted(main);
        assertEquals(SmartBreakerActivity.class.getName(), next.getComponent().getClassName());
        SmartBreakerActivity home = open(SmartBreakerActivity.class, next);
        waitUntil(() -> !SmartBreakerActivity.swichList.isEmpty());
        return home;
    }

    /** The breaker home of admin after its list has arrived. */
    static SmartBreakerActivity home() {
        return home("admin", "Admin1234");
    }

    /** Taps tile n of the breaker home and returns the screen it opens. */
    static <T extends Activity> T tile(SmartBreakerActivity home, int n, Class<T> screen) {
        clickRow(home.findViewById(R.id.id_recycler_view), n);
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    /** The user comes back to the screen from the one it opened. */
    static void resume(Activity a) {
        controllers.get(a).pause().resume();
        idle();
    }

    /** The user leaves the screen: pause, stop and destroy. */
    static void close(Activity a) {
        a.finish();
        controllers.remove(a).pause().stop().destroy();
        idle();
    }

    /** Lays the list out and taps row n, as a finger would. */
    static void clickRow(RecyclerView list, int n) {
        layout(list);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle();
    }

    /** Taps item n of a list or grid; the next frame lays the list out again, as on a device. */
    static void clickItem(AdapterView<?> list, int n) {
        layout(list);
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, n);
        idle();
        layout(list);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the breaker picker a screen opens and picks entry n. */
    static void pickBreaker(int n) {
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.lv_swich_list) != null);
        clickItem(dialog().findViewById(R.id.lv_swich_list), n);
    }

    /** Taps the view showing exactly this text in the latest dialog. */
    static void press(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        v.performClick();
        idle();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The text of the screen's own view with this id (list rows may reuse the id). */
    static String text(Activity a, int id) {
        return ((TextView) own(a.getWindow().getDecorView(), id)).getText().toString();
    }

    private static View own(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = own(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
