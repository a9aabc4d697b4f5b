/*
 * Opens MainFragmentActivity with the intent the older work-area home gives for its first
 * sub-area, then checks how many rows each tab lists and how the one shared search box filters the
 * list of the tab on show. Lists fill asynchronously, so the lookups and counts are polled with
 * waitUntil. Searches are fired through onEditorAction with IME_ACTION_SEARCH, as the keyboard's
 * search key would.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;

import org.junit.Test;

/** The tabbed work area that the older work-area home opens: locks, breakers, cameras, lights, one search box. */
public class MainFragmentActivityTest extends WorkTest {

    private static ListView list(MainFragmentActivity area, int listId) {
        // The view is looked up once; the wait below is for its adapter to be set.
        ListView list = area.findViewById(listId);
        waitUntil(() -> list != null && list.getAdapter() != null);
        return list;
    }

    @Test
    public void tabsListTheAreaDevicesAndSearchTheShownOne() {
        MainFragmentActivity area = open(MainFragmentActivity.class, WorkHomeActivityTest.subArea(WorkHomeActivityTest.workAreaHome(), 0));
        ListView locks = list(area, R.id.security_pullablelistview);
        assertEquals(2, locks.getAdapter().getCount());
        EditText search = area.findViewById(R.id.et_search);
        search.setText("NB");
        // Of the two locks, only one matches "NB", so the count drops to 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> locks.getAdapter().getCount() == 1);

        area.findViewById(R.id.rb_switch).performClick();
        // The breaker tab is read once its list has an adapter, and it holds one breaker.
        assertEquals(1, list(area, R.id.switch_pullablelistview).getAdapter().getCount());
        area.findViewById(R.id.rb_camera).performClick();
        ListView cameras = list(area, R.id.xListView_camera);
        // The camera count is polled rather than read once list() returns.
        waitUntil(() -> cameras.getAdapter().getCount() == 1);
        area.findViewById(R.id.iv_map).performClick();
        // The map intent is taken directly from the activity's shadow.
        Intent map = shadowOf(area).getNextStartedActivity();
        assertEquals(WorkMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(3, map.getIntExtra("type", 0));
        assertEquals(11, map.getIntExtra("workingAreaId", 0));
    }

    @Test
    public void lockSearchWithNoHitsEmptiesTheList() {
        MainFragmentActivity area = open(MainFragmentActivity.class, WorkHomeActivityTest.subArea(WorkHomeActivityTest.workAreaHome(), 0));
        ListView locks = list(area, R.id.security_pullablelistview);
        assertEquals(2, locks.getAdapter().getCount());
        EditText search = area.findViewById(R.id.et_search);
        search.setText("zzzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty-result toast marks the end of the search; only after it is the zero count
        // checked.
        waitUntil(() -> "未搜索到相关锁具".equals(lastToast()));
        assertEquals(0, locks.getAdapter().getCount());
    }

    @Test
    public void breakerAndCameraSearchesWithNoHitsEmptyTheirLists() {
        MainFragmentActivity area = open(MainFragmentActivity.class, WorkHomeActivityTest.subArea(WorkHomeActivityTest.workAreaHome(), 0));
        list(area, R.id.security_pullablelistview);
        area.findViewById(R.id.rb_switch).performClick();
        ListView breakers = list(area, R.id.switch_pullablelistview);
        assertEquals(1, breakers.getAdapter().getCount());
        EditText search = area.findViewById(R.id.et_search);
        search.setText("zzzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Breakers answer an empty search with a different toast from the one for locks.
        waitUntil(() -> "未搜索到相关设备".equals(lastToast()));
        assertEquals(0, breakers.getAdapter().getCount());

        area.findViewById(R.id.rb_camera).performClick();
        ListView cameras = list(area, R.id.xListView_camera);
        waitUntil(() -> cameras.getAdapter().getCount() == 1);
        // The box still holds "zzzz" from the breaker search and is shared by all tabs, so
        // searching again empties the camera list; no toast is checked here.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> cameras.getAdapter().getCount() == 0);
    }
}
