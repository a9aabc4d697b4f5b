/*
 * Lists the cameras found on the local network, lets the user name one and saves it either to a
 * locally stored camera list or to the account on the server. initView switches FunSupport to
 * local login, registers this activity for device and sub-device callbacks and starts a LAN
 * search. Each onLanDeviceListChanged callback rebuilds mLanDeviceList and, 100 ms later through
 * mHandler, asks for every listed device's status. Tapping a row opens a naming dialog whose
 * confirm button leads to addName, which picks offline or online saving. onDestroy unregisters
 * both listeners, restores LOGIN_BY_INTENTT login and drops pending handler messages.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.basic.G;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.module.camera.adapter.ListAdapterFunDevice;
import com.pritaza.jganzhiyun.module.camera.adapter.ListAdapterFunDeviceLan;
import com.pritaza.jganzhiyun.module.camera.entity.MonitorInfo;
import com.pritaza.jganzhiyun.module.camera.entity.SaveMonitInfo;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnAddSubDeviceResultListener;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunLoginType;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 局域网搜索到的设备
 */
public class ActivityGuideDeviceListLan extends BaseActivity implements View.OnClickListener, OnFunDeviceListener, OnAddSubDeviceResultListener, AdapterView.OnItemClickListener, ListAdapterFunDevice.OnFunDeviceItemClickListener {


    private ExpandableListView mListView = null;
    private ListView mListViews = null;
    /**
     * Account passed in the intent as "userInfo"; null means the device is saved only in local
     * preferences.
     */
    private UserInfo.UserBean userInfo;
    private ListAdapterFunDevice mAdapter = null;
    /**
     * Login status read from preferences once, when the activity is constructed; only the exact
     * value "onLine" allows server saving.
     */
    private String isLongin;
    private List<FunDevice> mLanDeviceList = new ArrayList<FunDevice>();
    private ListAdapterFunDeviceLan adapter;

    /**
     * Message id that triggers a status request for all LAN devices; it is only sent from
     * refreshLanDeviceList.
     */
    private final int MESSAGE_REFRESH_DEVICE_STATUS = 256;
    /**
     * Bound to the main looper, so status requests are issued on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_REFRESH_DEVICE_STATUS) {
                FunSupport.getInstance().requestAllLanDeviceStatus();
            }
        }
    };
    /**
     * Serial returned by the latest successful "RFDevice.Add" in this activity, used later by
     * onFunDevice433Control.
     */
    private String mSubDeviceSN;

    public ActivityGuideDeviceListLan() {
        isLongin = SPUtil.getString("status");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTbTitle(getString(R.string.device_list_lan));
        setTbMenuBackground(R.drawable.icon_refresh);

        userInfo =(UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");

        mListViews = (ListView) findViewById(R.id.listViewDeviceLan);
        adapter = new ListAdapterFunDeviceLan(this, mLanDeviceList);
        mListViews.setAdapter(adapter);
        mListViews.setOnItemClickListener(this);

        // Fills the list from whatever FunSupport already holds before the new search runs, so
        // earlier results show at once.
        refreshLanDeviceList();//刷新局域网设备
        // Local login type is set before the search request, and onDestroy sets it back to
        // LOGIN_BY_INTENTT.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_LOCAL);//设置登录方式
        FunSupport.getInstance().registerOnFunDeviceListener(this);//注册设备监听
        FunSupport.getInstance().registerOnAddSubDeviceResultListener(this);
        requestToGetLanDeviceList();//读取局域网设备,获取设备列表

        // Locally saved cameras, loaded here so addName can reject a serial that is already
        // stored.
        devlist = SPUtil.getCameraList("cameralist");
    }

    @Override
    protected void onClickMenu() {
        requestToGetLanDeviceList();//重新刷新局域网设备
    }

    private void requestToGetLanDeviceList() {
        // The wait dialog is shown only when the request was accepted; refreshLanDeviceList hides
        // it once the list arrives.
        boolean bRet = FunSupport.getInstance().requestLanDeviceList();
        if (bRet) {
            showWaitDialog();
        }
    }

    private void refreshLanDeviceList() {
        // Also serves as the end of a search, since onLanDeviceListChanged calls this method.
        hideWaitDialog();//取消等待窗口
        mLanDeviceList.clear();//清空设备列表
        mLanDeviceList.addAll(FunSupport.getInstance().getLanDeviceList());//添加
        adapter.notifyDataSetChanged();
        // Removing any queued status message first keeps at most one pending, even if list changes
        // arrive quickly one after another.
        mHandler.removeMessages(MESSAGE_REFRESH_DEVICE_STATUS);
        if (mLanDeviceList.size() > 0) {
            // An empty result schedules no status request, so the handler stays idle until a later
            // search finds devices.
            mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_DEVICE_STATUS, 100);//刷新设备状态
        }
    }



