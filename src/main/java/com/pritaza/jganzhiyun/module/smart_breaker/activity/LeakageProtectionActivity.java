/*
 * Runs a leakage check on the currently selected breaker and lets the user change which breaker is
 * selected. The switch shows or hides the detection button. Pressing that button sends the shared
 * Constants.swichMac and the userId from the launching intent to AccountRequest.leakageCheck. The
 * title list opens a dialog over SmartBreakerActivity.swichList. Picking a row overwrites
 * Constants.swichMac, which the other breaker screens also read.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SwichListAdapter;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

/**
 * 泄漏保护
 */
public class LeakageProtectionActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept as a field so the list's item listener, which is created before the dialog exists, can
     * cancel the dialog after a pick.
     */
    private CustomDialogSingle dialogSwich;
    /**
     * Read from the "userId" intent extra in initData; it is 0 when the extra is missing.
     */
    private int userId;//用户id
    private Switch swDetection;
    private TextView btDetection;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Hides the base toolbar because this layout brings its own title bar under rl_title,
        // which ImmersionBar fits below the status bar.
        setTbVisible(false);
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.rl_title));
        btDetection = findViewById(R.id.bt_detection);
        ImageView imag_back = findViewById(R.id.bt_back);
        swDetection = findViewById(R.id.sw_detection);
        TextView tvTitleList = findViewById(R.id.tv_title_list);
        //点击监听
        btDetection.setOnClickListener(this);
        // The detection button's visibility is changed only by this switch and by a successful
        // check, so its first state comes from the layout.
        swDetection.setOnCheckedChangeListener(this);
        imag_back.setOnClickListener(this);
        tvTitleList.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_detection:
                // An empty MAC means no breaker has been selected yet, so no request is sent and
                // no wait dialog is shown.
                if (TextUtils.isEmpty(Constants.swichMac)) {
                    toast("设备未连接");
                    return;
                }

                // Both the success and the error callback hide the wait dialog, so any finished
                // request clears it.
                showWaitDialog();
                AccountRequest.leakageCheck(Constants.swichMac,userId, new Response.Listener<ResultCodeInfo>() {
                    @Override
                    public void onResponse(ResultCodeInfo response) {
                        hideWaitDialog();
                        // Code 1 means the check was accepted: the server text is shown and the
                        // button is hidden until the switch next changes to checked.
                        if (response.message == 1) {
                            toast(response.messageText);
                            btDetection.setVisibility(View.GONE);
                        } else if (response.message == 1000) {
                            toast("登录信息失效");
                        } else {
                            toast(response.messageText);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toast("网络异常");
                        hideWaitDialog();
                    }
                });

                break;
            case R.id.tv_title_list:

                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated without a parent because it becomes the dialog's content view.
                View mSwichListView = inflater.inflate(R.layout.swich_listview, null);
                ListView lvSwichList = (ListView) mSwichListView.findViewById(R.id.lv_swich_list);
                // A new list, adapter and dialog are built on every tap, so dialogSwich always
                // refers to the latest dialog.
                SwichListAdapter SwichListAdapter = new SwichListAdapter(this, SmartBreakerActivity.swichList, Constants.swichMac);
                lvSwichList.setAdapter(SwichListAdapter);
                lvSwichList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // pos indexes swichList directly, which matches the adapter built on the
                        // same list. Only the shared MAC changes here; nothing is sent until the
                        // detection button is pressed.
                        Constants.swichMac = SmartBreakerActivity.swichList.get(pos).getMac();
                        dialogSwich.cancel();
                    }
                });
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
                builder.setTitle("选择设备").setContentView(mSwichListView).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogSwich = builder.create();
                // Skips showing the dialog while the activity is finishing, since its window may
                // already be going away.
                if (!isFinishing()) {
                    dialogSwich.show();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the detection button and unchecked hides it; toggling the switch sends
        // nothing to the device.
        if (isChecked) {
            btDetection.setVisibility(View.VISIBLE);
        } else {
            btDetection.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_leakage_protection;
    }

}
