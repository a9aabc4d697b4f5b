/*
 * Acts as the settings hub for one camera device. It reads the device id, list position and user
 * bean from the launching intent, then sends each button tap to a detail screen, passing the
 * device id and, for some screens, the position and user. The delete button opens a confirmation
 * dialog. Confirming sends a remote delete request keyed by the user id and a nid that initData
 * loads from shared preferences. On a success code it posts a bus event announcing the deletion
 * and returns to the video list.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.camera.entity.DeleteMonitorInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;

public class XmSetingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Device id from the FUN_DEVICE_ID extra, or 0 when the extra is absent; it is forwarded
     * unchanged to every settings screen.
     */
    private int devId;
    /**
     * Identifier read from shared preferences rather than the intent, and sent with the delete
     * request.
     */
    private String nid;
    /**
     * List position from the POSITION extra, defaulting to 0; only the basic setup and alarm
     * screens receive it.
     */
    private int position;
    /**
     * User bean handed over by the caller. Its user id keys the delete request, and the bean is
     * forwarded to the basic setup and alarm screens.
     */
    private UserInfo.UserBean userInfo;

    @Override
    protected int getLayout() {
        return R.layout.activity_xm_seting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.camera_setting));
        devId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        position = getIntent().getIntExtra("POSITION", 0);
        userInfo = (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");

        TextView tv_basic_setup = (TextView) findViewById(R.id.bt_basicSetup);
        TextView tv_pwd_manager = (TextView) findViewById(R.id.bt_passwordManager);
        TextView tv_dev_alarm = (TextView) findViewById(R.id.bt_dynamicAlarm);
        TextView tv_store_manager = (TextView) findViewById(R.id.bt_storeManager);
        TextView tv_adv_setup = (TextView) findViewById(R.id.bt_advancedSetup);
        TextView tv_general_setup = (TextView) findViewById(R.id.bt_generalSetup);
        findViewById(R.id.bt_delete).setOnClickListener(this);
        tv_basic_setup.setOnClickListener(this);
        tv_pwd_manager.setOnClickListener(this);
        tv_dev_alarm.setOnClickListener(this);
        tv_store_manager.setOnClickListener(this);
        tv_adv_setup.setOnClickListener(this);
        tv_general_setup.setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();
        // The delete request uses whatever nid is stored in preferences when this runs; it is not
        // taken from the launching intent.
        nid = SPUtil.getString("nid");
    }

    @Override
    public void onClick(View v) {
        // Base class click handling runs first, then this switch; ids not listed fall through with
        // no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_basicSetup:
                Intent intent_basic_setup = new Intent(this, BasicSetupActivity.class);
                intent_basic_setup.putExtra("FUN_DEVICE_ID", devId);
                intent_basic_setup.putExtra("POSITION", position);
                intent_basic_setup.putExtra("userInfo",userInfo);
                startActivity(intent_basic_setup);
                break;
            // The password, storage, record and system info screens receive only the device id,
            // not the position or user.
            case R.id.bt_passwordManager:
                Intent intent_pwd_manager = new Intent(this, ActivityGuideDeviceChangePassw.class);
                intent_pwd_manager.putExtra("FUN_DEVICE_ID", devId);
                startActivity(intent_pwd_manager);
                break;
            case R.id.bt_dynamicAlarm:
                Intent intent_dev_alarm = new Intent(this, DeviceAlarmActivity.class);
                intent_dev_alarm.putExtra("FUN_DEVICE_ID", devId);
                intent_dev_alarm.putExtra("POSITION", position);
                intent_dev_alarm.putExtra("userInfo",userInfo);
                startActivity(intent_dev_alarm);
                break;
            case R.id.bt_storeManager:
                Intent intent_store_manager = new Intent(this, ActivityGuideDeviceSetupStorage.class);
                intent_store_manager.putExtra("FUN_DEVICE_ID", devId);
                startActivity(intent_store_manager);
                break;
            case R.id.bt_advancedSetup:
                Intent intent_adv_setup = new Intent(this, ActivityGuideDeviceSetupRecord.class);
                intent_adv_setup.putExtra("FUN_DEVICE_ID", devId);
                startActivity(intent_adv_setup);
                break;
            case R.id.bt_generalSetup:
                Intent intent_general_setup = new Intent(this, ActivityGuideDeviceSystemInfo.class);
                intent_general_setup.putExtra("FUN_DEVICE_ID", devId);
                startActivity(intent_general_setup);
                break;

            // Deletion does not start here; it first asks the user to confirm.
            case R.id.bt_delete:
                deleteDevice();
                break;

        }
    }

    /**
     * Builds a dialog from the confirm layout and fills its title, message and button labels with
     * Chinese text. setOutCancel(true) lets a touch outside close it without deleting anything.
     */
    private void deleteDevice() {
        NiceDialog.init().setLayoutId(R.layout.dialog_confirm).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                holder.setText(R.id.title, "提示");
                holder.setText(R.id.message, "您确定要删除监控吗?");
                holder.setText(R.id.sure, "确定");
                holder.setText(R.id.cancel, "取消");
                holder.setTextColor(R.id.sure, getResources().getColor(R.color.black));
                // Confirming starts the request and dismisses the dialog at once; the dialog does
                // not wait for the network result.
                holder.setOnClickListener(R.id.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMedia();
                        dialog.dismiss();
                    }
                });
                holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setOutCancel(true).show(getSupportFragmentManager());
    }

    /**
     * 删除监控
     */
    private void deleteMedia() {
        // Volley request: the first listener gets the parsed response, and the second gets
        // transport or parse errors.
        AccountRequest.deleteMonitoring(userInfo.getUser_id(), nid, new Response.Listener<DeleteMonitorInfo>() {
            @Override
            public void onResponse(DeleteMonitorInfo info) {
                // Only code 1 counts as success. Any other code shows a failure toast, with no
                // navigation.
                if (info == null) {
                    // A null parsed body is reported as a data error, separate from the delete
                    // failure message.
                    toast("数据错误");
                    return;
                }
                if (info.code == 1) {
                    toast("删除成功");
                   // Posted before navigating away, so bus subscribers learn of the deletion.
                   RxBus.get().post(new CurrencyEvent(Constants.EVENT_DELETE_MONITOR_SUCCESS));

                    // This local bean, read from stored preferences, shadows the field; it is what
                    // the video list receives.
                    UserInfo.UserBean userInfo = (UserInfo.UserBean) SPUtil.readObject(BaseApplication.getContext(),"user_info_sp", "userinfo");
                    Intent intent = new Intent(XmSetingActivity.this, VideoListActivity.class);
                    // If a VideoListActivity is already in the task, the activities above it,
                    // including this one, are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                } else {
                    toast("删除失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Network or parse errors show the same failure toast as a non-1 code.
                toast("删除失败");
            }
        });
    }


}