    @Override
    public void onDeviceStatusChanged(FunDevice funDevice) {
        // Status results arrive for devices already in the list, so redrawing the adapter is
        // enough to show them.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLanDeviceListChanged() {
        refreshLanDeviceList();
    }

    @Override
    public void onFunDeviceRenameClicked(FunDevice funDevice) {

    }

    @Override
    public void onFunDeviceConnectClicked(FunDevice funDevice) {

    }

    @Override
    public void onFunDeviceAlarmClicked(FunDevice funDevice) {

    }

    @Override
    public void onFunDevice433Control(FunDevice funDevice) {
        JSONObject jsonObject = new JSONObject();
        // Uses the serial saved by onAddSubDeviceSuccess; before any successful add in this
        // activity, mSubDeviceSN is still null.
        jsonObject.put("RFDeviceSN", mSubDeviceSN);
        jsonObject.put("DeviceType", "Relay");
        jsonObject.put("Operate", "Close");
        jsonObject.put("Freq", "433");
        jsonObject.put("BaudRate", "100");
        // Sends the relay "Close" operation at 433 frequency as an "RFDevice.Set" command to the
        // chosen camera.
        FunSupport.getInstance().requestControlSubDevice(funDevice, "RFDevice.Set", jsonObject.toJSONString());
    }

    @Override
    public void onFunDevice433AddSub(FunDevice funDevice) {
        // The dialog stays up until one of the add-sub-device result callbacks hides it.
        showWaitDialog();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DeviceType", "Relay");
        jsonObject.put("DeviceMold", "Control");
        jsonObject.put("Operate", "Close");
        jsonObject.put("Freq", "433");
        jsonObject.put("BaudRate", "100");

        FunSupport.getInstance().requestDeviceAddSubDev(funDevice, "RFDevice.Add", jsonObject.toJSONString());
    }

    @Override
    public void onAddSubDeviceFailed(FunDevice funDevice, MsgContent msgContent) {
        hideWaitDialog();
        // The wait dialog is hidden for any result, but the failure toast appears only when the
        // result belongs to the "RFDevice.Add" command.
        if (msgContent.str.equals("RFDevice.Add"))
            toast("添加子设备失败");

    }

    @Override
    public void onAddSubDeviceSuccess(FunDevice funDevice, MsgContent msgContent) {
        hideWaitDialog();
        if (msgContent.str.equals("RFDevice.Add")) {


            String data = G.ToString(msgContent.pData);
            // The reply payload is converted to a string and parsed as JSON to read its
            // "RFDeviceSN" field.
            JSONObject jsonObject = (JSONObject) JSONObject.parse(data);
            mSubDeviceSN = (String) jsonObject.get("RFDeviceSN");

            System.out.println("dev------------mSubDeviceSN    " + mSubDeviceSN);
            toast("添加子设备成功");
        }
    }

    @Override
    public void onFunDeviceTransComClicked(FunDevice funDevice) {

    }

