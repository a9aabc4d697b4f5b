/*
 * Runs the app's home screen: a tab host with three tabs, plus a binding to MqService that lasts
 * for the life of this activity. initView sets up the tab host first, then adds the three tabs
 * from the titles array and binds the service. onDestroy releases that binding. addTab builds each
 * tab's label as a text view with an icon above it, and the host creates each tab's fragment from
 * its class. The connection callbacks do nothing; the binding is held only while the activity
 * lives.
 */
package com.pritaza.jganzhiyun.module.new_work;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.fragment.DeviceChooseFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.MeFragment;
import com.pritaza.jganzhiyun.module.new_work.fragment.WorkMainFragment;
import com.pritaza.jganzhiyun.mqtt.MqService;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomFragmentTabHost;

public class WorkMainActivity extends BaseActivity {

    /**
     * Assigned in initView and used only there, as the tab host for the content frame
     * R.id.content.
     */
    private CustomFragmentTabHost tabs;

    /** Bound as SecurityMainActivity binds it: BIND_AUTO_CREATE starts MqService, so pushes reach this home too. */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbVisible(false);

        MyLog.i(TAG,"WorkMainActivity initView");

        tabs = findViewById(R.id.tabhost);
        // setup runs before any addTab call so that the host already has its fragment manager and
        // container when tabs are added.
        tabs.setup(this, getSupportFragmentManager(), R.id.content);
        tabs.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // The array needs at least three entries; with fewer, the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] mTitles = this.getResources().getStringArray(R.array.tabNames);

        addTab(tabs, mTitles[0], R.drawable.selector_woker, WorkMainFragment.class);
        addTab(tabs, mTitles[1], R.drawable.selector_device, DeviceChooseFragment.class);
        addTab(tabs, mTitles[2], R.drawable.selector_me, MeFragment.class);
        // Paired with unbindService in onDestroy; it is bound after the tabs are added.
        bindService(new Intent(this, MqService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
    }

    /**
     * Tags each tab with the fragment class's simple name, so two tabs using the same fragment
     * class would share a tag. The indicator is a TextView with the icon above centred text, 11sp,
     * with 10px padding top and bottom.
     */
    public void addTab(CustomFragmentTabHost tabHost, CharSequence title, int icoId, Class<?> cls) {
        TabHost.TabSpec spec = tabHost.newTabSpec(cls.getSimpleName());
        TextView res = new TextView(this);
        res.setTextSize(11);
        res.setText(title);
        res.setGravity(Gravity.CENTER);
        res.setPadding(0, 10, 0, 10);
        // getColorStateList(int, Theme) exists only from API 23 (M); older devices use the
        // one-argument form. The state list lets the selected tab show a different colour.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            res.setTextColor(getResources().getColorStateList(R.color.selector_tab, null));
        }else {
            res.setTextColor(getResources().getColorStateList(R.color.selector_tab));
        }
        res.setCompoundDrawablesWithIntrinsicBounds(0, icoId, 0, 0);
        spec.setIndicator(res);
        // Passes null arguments, so each tab's fragment is created with no arguments bundle.
        tabHost.addTab(spec, cls, null);
    }

    @Override
    protected int getLayout() {
        // This layout must contain R.id.tabhost and R.id.content, which initView looks up.
        return R.layout.activity_work_main;
    }
}
