/*
 * Logs in as admin through the shared WorkTest path and checks the bottom tabs: the Device tab's
 * label, the Work tab shown first, and that choosing tabs 1 and 2 shows their fragments while the
 * Work fragment is only hidden.
 */
package com.pritaza.jganzhiyun.module.new_work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.fragment.DeviceChooseFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.MeFragment;

import org.junit.Test;

public class WorkMainActivityTest extends WorkTest {

    @Test
    public void adminLandsOnTheThreeTabs() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        TabHost host = home.findViewById(R.id.tabhost);
        // The label is read from the tab spec's indicator, since no tab widget views exist to
        // query.
        View deviceTab = shadowOf(shadowOf(host).getSpecByTag("DeviceChooseFragment")).getIndicatorAsView();
        assertEquals("设备", ((TextView) deviceTab).getText().toString());
        assertTrue(workTab(home).isVisible());
        assertTrue(showTab(home, 1, DeviceChooseFragment.class).isVisible());
        assertTrue(showTab(home, 2, MeFragment.class).isVisible());
        assertTrue(workTab(home).isHidden());
    }
}
