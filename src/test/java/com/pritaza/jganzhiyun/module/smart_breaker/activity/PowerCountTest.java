/*
 * Drives the energy-statistics screen and the pie screen it opens against the test server's canned
 * data. The first test reads the totals and the per-line rows. The second watches the Volley queue
 * while a new month range is picked in the title's popup, then checks the request body and the
 * refreshed line loads. Lists must be laid out before their child views can be read.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.util.DateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Energy statistics per line, and the pie chart of line loads over a chosen range of months. */
public class PowerCountTest extends BreakerTest {
    /**
     * Reads by visible child index, so the list must have been laid out first; n counts from the
     * first shown row.
     */
    private static String row(ListView list, int n, int id) {
        return ((TextView) list.getChildAt(n).findViewById(id)).getText().toString();
    }

    @Test
    public void totalsShowForTheMainLineAndEachBranch() {
        PowerCountActivity screen = tile(home(), 2, PowerCountActivity.class);
        ListView lines = screen.findViewById(R.id.lv_ele);
        // The lines arrive asynchronously, and the adapter stays null until the reply has been
        // parsed.
        waitUntil(() -> lines.getAdapter() != null);
        assertEquals("4376.0", text(screen, R.id.tol_ele));
        assertEquals("612.4", text(screen, R.id.tv_this_month1));
        assertEquals("703.9", text(screen, R.id.tv_last_month1));
        assertEquals("2188.0", text(screen, R.id.tv_this_year1));
        assertEquals(3, lines.getCount());
        // Without a layout pass the ListView has no child views, and getChildAt returns null.
        layout(lines);
        assertEquals("照明回路", row(lines, 0, R.id.tv_ele_road));
        assertEquals("151.2", row(lines, 0, R.id.tv_inst_degree));
        assertEquals("1120.8", row(lines, 1, R.id.tv_year_degree));
    }

    @Test
    public void pieShowsLineLoadsAndAsksForThePickedMonths() {
        PowerCountActivity power = tile(home(), 2, PowerCountActivity.class);
        power.findViewById(R.id.id_pie_view).performClick();
        PieViewActivity pie = open(PieViewActivity.class, started(power));
        RecyclerView loads = pie.findViewById(R.id.id_recycler_view);
        // Waits for the same three lines that the statistics list shows.
        waitUntil(() -> loads.getAdapter().getItemCount() == 3);
        layout(loads);
        assertEquals("照明回路(151.2)", ((TextView) loads.getChildAt(0).findViewById(R.id.id_pie_view_name)).getText().toString());

        // Holds the bodies of load queries queued while the range is changed; only requests ending
        // in /sw/findSmartSwitchLoads are kept.
        List<String> sent = new ArrayList<>();
        RequestQueue.RequestEventListener spy = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/sw/findSmartSwitchLoads")) {
                try {
                    sent.add(new String(request.getBody(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // getBody declares a checked exception, and rethrowing it as an error fails
                    // the test instead of dropping the body.
                    throw new AssertionError(e);
                }
            }
        };
        // The listener is registered only around the popup, so the pie's first query is not
        // counted; it is removed right after the confirm click.
        BaseApplication.mRequestQueue.addRequestEventListener(spy);
        pie.findViewById(R.id.toolbar_title).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ViewGroup start = window.getContentView().findViewById(R.id.widget_date_start_row);
        for (int i = start.getChildCount() - 1; i >= 0; i--) {
            if (start.getChildAt(i) instanceof NumberPicker) { // the start wheels turned to January of last year
                NumberPicker wheel = (NumberPicker) start.getChildAt(i);
                // The month wheel (maximum 12) goes to 1, and any other wheel, the year, moves one
                // step back.
                wheel.setValue(wheel.getMaxValue() == 12 ? 1 : wheel.getValue() - 1);
            }
        }
        window.getContentView().findViewById(R.id.widget_date_confirm).performClick();
        BaseApplication.mRequestQueue.removeRequestEventListener(spy);
        // The first four characters of the current month string are the year; one less is the
        // start year the wheels were set to.
        String year = String.valueOf(Integer.parseInt(DateUtil.getMonth().substring(0, 4)) - 1);
        assertEquals(year + "-01至" + DateUtil.getMonth(), text(pie, R.id.toolbar_title));
        // One confirm sends exactly one load query.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"start_date\":\"" + year + "-01\""));
        waitUntil(() -> { // the range also holds the reading of an earlier month (data.json)
            layout(loads);
            return "照明回路(321.7)".equals(((TextView) loads.getChildAt(0).findViewById(R.id.id_pie_view_name)).getText().toString());
        });
    }
}
