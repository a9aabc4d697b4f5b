/*
 * Shows a list of cameras, marks each online or offline from a map keyed by device MAC, and shows
 * a cached snapshot when one exists on disk. Tapping a row stores that camera's index, serial and
 * password and asks the FunSupport singleton for the device's status. The constructor registers
 * the adapter as a device listener, so the reply arrives in onDeviceStatusChanged. If the reply is
 * for the tapped serial and the device is online, a delayed message reaches the main-looper
 * handler, which sets the login on the returned FunDevice and opens the device screen. The tap
 * must come first, because it sets the serial filter, the password and the isClick flag that the
 * handler checks.
 */
package com.pritaza.jganzhiyun.module.work_area.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.activity.DeviceActivitys;
import com.pritaza.jganzhiyun.module.camera.support.FunDevicePassword;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceListener;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevStatus;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevType;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunLoginType;
import com.pritaza.jganzhiyun.module.new_work.entity.MonitorWorkInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.ImageLoaders;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.lib.FunSDK;

import java.io.File;
import java.util.List;
import java.util.Map;

public class WCameraAdpter extends BaseAdapter implements OnFunDeviceListener {

    private Context context;
    private List<MonitorWorkInfo.CameraListBean> cameraList;
    private LayoutInflater inflater;
    private UserInfo.UserBean userInfo;
    /**
     * Status per device MAC: a value above 0 means online, while a missing key, a null value or 0
     * means offline.
     */
    private Map<String, Integer> stateList;//集合

    /**
     * Message code for the delayed launch that onDeviceStatusChanged posts and the handler
     * consumes.
     */
    private final int MESSAGE_DELAY_FINISH = 256;
    private FunDevType mCurrDevType = null;
    private FunDevice mFunDevice = null;
    private String mCurrDevSn = null;
    /**
     * Only the first entry is used; the constructor copies it into mCurrDevType, and every status
     * request uses that type.
     */
    private final FunDevType[] mSupportDevTypes = new FunDevType[]{
            FunDevType.EE_DEV_NORMAL_MONITOR,
            FunDevType.EE_DEV_INTELLIGENTSOCKET,
            FunDevType.EE_DEV_SMALLEYE
    };
    private int positions;

    public  WCameraAdpter(Context context, List<MonitorWorkInfo.CameraListBean> cameraList, Map<String, Integer> stateList, UserInfo.UserBean userInfo) {
        this.context = context;
        this.cameraList = cameraList;
        inflater = LayoutInflater.from(context);
        this.userInfo = userInfo;
        this.stateList = stateList;
        mCurrDevType = mSupportDevTypes[0];

        // Sets local login and registers this adapter, so status replies for requested devices are
        // delivered to onDeviceStatusChanged.
        FunSupport.getInstance().setLoginType(FunLoginType.LOGIN_BY_LOCAL);

        FunSupport.getInstance().registerOnFunDeviceListener(this);

    }

