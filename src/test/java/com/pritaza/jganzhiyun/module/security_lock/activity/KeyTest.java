/*
 * A test of key management as reached from the security home by liqiang. It opens the key list,
 * waits for the key "1号电子钥匙", and uses the action dialog twice. Offline work is refused while the
 * key is not connected, and quick connect starts BluetoothListActivity with the key's MAC and the
 * user's id.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BluetoothListActivity;

import org.junit.Test;

/** Key management: the user's keys, connecting one, and offline work that needs it connected. */
public class KeyTest extends SecurityTest {

    @Test
    public void aKeyIsConnectedThroughTheBluetoothListAndOfflineWorkNeedsIt() throws Exception {
        // Bluetooth is switched on first; the quick-connect path below runs with the adapter
        // enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SecurityMainActivity home = home("liqiang", "Liqiang2024");
        tap(home, "钥匙管理");
        Intent next = started(home, KeyManagementrActivity.class);
        // The key list is opened with the extra cID set to 1.
        assertEquals(1, next.getIntExtra("cID", 0));
        KeyManagementrActivity keys = open(next);
        RecyclerView list = keys.findViewById(R.id.id_recycler_view);
        // Rows are found by their key name, so the test waits for that name instead of a row
        // count.
        waitUntil(() -> row(list, "1号电子钥匙") != null);
        row(list, "1号电子钥匙").performClick();
        press(dialogWith("选择对【1号电子钥匙】的操作"), "离线操作");
        // Offline work needs the key connected, so the first choice only gives this toast.
        waitForToast("该钥匙未连接");
        // The dialog closes after each choice, so the row is tapped again before picking quick
        // connect.
        row(list, "1号电子钥匙").performClick();
        press(dialogWith("选择对【1号电子钥匙】的操作"), "快速连接");
        Intent connect = started(keys, BluetoothListActivity.class);
        // Quick connect passes this key's MAC as "maced" and liqiang's user id, 2.
        assertEquals("D4:36:39:00:00:01", connect.getStringExtra("maced"));
        assertEquals(2, connect.getIntExtra("userId", 0));
    }
}