    @Override
    public void onFunDeviceRemoveClicked(FunDevice funDevice) {

    }

    @Override
    public void onFunDeviceControlClicked(FunDevice funDevice) {

    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onAPDeviceListChanged() {

    }

    @Override
    public void onDeviceAddedSuccess() {

    }

    @Override
    public void onDeviceAddedFailed(Integer integer) {

    }

    @Override
    public void onDeviceRemovedSuccess() {

    }

    @Override
    public void onDeviceRemovedFailed(Integer integer) {

    }

    private CustomDialogSingle dialogkey;
    private List<MonitorInfo.CamerasBean> devlist;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position indexes straight into mLanDeviceList, which is the list the adapter
        // displays.
        final String sn = mLanDeviceList.get(i).getDevSn();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_camera_name, null);
        final EditText etDevName = (EditText) dialogView.findViewById(R.id.et_dev_name);
        // The name field starts with the serial, so confirming without typing stores the serial as
        // the name.
        etDevName.setText(sn);
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
        builder.setTitle("请为设备设置名称").setContentView(dialogView).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = etDevName.getText().toString();
                addName(sn, value);
                dialog.dismiss();

            }
        });
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        dialogkey = builder.create();
        // Skips showing the dialog while the activity is finishing, since its window may already
        // be going away.
        if (!isFinishing()){
            dialogkey.show();
        }
    }

    private void addName(String mac, String name) {

        // Offline path: taken when there is no account or the stored status is anything other than
        // "onLine".
        if (userInfo == null || !isLongin.equals("onLine")) {
            MonitorInfo.CamerasBean bean = new MonitorInfo.CamerasBean();
            bean.setDev_name(name);
            bean.setDev_mac(mac);
            // Offline entries always get the "admin" login and an empty password.
            bean.setLogin_name("admin");
            bean.setLogin_psw("");
            if (devlist!=null){
                for (int i=0;i<devlist.size();i++){
                    // Duplicates are matched by serial only; for example, a stored entry with the
                    // same dev_mac stops the add and leaves the list unchanged, whatever name was
                    // typed.
                    if (devlist.get(i).getDev_mac().equals(mac)){
                        toast("该设备已存在");
                        return;
                    }
                }
            }else {
                // No stored list yet, so the first saved camera starts a new one.
                devlist=new ArrayList<>();
            }
            devlist.add(bean);
            // The whole list is written back under "cameralist", replacing the stored copy.
            SPUtil.setCameraList("cameralist", devlist);
            toast("添加成功");

            finish();

        } else {

            // Online path: the camera is stored on the server for the logged-in user.
            saveDevSn(mac,name);

        }
    }

    private void saveDevSn(String mac, String name){
        // An empty name falls back to the serial here, while the offline path stores the name as
        // typed.
        AccountRequest.saveMonitoring(mac, TextUtils.isEmpty(name)?mac:name, "admin", "", userInfo.getUser_id(),
                new Response.Listener<SaveMonitInfo>() {
                    @Override
                    public void onResponse(SaveMonitInfo res) {
                        if(res==null){
                            toast("数据错误");
                        }else {
                            if(res.code==1){
                                // Code 1 is announced on RxBus so other screens can react to the
                                // new monitor.
                                RxBus.get().post(new CurrencyEvent(Constants.EVENT_ADD_MONITOR_SUCCESS));
                            }
                            toast(res.message);
                            // The screen closes for any non-null reply, whatever its code; only
                            // null replies and network errors keep it open.
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure keeps the activity open so the user can retry.
                        toast("网络请求异常");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        FunSupport.getInstance().removeOnFunDeviceListener(this);
        FunSupport.getInstance().removeOnAddSubDeviceResultListener(this);
        if (dialogkey != null && dialogkey.isShowing()) {
            dialogkey.dismiss();
        }
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_INTENTT);
        if (mHandler != null) {
            // Clearing queued messages stops a delayed status request from running after the
            // activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
