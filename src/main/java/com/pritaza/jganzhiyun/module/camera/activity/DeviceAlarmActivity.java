/*
 * Shows four alarm switches for a device, one for each of the flags sms_videomotion_flag,
 * push_videomotion_flag, sms_localio_flag and push_localio_flag, and keeps them in step with the
 * server. initView reads the user and the stored nid, then ties each switch to
 * setDeviceAlarmStatus with its own flag name. initData loads the current flags through
 * getDeviceAlarmStatus and sets the switches to match. Both requests handle server code 1000 the
 * same way, through one cached dialog that exits the app. The fields alarmType and alarmStatus
 * hold whatever the last changed switch wrote.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.CameraInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.CommonInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.superview.SuperTextView;

public class DeviceAlarmActivity extends BaseActivity{
    private int devId;

    /**
     * Comes from the serializable "userInfo" extra, and its user id is sent with every request as
     * mserId.
     */
    private UserInfo.UserBean userInfo;
    private int mserId;
    /**
     * Read from shared preferences under "nid" and sent as the first argument of both requests.
     */
    private String nid;

    private SuperTextView idMobileMsg,idMobileApp,idSmokeMsg,idSmokeApp;
    /**
     * Written by each switch listener just before it calls setDeviceAlarmStatus, whose parameters
     * carry the same values.
     */
    private String alarmType;
    private String alarmStatus;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("设备报警");
        // Falls back to 0 when the intent carries no "FUN_DEVICE_ID" extra.
        devId = getIntent().getIntExtra("FUN_DEVICE_ID",0);
        userInfo = (UserInfo.UserBean)getIntent().getSerializableExtra("userInfo");
        nid = SPUtil.getString("nid");
        // The "userInfo" extra must be present, because calling getUser_id on a null reference
        // throws NullPointerException.
        mserId = userInfo.getUser_id();

        idMobileMsg = (SuperTextView) findViewById(R.id.id_mobile_msg);
        // Clicks on these rows reach onClick, which only passes them to the base class.
        idMobileMsg.setOnClickListener(this);
        idMobileApp = (SuperTextView) findViewById(R.id.id_mobile_app);
        idMobileApp.setOnClickListener(this);
        idSmokeMsg = (SuperTextView) findViewById(R.id.id_smoke_msg);
        idSmokeMsg.setOnClickListener(this);
        idSmokeApp = (SuperTextView) findViewById(R.id.id_smoke_app);
        idSmokeApp.setOnClickListener(this);

        // A checked switch sends "1" and an unchecked one sends "2", so switching this one on
        // sends ("sms_videomotion_flag", "1").
        idMobileMsg.setSwitchCheckedChangeListener(new SuperTextView.OnSwitchCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   alarmStatus = "1";
               }else {
                   alarmStatus = "2";
               }
               alarmType = "sms_videomotion_flag";
                setDeviceAlarmStatus(alarmType,alarmStatus);
            }
        });

        // This switch maps the same way, but for push_videomotion_flag.
        idMobileApp.setSwitchCheckedChangeListener(new SuperTextView.OnSwitchCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    alarmStatus = "1";
                }else {
                    alarmStatus = "2";
                }
                alarmType = "push_videomotion_flag";
                setDeviceAlarmStatus(alarmType,alarmStatus);
            }
        });

        // This switch maps the same way, but for sms_localio_flag.
        idSmokeMsg.setSwitchCheckedChangeListener(new SuperTextView.OnSwitchCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    alarmStatus = "1";
                }else {
                    alarmStatus = "2";
                }
                alarmType = "sms_localio_flag";
                setDeviceAlarmStatus(alarmType,alarmStatus);
            }
        });
        // This switch maps the same way, but for push_localio_flag.
        idSmokeApp.setSwitchCheckedChangeListener(new SuperTextView.OnSwitchCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   alarmStatus = "1";
               }else {
                   alarmStatus = "2";
               }
               alarmType = "push_localio_flag";
                setDeviceAlarmStatus(alarmType,alarmStatus);
            }
        });
    }


    @Override
    public void initData() {
        // Depends on nid and mserId, which initView sets.
        getDeviceAlarmStatus();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_device_alarm;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Built lazily by the first code-1000 response from either request and reused afterwards, so
     * only one re-login dialog instance exists.
     */
    private CustomDialogSingle dialogin;

    /**
     * 获取设备的报警状态
     *  sms_videomotion_flag : 短信手机告警标志（1 告警  2，不告警）
     * Push_videomotion_flag : APP报警标志（1 告警  2，不告警）
     *  sms_localio_flag : 烟感短信手机告警标志（1 告警  2，不告警）
     * Push_localio_flag:烟感APP报警标志（1 告警  2，不告警）
     */
    public void getDeviceAlarmStatus(){
        // Each callback path closes this wait dialog, whether the call succeeds, returns another
        // code or fails on the network.
        showWaitDialog("正在查询");
        AccountRequest.getDeviceAlarmStatus(nid,mserId,new Response.Listener<CameraInfo>(){

            @Override
            public void onResponse(CameraInfo cameraInfo) {
                hideWaitDialog();
                // Message 1 means success; if the camera bean is null, the switches keep their
                // current state.
                if(cameraInfo.getMessage() == 1){
                    CameraInfo.CameraBean cameraBean =  cameraInfo.getCamera();
                    if(cameraBean != null){
                        // Only a flag of exactly 1 checks the switch, so 2 or any other value
                        // leaves it unchecked.
                        idMobileMsg.setSwitchIsChecked(1 == cameraBean.getSms_videomotion_flag());
                        idMobileApp.setSwitchIsChecked(1 == cameraBean.getPush_videomotion_flag());
                        idSmokeMsg.setSwitchIsChecked(1 == cameraBean.getSms_localio_flag());
                        idSmokeApp.setSwitchIsChecked(1 == cameraBean.getPush_localio_flag());
                    }
                }else if(cameraInfo.getMessage() == 1000){
                    if(dialogin == null) {
                        View logoutlay = LayoutInflater.from(DeviceAlarmActivity.this).inflate(R.layout.key_connet, null);
                        TextView key_connet = (TextView) logoutlay.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder dialogbuilder = new CustomDialogSingle.Builder(DeviceAlarmActivity.this);
                        dialogbuilder.setTitle("提示").setContentView(logoutlay).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                                // Confirming closes the dialog and calls exit on the application
                                // singleton.
                                BaseApplication.getInstance().exit();
                            }
                        });
                        dialogin = dialogbuilder.create();
                    }
                    dialogin.show();
                }else{
                    // Any other message code only closes the wait dialog and leaves the switches
                    // unchanged.
                    hideWaitDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                // A network or server error leaves the switches as they were and only shows a
                // toast.
                toast("网络异常");
            }
        });
    }

    /**
     * 设置设备的报警状态
     * @param alarmType
     * @param alarmStatus
     * sms_videomotion_flag : 短信手机告警标志（1 告警  2，不告警）
     * Push_videomotion_flag : APP报警标志（1 告警  2，不告警）
     *  sms_localio_flag : 烟感短信手机告警标志（1 告警  2，不告警）
     * Push_localio_flag:烟感APP报警标志（1 告警  2，不告警）
     */
    public void setDeviceAlarmStatus(String alarmType,String alarmStatus){
        // Sends the flag name and "1" or "2" together with nid and mserId; the response's message
        // decides the feedback.
        AccountRequest.setDeviceAlarmStatus(nid,alarmType,alarmStatus,mserId,
                new Response.Listener<CommonInfo>() {
                    @Override
                    public void onResponse(CommonInfo alirnInfo) {
                        hideWaitDialog();
                        // Message 1 confirms the new flag value with a success toast.
                        if(alirnInfo.getMessage() == 1){
                            toast("设置成功");
                        }else if(alirnInfo.getMessage() == 1000){
                            // Reuses the same lazily built re-login dialog as
                            // getDeviceAlarmStatus.
                            if(dialogin == null) {
                                View logoutlay = LayoutInflater.from(DeviceAlarmActivity.this).inflate(R.layout.key_connet, null);
                                TextView key_connet = (TextView) logoutlay.findViewById(R.id.key_connet);
                                key_connet.setText("登录信息已失效，请重新登录");
                                CustomDialogSingle.Builder dialogbuilder = new CustomDialogSingle.Builder(DeviceAlarmActivity.this);
                                dialogbuilder.setTitle("提示").setContentView(logoutlay).setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                                dialogin = dialogbuilder.create();
                            }
                            dialogin.show();
                        }else{
                            hideWaitDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the switch keeps its new position, and only a network-error toast is
                // shown.
                toast("网络异常");
            }
        });
    }
}
