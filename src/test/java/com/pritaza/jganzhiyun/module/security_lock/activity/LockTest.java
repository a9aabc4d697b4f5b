/*
 * Drives the lock-management screen as the admin account reaches it from the home grid. Each test
 * selects one of the screen's three tabs, finds a lock's row there, and checks what that lock's
 * action dialog leads to: a refusal toast, the extras of the intent for the next screen, or
 * content that the next screen loads. Each test builds its own chain of screens with open and
 * started, so it relies only on the state that SecurityTest's setup resets. The logs test also
 * listens on the app's shared Volley queue and records the page number of each log request it
 * sends.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.widget.pullableview.PullToRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Lock management: the lock lists by coding state and what a lock's dialog opens. */
public class LockTest extends SecurityTest {

    /**
     * Asserts that the home screen hands over a serialized userInfo extra before the lock screen
     * is built, so a failure here points at that handoff rather than at the lists.
     */
    private static LockManagerActivity lockManagement() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        tap(home, "锁具管理");
        Intent next = started(home, LockManagerActivity.class);
        assertNotNull(next.getSerializableExtra("userInfo"));
        return open(next);
    }

    /** Selects the tab with this position (0 not coded, 1 coded, 2 all) and returns its list. */
    private static RecyclerView tab(LockManagerActivity locks, int position) {
        ((TabLayout) locks.findViewById(R.id.id_tab_layout)).getTabAt(position).select();
        // Selecting a tab posts the page change, and idle lets it run, so that page's fragment
        // exists before it is looked up.
        idle();
        // The tag has the form FragmentPagerAdapter gives its pages: the pager id, then the item
        // id, which defaults to the position. findFragmentByTag returns null for a page not yet
        // created, and the next line would then throw.
        Fragment f = locks.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_view_pager + ":" + position);
        return f.getView().findViewById(R.id.id_recycler_view);
    }

    @Test
    public void codingALockNeedsAConnectedLock() throws Exception {
        LockManagerActivity locks = lockManagement();
        RecyclerView notCoded = tab(locks, 0);
        // The not-coded tab must list the dual-core lock but not "1号配电柜门锁", which is coded; the
        // next test checks the reverse on tab 1.
        waitUntil(() -> row(notCoded, "3号柜双芯锁") != null);
        assertNull(row(notCoded, "1号配电柜门锁"));
        row(notCoded, "3号柜双芯锁").performClick();
        press(dialogWith("选择对【3号柜双芯锁】操作"), "锁具编码");
        // Setup leaves nothing connected, so the expected outcome is this refusal toast rather
        // than a started screen.
        waitForToast("蓝牙或OTG未连接");
    }

    @Test
    public void aCodedLocksLogsAreThatLocksLogs() throws Exception {
        LockManagerActivity locks = lockManagement();
        RecyclerView coded = tab(locks, 1);
        waitUntil(() -> row(coded, "1号配电柜门锁") != null);
        assertNull(row(coded, "3号柜双芯锁"));
        row(coded, "1号配电柜门锁").performClick();
        press(dialogWith("选择对【1号配电柜门锁】操作"), "查看日志");
        Intent next = started(locks, SearchLockLogActivity.class);
        // getIntExtra falls back to 0 when the extra is absent, so reading 1 shows that the tapped
        // lock's id was passed.
        assertEquals(1, next.getIntExtra("lock_id", 0));
        SearchLockLogActivity logs = open(next);
        // A log text of this lock is waited for, so the first page has loaded before any pull-up.
        waitUntil(() -> find(logs.getWindow().getDecorView(), "蓝牙关锁") != null);

        // Its logs fill one page: the next is empty, and a second pull-up asks for that page again.
        List<Integer> pages = new CopyOnWriteArrayList<>();
        // The listener is added after the first page loaded, so only pull-up requests are
        // recorded. The list is copy-on-write because Volley can call the listener from its own
        // threads while the test thread reads the list.
        BaseApplication.mRequestQueue.addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/logs/findByLockId")) {
                    // The request body is the JSON the screen posts, decoded as UTF-8 to read its
                    // page field. Any parse failure is rethrown as an AssertionError so it fails
                    // the test instead of being lost in the listener.
                    pages.add(new JSONObject(new String(request.getBody(), StandardCharsets.UTF_8)).getInt("page"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        PullToRefreshLayout pull = logs.findViewById(R.id.pl_search_log);
        // The layout keeps its refresh listener in a private field named listener. Reading it by
        // reflection lets the test call onLoadMore directly instead of faking a drag.
        PullToRefreshLayout.OnRefreshListener pullUp = ReflectionHelpers.getField(pull, "listener");
        pullUp.onLoadMore(pull);
        // Each pull-up is settled before the next one, so the second pull-up sees how the first
        // one's empty page was handled.
        settle();
        pullUp.onLoadMore(pull);
        settle();
        // Expected [2, 2]: page 1 loaded on opening, the first pull-up asks for page 2 and gets
        // nothing, and the second pull-up asks for page 2 again rather than 3.
        assertEquals(Arrays.asList(2, 2), pages);
    }

    @Test
    public void anNbLocksDataComesFromItsImei() throws Exception {
        LockManagerActivity locks = lockManagement();
        RecyclerView all = tab(locks, 2);
        waitUntil(() -> row(all, "2号箱变NB挂锁") != null);
        row(all, "2号箱变NB挂锁").performClick();
        press(dialogWith("选择对【2号箱变NB挂锁】操作"), "查看数据");
        Intent next = started(locks, NBDataActivity.class);
        // device_id carries the NB lock's 15-digit IMEI, not a row id.
        assertEquals("865000000000002", next.getStringExtra("device_id"));
        NBDataActivity data = open(next);
        // The data screen counts as loaded once an alarm text for that device appears in its
        // window.
        waitUntil(() -> find(data.getWindow().getDecorView(), "门磁异常打开") != null);
    }

    @Test
    public void aClearedLockIsRefused() throws Exception {
        LockManagerActivity locks = lockManagement();
        RecyclerView all = tab(locks, 2);
        waitUntil(() -> row(all, "旧配电箱锁") != null);
        row(all, "旧配电箱锁").performClick();
        // No dialog is pressed here: tapping the cleared lock's row is expected to give only this
        // refusal toast.
        waitForToast("锁具已被清码，无法操作！");
    }

    /** The map screen itself runs AMap's engine, which draws nothing here and calls amap.com: not started. */
    @Test
    public void aGprsLockIsShownOnTheMapByItsGprsPosition() throws Exception {
        LockManagerActivity locks = lockManagement();
        RecyclerView coded = tab(locks, 1);
        waitUntil(() -> row(coded, "机房GPRS门锁") != null);
        row(coded, "机房GPRS门锁").performClick();
        press(dialogWith("选择对【机房GPRS门锁】操作"), "查看地图");
        // Only the intent is checked; the map activity is never built.
        Intent next = started(locks, LockMapctivity.class);
        assertEquals("GPRS", next.getStringExtra("lock_type"));
        // lock_ids holds this lock's single id, 3, as an int, and 0 would mean the extra is
        // missing.
        assertEquals(3, next.getIntExtra("lock_ids", 0));
        assertEquals("机房GPRS门锁", next.getStringExtra("lock_name"));
    }
}
