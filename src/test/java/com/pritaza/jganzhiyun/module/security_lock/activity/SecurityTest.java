package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The security-key screens, reached as a user reaches them: login with the security key chosen. */
public abstract class SecurityTest extends AppTest {

    /** What the last test's connection left behind: nothing is connected on a fresh start. */
    @Before
    public void nothingConnected() throws Exception {
        // A new process: the last test's screens, still registered, must not get this test's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Constants.LOGIN_STATUS = "onLine";
        Constants.MAC = "";
        Constants.MACNAME = "";
        Constants.USBCONNECT = false;
        Constants.keysInfo = null;
        Constants.isTaskMode = false;
        Constants.macList.clear();
        // A device plays the app's sound clips; Robolectric plays a clip it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Logs in with the security key chosen and opens the home screen the login asks for. */
    protected static SecurityMainActivity home(String user, String password) {
        SPUtil.setString(Constants.select, "2");
        Intent next = login(user, password);
        assertEquals(SecurityMainActivity.class.getName(), next.getComponent().getClassName());
        SecurityMainActivity home = Robolectric.buildActivity(SecurityMainActivity.class, next).setup().get();
        waitUntil(() -> find(home.getWindow().getDecorView(), "开锁") != null);
        return home;
    }

    /** Opens the screen that an activity asked for, with the intent it asked with. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The home grid's entry with this label (scrolling the groups as a user would), or null. */
    protected static View entry(SecurityMainActivity home, String label) {
        RecyclerView groups = home.findViewById(R.id.id_recycler_view);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            layout(groups);
            TextView cell = findExact(groups, label);
            if (cell != null) {
                return (View) cell.getParent();
            }
        }
        return null;
    }

    /** Taps the home grid's entry with this label. */
    protected static void tap(SecurityMainActivity home, String label) {
        View cell = entry(home, label);
        assertNotNull("no grid entry " + label, cell);
        cell.performClick();
    }

    private static void layout(View v) {
        idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The started screen, checked to be the expected one. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a list's row at this position (laying the list out first). */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
    }

    /** The row of a list that shows this text (scrolling the list as a user would), or null. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && find(row.itemView, text) != null) {
                return row.itemView;
            }
        }
        return null;
    }

    /** The first visible TextView under root whose text contains this text, or null. */
    protected static TextView find(View root, String text) {
        for (TextView t : texts(root)) {
            if (t.getText().toString().contains(text)) {
                return t;
            }
        }
        return null;
    }

    private static TextView findExact(View root, String text) {
        for (TextView t : texts(root)) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    private static List<TextView> texts(View root) {
        List<TextView> all = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return all;
        }
        if (root instanceof TextView) {
            all.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** The dialog shown last, once it shows this text. */
    protected static Dialog dialogWith(String text) {
        Dialog[] shown = new Dialog[1];
        waitUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && find(shown[0].getWindow().getDecorView(), text) != null);
        return shown[0];
    }

    /** Taps the button with this label in a dialog. */
    protected static void press(Dialog dialog, String button) {
        TextView b = findExact(dialog.getWindow().getDecorView(), button);
        assertNotNull("no button " + button, b);
        b.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets this much time pass on the main thread (for what the screens post with a delay). */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with this text (another toast, e.g. a list's "no more", may follow it). */
    protected static void waitForToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }
}
