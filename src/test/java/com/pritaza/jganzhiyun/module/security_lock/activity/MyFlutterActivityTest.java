/*
 * Follows the app from its launcher to the security-key home and taps the grid tile that opens
 * MyFlutterActivity. It then plays the Flutter side by hand: it gives the activity a
 * FlutterEngine, reads the channel handlers the activity registered on the engine's Dart executor,
 * and listens on the event channel to receive the start message. Finally it sends backToNative
 * over the method channel. The start message must carry the create-task route, the logged-in
 * user's id and the local test server's base URL, and the method call must finish the activity.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The Flutter page for creating an anti-misoperation task, opened from the security-key home. */
public class MyFlutterActivityTest extends AppTest {

    /**
     * Depth-first search for the TextView whose text equals the label. It returns the direct child
     * of the RecyclerView that holds the label, where the grid's click listener sits. On the way
     * back up, a level keeps the found view when that view is already a RecyclerView's child or
     * when v itself is not; otherwise v replaces it. Example: a label inside cell C inside grid G.
     * At C, the label's parent is C and C's parent is G, so C is returned. At G, C's parent is G,
     * so C stays.
     */
    private static View tile(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tile(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    // the grid cell holding the label: the view the grid listens to
                    return found.getParent() instanceof RecyclerView || !(v.getParent() instanceof RecyclerView) ? found : v;
                }
            }
        }
        // Unlike SecurityTest's search, this one ignores visibility, and a missing label returns
        // null, which makes the caller's click throw.
        return null;
    }

    /** What the Flutter host holds for the page's channels (the stand-in host keeps them by name). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> channels(FlutterEngine engine) throws Exception {
        // Reads the executor's private handlers field by reflection; the cast assumes it maps each
        // channel name to the handler registered for it.
        Field handlers = engine.getDartExecutor().getClass().getDeclaredField("handlers");
        handlers.setAccessible(true);
        return (Map<String, Object>) handlers.get(engine.getDartExecutor());
    }

    @Test
    public void taskPageGetsTheUserAndServerAndReturnsToNative() throws Exception {
        // the app starts at its launcher, which opens the login screen
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // Selecting "2" under Constants.select chooses the security key, so the login leads to
        // SecurityMainActivity.
        SPUtil.setString(Constants.select, "2");
        SecurityMainActivity home = Robolectric.buildActivity(SecurityMainActivity.class, login("admin", "Admin1234")).setup().get();
        RecyclerView groups = home.findViewById(R.id.id_recycler_view);
        // Scrolls to the last group and idles so its cells are bound and laid out before the tile
        // search.
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        idle();
        // The label is matched exactly, including its trailing space.
        tile(groups, "创建任务 ").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyFlutterActivity.class.getName(), open.getComponent().getClassName());
        MyFlutterActivity page = Robolectric.buildActivity(MyFlutterActivity.class, open).setup().get();

        // the Flutter host hands the page its engine; Dart then listens and later calls back
        FlutterEngine engine = new FlutterEngine(page);
        // configureFlutterEngine is called directly, as the host would after creating the engine,
        // so the activity registers its channels on this engine.
        page.configureFlutterEngine(engine);
        Map<String, Object> channels = channels(engine);
        // A one-element array lets the lambda event sink store the event sent when listening
        // starts.
        Object[] sent = new Object[1];
        ((EventChannel.StreamHandler) channels.get("anzhiyun/fangWuTask/native_to_flutter")).onListen(null, e -> sent[0] = e);
        Map<?, ?> start = (Map<?, ?>) sent[0];
        assertEquals("fangWuCreateTask", start.get("router"));
        // For the admin login, user_id is expected to reach Dart as the integer 1.
        assertEquals(1, start.get("user_id"));
        // baseUrl is built from the local test server's HTTP port and the /azy/app/sign/ path.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/azy/app/sign/", start.get("baseUrl"));
        ((MethodChannel.MethodCallHandler) channels.get("anzhiyun/fangWuTask/flutter_to_native"))
                .onMethodCall(new MethodCall("backToNative"), null);
        // A null Result is passed, so the check rests only on the page finishing.
        assertTrue(page.isFinishing());
    }
}
