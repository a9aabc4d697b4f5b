/*
 * Shows the device-category menu and sends each tap to the matching feature screen. initData runs
 * from onActivityCreated. It reads the saved user and permission list from SPUtil and rebuilds
 * four fixed entries. The order of those entries is the position contract that onItemClick relies
 * on. initData then refreshes the access token and looks up the camera type. Entries the user has
 * no permission for still appear, only with a different background, and tapping them shows a toast
 * instead of navigating. camera_type and hkToken are filled asynchronously by selectCameraType and
 * read when the monitoring entry is opened.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;
import com.pritaza.jganzhiyun.module.new_work.adapter.DeviceChooseAdapter;
import com.pritaza.jganzhiyun.module.new_work.view.GatewayListActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SmartBreakerActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.module.video.entity.AccessInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.JSON;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceChooseFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Backing list for the adapter; it is cleared and refilled on each initData, so repeated calls
     * do not duplicate entries.
     */
    private List<DeviceChooseBean> listType = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private DeviceChooseAdapter mAdapter;

    /**
     * Saved user loaded in initData; it is passed as the "userInfo" extra, and its user id is sent
     * with the camera-type and gateway requests.
     */
    private UserInfo.UserBean userBean;
    private BluetoothAdapter mBluetoothAdapter;
    private LocationManager locationManager; // 位置管理器

    private String accessToken = "";
    /**
     * Token data from the "access_info_sp" preferences, or from the first server response when
     * nothing was cached.
     */
    private AccessInfo.DataBean dataBean;
    /**
     * Stays empty until selectCameraType gets code 1; while it is empty, opening the monitoring
     * entry triggers a fresh lookup.
     */
    private String camera_type;
    /**
     * Permission keys, checked both when the entries are built and again on each tap.
     */
    private List<String> funs; // 功能权限

    private TextView idTitle;
    /**
     * Token from the camera-type response, forwarded to VideoListActivity as the "token" extra.
     */
    private String hkToken;

    @Override
    protected int getLayout() {
        return R.layout.fragment_device_choice;
    }

    @Override
    protected void initView(View view) {
        RelativeLayout id_type_choice = view.findViewById(R.id.id_type_choice);
        // Pads the custom title bar so it sits below the immersive status bar.
        ImmersionBar.setTitleBar(this,id_type_choice);
        RelativeLayout toolbar_back_all = view.findViewById(R.id.toolbar_back_all);
        toolbar_back_all.setVisibility(View.GONE);
        idTitle = view.findViewById(R.id.toolbar_title);
        idTitle.setText("设备");
        mRecyclerView = view.findViewById(R.id.id_recycler_view);
        //创建线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);

        //创建并设置Adapter
        mAdapter = new DeviceChooseAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Runs on each view creation; on a device without Bluetooth it finishes the host activity.
        initBluetooth();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the host activity exists, because initData calls requireActivity and
        // uses the adapter created in initView.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // Both values come from SPUtil storage; funs is dereferenced below without a null check,
        // so the stored list must exist.
        userBean = (UserInfo.UserBean) SPUtil.readObject(mContext, "user_info_sp", "userinfo");
        funs = SPUtil.getFunsList("user_info_funs");
        listType.clear();
        // The order of entries here must match the cases in onItemClick: 0 key, 1 breaker, 2
        // monitoring, 3 environment.
        if (funs.contains("security_secret_key")){
            listType.add(new DeviceChooseBean("安全密钥",R.mipmap.security_lock,R.drawable.gradient_security,""));
        }else {
            listType.add(new DeviceChooseBean("安全密钥",R.mipmap.security_lock,R.drawable.gradient_security1,""));
        }
        if (funs.contains("smart_switch")){
            listType.add(new DeviceChooseBean("智慧断路器",R.mipmap.smart_switch,R.drawable.gradient_switch,""));
        }else {
            listType.add(new DeviceChooseBean("智慧断路器",R.mipmap.smart_switch,R.drawable.gradient_switch1,""));
        }
        if (funs.contains("intelligent_monitoring")){
            listType.add(new DeviceChooseBean("智能监控",R.mipmap.monitor,R.drawable.gradient_monitor,"intelligent_monitoring"));
        } else {
            listType.add(new DeviceChooseBean("智能监控",R.mipmap.monitor,R.drawable.gradient_monitor1,"intelligent_monitoring"));
        }
        // The environment entry has no permission variant and is always enabled.
        listType.add(new DeviceChooseBean("动环设备", R.mipmap.movice_video,R.drawable.gradient_video,""));

        mAdapter.setNewData(listType);
        // The token refresh and the camera lookup are fire-and-forget; their results arrive later
        // on callbacks.
        this.getAccessToken();
        // The lookup runs only while the type is unknown; the "" argument means no screen opens
        // when the answer arrives.
        if (TextUtils.isEmpty(camera_type)){
            selectCameraType("");
        }

    }
    /**
     * 获取AccessToken
     */
    private void getAccessToken() {
        // A cached token is used immediately; a network call happens only when the cache is
        // missing or close to expiry.
        dataBean = (AccessInfo.DataBean) SPUtil.readObject(requireActivity(), "access_info_sp", "accessinfo");
        if (dataBean != null){
            accessToken = dataBean.getAccessToken();
            // Refreshes when fewer than 30 000 ms remain, and also when the token has already
            // expired. An expireTime 20 000 ms ahead gives 20 000 < 30 000 and refreshes; one 60
            // 000 ms ahead does not. The refreshed data is only written to storage, so accessToken
            // and dataBean keep the cached values until the next initData.
            if (dataBean.getExpireTime() - System.currentTimeMillis() < 1000 * 30){
                // Captured before the request, so the callback can save without calling
                // requireActivity, which throws once the fragment is detached.
                final Context appContext = requireActivity().getApplicationContext();
                AccountRequest.getAccessToken(accessInfo -> {
                    MyLog.i(TAG, "accessInfo --- " + JSON.toJSONString(accessInfo));
                    if (accessInfo.getCode().equals("200")){
                        SPUtil.saveObject(appContext, "access_info_sp", "accessinfo", accessInfo.getData());
                    }
                },error-> toast("网络请求异常"));
            }
        }else{
            //获取accesstoken
            final Context appContext = requireActivity().getApplicationContext();
            AccountRequest.getAccessToken(accessInfo -> {
                // With no cache, the fields are set from any non-null response, but storage is
                // written only when the code is "200".
                if (accessInfo != null && accessInfo.getData() != null){
                    dataBean = accessInfo.getData();
                    // A null token becomes "" so the field is never null here.
                    accessToken = dataBean.getAccessToken() == null ? "" : dataBean.getAccessToken();
                    MyLog.i(TAG, "accessInfo --- " + JSON.toJSONString(accessInfo));
                    if (accessInfo.getCode().equals("200")){
                        SPUtil.saveObject(appContext, "access_info_sp", "accessinfo", dataBean);
                    }

                }
            },error-> toast("网络请求异常"));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        // Positions follow the entry order built in initData.
        switch (position){
            case 0:
                if (!funs.contains("security_secret_key")){
                    toast("请联系管理员开通权限");
                    return;
                }
                //获取定位管理
                locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                //判断网络定位是否启动
                boolean status_net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.e("David","网络定位是否打开 "+status_net);
                //判断GPS是否正常启动
                boolean status_gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.e("David","GPS是否打开 "+status_gps);
                intent = new Intent(mContext, SecurityMainActivity.class);
                intent.putExtra("userInfo",userBean);
                startActivity(intent);
                // Only this entry also finishes the host activity after launching, which removes
                // it from the back stack.
                requireActivity().finish();

                break;
            case 1:
                if (!funs.contains("smart_switch")){
                    toast("请联系管理员开通权限");
                    return;
                }
                intent = new Intent(mContext, SmartBreakerActivity.class);
                intent.putExtra("userInfo",userBean);
                startActivity(intent);
                break;
            case 2:
                if (!funs.contains("intelligent_monitoring")){
                    toast("请联系管理员开通权限");
                    return;
                }
                // When the type is not known yet, the lookup runs with "click", so its callback
                // opens the video list.
                if (TextUtils.isEmpty(camera_type)){
                    selectCameraType("click");
                }else {
                    intent = new Intent(mContext, VideoListActivity.class);
                    intent.putExtra("token", hkToken);
                    intent.putExtra("userInfo", userBean);
                    intent.putExtra("camera_type", camera_type);
                    startActivity(intent);
                }
                break;
            // This entry has no permission check; userBean must be loaded, because its user id is
            // sent as "userId".
            case 3:
                intent = new Intent(mContext, GatewayListActivity.class);
                intent.putExtra("userId", userBean.getUser_id());
                startActivity(intent);
                break;
        }
    }

    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth hardware, so the host activity is
        // closed.
        if (mBluetoothAdapter == null) {
            toast("手机不支持蓝牙功能！");
            requireActivity().finish();
        }

    }

    /**
     * Starts intent, for a result when isForResult is set, only when Bluetooth permissions are
     * granted and the adapter is on. Any connection remembered in Constants.MAC is first cleared,
     * disconnected and reset to "". If permissions are missing, it only requests them with request
     * code 1. If Bluetooth is off, it only tries to enable it and toasts the outcome. In both of
     * these cases the caller must call again to navigate.
     */
    private void bleConnect(Intent intent, boolean isForResult, int requestCode) {
        boolean granted = false;
        //Android 6.0权限申请使用，在配置文件中配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED};
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(mContext, perm) == PackageManager.PERMISSION_DENIED) {
                    break;
                } else granted = true;
            }
            if (granted) {
                if (mBluetoothAdapter.isEnabled()) {
                    if (!TextUtils.isEmpty(Constants.MAC)) {
                        BaseApplication.mClient.clearRequest((Constants.MAC), 0);
                        BaseApplication.mClient.disconnect(Constants.MAC);
                        Constants.MAC = "";
                    }
                    if (isForResult) startActivityForResult(intent, requestCode);
                    else startActivity(intent);
                } else {
                    // enable() reports whether turning Bluetooth on was started; the intent is not
                    // launched on this branch.
                    toast("尝试打开蓝牙" + (mBluetoothAdapter.enable() ? "成功" : "失败") + "!");
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED}, 1);
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                if (!TextUtils.isEmpty(Constants.MAC)) {
                    BaseApplication.mClient.clearRequest((Constants.MAC), 0);
                    BaseApplication.mClient.disconnect(Constants.MAC);
                    Constants.MAC = "";
                }
                if (isForResult) startActivityForResult(intent, requestCode);
                else startActivity(intent);
            } else {
                toast("尝试打开蓝牙" + (mBluetoothAdapter.enable() ? "成功" : "失败") + "!");
            }
        }
    }






    /**
     * 获取监控类型
     *  @param isClick 是否为点击查看摄像头列表
     */

    public void selectCameraType(String isClick){
        // isClick is only compared with "click"; any other value, such as "", just stores the
        // result.
        AccountRequest.selectCameraType(userBean.getUser_id(), 0, cameraTypeBean -> {
            hideWaitDialog();
            if (cameraTypeBean == null){
                toast("数据错误");
                return;
            }
            // Code 1 is success; any other code keeps the previous camera_type and hkToken and
            // only logs the message.
            if (cameraTypeBean.getCode() == 1){//数据成功
                camera_type = cameraTypeBean.getCamera_type();
                hkToken = cameraTypeBean.getHk_token();
            }else {
                MyLog.i(TAG, cameraTypeBean.getMessage());
            }


            // The list opens even after a non-success code, with whatever type and token were held
            // (null if never set).
            if (TextUtils.equals("click", isClick)){
                Intent intent = new Intent(mContext, VideoListActivity.class);
                intent.putExtra("token", hkToken);
                intent.putExtra("userInfo", userBean);
                intent.putExtra("camera_type", camera_type);
                startActivity(intent);
            }
        }, error -> {
            MyLog.i(TAG, "数据失败");
            hideWaitDialog();
            // When tapped, the error path also opens the list, with the previously held values.
            if (TextUtils.equals("click", isClick)){
                Intent intent = new Intent(mContext, VideoListActivity.class);
                intent.putExtra("token", hkToken);
                intent.putExtra("userInfo", userBean);
                intent.putExtra("camera_type", camera_type);
                startActivity(intent);
            }
        });
    }

}