    @Override
    public int getCount() {
        return cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup arg2) {
        ViewHolder holder;
        if(convertview == null){
            holder = new ViewHolder();
            convertview = inflater.inflate(R.layout.item_wcamera, null);
            holder.rlItem = (RelativeLayout) convertview.findViewById(R.id.rl_item);
            holder.deviceName = (TextView) convertview.findViewById(R.id.deviceName);
            holder.deviceStatus = (TextView) convertview.findViewById(R.id.deviceStatus);
            holder.iv = (ImageView) convertview.findViewById(R.id.iv);
            convertview.setTag(holder);
        }else{
            holder = (ViewHolder) convertview.getTag();
        }

        String dMac = cameraList.get(position).getDev_mac();

        // For example, with stateList {"A"=2}, MAC "A" shows 在线 and MAC "B" gets null and shows
        // 离线; a null or empty map marks every row offline.
        if(stateList != null && stateList.size() > 0){
            if(stateList.get(dMac) != null && stateList.get(dMac) > 0){
                holder.deviceStatus.setText("在线");
                holder.deviceStatus.setBackgroundResource(R.drawable.shap_theme);
            }else{
                holder.deviceStatus.setText("离线");
                holder.deviceStatus.setBackgroundResource(R.drawable.shap_text_offlin);
            }
        }else{
            holder.deviceStatus.setText("离线");
            holder.deviceStatus.setBackgroundResource(R.drawable.shap_text_offlin);
        }

        String camImg = "file://" + FunPath.getCapturePathc() + dMac + "0.jpg";
        File file = new File(FunPath.getCapturePathc() + dMac + "0.jpg");
        if (!file.exists()){//判断文件是否存在
            holder.iv.setImageResource(R.drawable.monitor_bg);
        }else{
            ImageLoaders.setsendimg(camImg, holder.iv);
        }
        holder.deviceName.setText(cameraList.get(position).getDev_name());

        // The listener captures this row's position, and isClick marks that a tap is waiting, so
        // only a status reply that follows a tap can open the device screen.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positions = position;
                isClick = true;
                cameraMethod(positions);
            }
        });
        return convertview;
    }



    static class ViewHolder{
        RelativeLayout rlItem;
        TextView deviceName;
        TextView deviceStatus;
        ImageView iv;
    }

    private int index;
    private boolean isClick;
    /**
     * Stores the index, the global Constants.devsn, the password and the serial filter before the
     * request, because the asynchronous reply and the handler read them later.
     */
    private void cameraMethod(int index) {
        this.index = index;

        String devsn = cameraList.get(index).getDev_mac();
        Constants.devsn = devsn;
        devPassword = cameraList.get(index).getLogin_psw();
        mCurrDevSn = devsn;
        FunSupport.getInstance().requestDeviceStatus(mCurrDevType, devsn);
    }

    private String devPassword;

    /**
     * Bound to the main looper, so the device activity is started on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DELAY_FINISH:
                    // Clearing isClick first allows one launch per tap; a null password keeps
                    // whatever loginPsw the device object already holds.
                    if (isClick == true) {
                        isClick = false;
                        mFunDevice.loginName = "admin";
                        if (devPassword != null) {
                            mFunDevice.loginPsw = devPassword;
                        }
                        // The password is saved and then passed to the SDK before the activity
                        // opens, so the new screen logs in with these credentials.
                        FunDevicePassword.getInstance().saveDevicePassword(mFunDevice.getDevSn(), mFunDevice.loginPsw);
                        FunSDK.DevSetLocalPwd(mFunDevice.getDevSn(), mFunDevice.loginName, mFunDevice.loginPsw);
                        DeviceActivitys.startDeviceActivity(context, mFunDevice, userInfo, index);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDeviceAddedSuccess() {

    }

    @Override
    public void onDeviceAddedFailed(Integer errorId) {

    }

    @Override
    public void onDeviceRemovedSuccess() {

    }

    @Override
    public void onDeviceRemovedFailed(Integer errorId) {

    }

    @Override
    public void onAPDeviceListChanged() {

    }

    @Override
    public void onDeviceStatusChanged(FunDevice device) {
        // Replies for other serials are ignored; for a match, mFunDevice becomes the callback's
        // device object, which the handler then uses.
        if (mCurrDevSn != null && mCurrDevSn.equals(device.getDevSn())) {
            mFunDevice = device;
            if (device.devStatus == FunDevStatus.STATUS_ONLINE) {
                // An unknown or missing type is replaced with the requested type.
                if (device.devType == null || device.devType == FunDevType.EE_DEV_UNKNOWN) {
                    device.devType = mCurrDevType;
                }
                if (mHandler != null) {
                    // Removing and then re-posting with a 1000 ms delay merges repeated online
                    // replies within one second into a single launch, restarting the timer each
                    // time.
                    mHandler.removeMessages(MESSAGE_DELAY_FINISH);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_DELAY_FINISH, 1000);
                }
            } else {
                // On this path isClick stays true, so a later online reply for the same serial
                // still starts the launch.
                ToastUtil.showShort("设备不在线");
                Log.i(WCameraAdpter.class.getSimpleName(), "设备不在线");
            }
        }
    }

    @Override
    public void onDeviceListChanged() {

    }

    @Override
    public void onLanDeviceListChanged() {

    }
}
