/*
 * Lets the user edit a device's on-screen channel title and its account-side name. initView picks
 * the list of config names by device type, registers this activity as the device listener and asks
 * the device for each config; the get-config callbacks close the wait dialog once every listed
 * config has arrived and copy the stored title into the edit field. Pressing the menu item
 * compares both fields with their loaded values and, if either changed, pushes the video-widget
 * config and a channel-title command, and may also rename the device on the server.
 * mSettingConfigs holds the set requests still awaiting a reply and is shared between the save
 * path and the set callbacks.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.basic.G;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.entity.DeleteMonitorInfo;
import com.pritaza.jganzhiyun.module.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.pritaza.jganzhiyun.module.camera.sdk.struct.SDK_TitleDot;
import com.pritaza.jganzhiyun.module.camera.support.FunError;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.OnFunDeviceOptListener;
import com.pritaza.jganzhiyun.module.camera.support.config.AVEncVideoWidget;
import com.pritaza.jganzhiyun.module.camera.support.config.ChannelTitle;
import com.pritaza.jganzhiyun.module.camera.support.config.FVideoOsdLogo;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDeviceSocket;
import com.pritaza.jganzhiyun.module.camera.support.util.MyUtils;
import com.pritaza.jganzhiyun.module.camera.utils.DeviceConfigType;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设备的基础配置
 */
public class BasicSetupActivity extends BaseActivity implements
        View.OnClickListener, OnFunDeviceOptListener {

    // 所有后台配置项的名字
    private String[] DEV_CONFIGS = null;

    // 信道标题对象
    private ChannelTitle mSetChannelTitle = null;
    /**
     * Renders the title text; setOSDName pads its width to a multiple of 8 and setChannelTitleDot
     * sends its pixels to the device.
     */
    private TextView mTvOSD;
    // 信道标题点阵对象
    private SDK_TitleDot mTitleDot = null;
    /**
     * Looked up by id in initView and may be null; tryGetCameraConfig skips all requests in that
     * case.
     */
    private FunDevice mFunDevice;
    private EditText etDeviceName;
    private EditText etDeviceNames;
    /**
     * Name shown in etDeviceNames when the screen opened, used in trySaveCameraConfig as the
     * baseline to detect a rename.
     */
    private String devName;
    private UserInfo.UserBean userInfo;
    /**
     * Index into Constants.devList, used both to prefill the name field and to pick the record
     * whose nid is sent in updateDevName.
     */
    private int position;

    // 插座设备配置项的名字
    private final String[] DEV_CONFIGS_FOR_SOCKET = {
            "PowerSocket.Image"
    };
    // 摄像头配置项的名字
    private final String[] DEV_CONFIGS_FOR_CAMERA = {
            "Simplify.Encode",
            "fVideo.OsdLogo",
            "Camera.Param",
            "Camera.ParamEx",
            "AVEnc.VideoWidget"
    };

    // 正在设置的请求名(避免无法回调)
    private List<String> mSettingConfigs = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.activity_basic_setup;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("更多设置");
        setTbMenuTitle("完成");
        int devId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        position= getIntent().getIntExtra("POSITION", 0);
        userInfo= (UserInfo.UserBean) getIntent().getSerializableExtra("userInfo");
        mFunDevice = FunSupport.getInstance().findDeviceById(devId);
        // 判断设备类型，摄像头或插座
        if (mFunDevice instanceof FunDeviceSocket) {
            // A socket gets one config name and every other device the five camera names;
            // DEV_CONFIGS then drives the requests, the reply filter and the completeness check.
            DEV_CONFIGS = DEV_CONFIGS_FOR_SOCKET;
        } else {
            DEV_CONFIGS = DEV_CONFIGS_FOR_CAMERA;
        }
        etDeviceName = (EditText) findViewById(R.id.et_name);
        etDeviceNames = (EditText) findViewById(R.id.et_names);
        LinearLayout llDev = (LinearLayout) findViewById(R.id.ll_dev_names);
        if (!Constants.devList.isEmpty()){
            // get(position) needs position to be inside the list whenever the list is non-empty.
            etDeviceNames.setText(Constants.devList.get(position).getDev_name());
        }
        if (Constants.isLongin!=null &&Constants.isLongin.equals("local")){
            llDev.setVisibility(View.GONE);
        }
        // Read after the prefill above, so it holds the loaded name rather than an empty string.
        devName= etDeviceNames.getText().toString();
        mTvOSD = (TextView) findViewById(R.id.osd_tv);

        // 开启设备回调
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
        // 请求摄像头配置
        tryGetCameraConfig();
    }



    // 获取后台配置
    private void tryGetCameraConfig() {
        if (mFunDevice != null) {
            showWaitDialog();
            for (String configName : DEV_CONFIGS) {
                mFunDevice.invalidConfig(configName);

                // Common configs are requested without a channel, by-channel ones for the device's
                // current channel; a name in neither list is invalidated but not requested here.
                if (contains(DeviceConfigType.DeviceConfigCommon, configName)) {
                    FunSupport.getInstance().requestDeviceConfig(mFunDevice, configName);
                } else if (contains(DeviceConfigType.DeviceConfigByChannel, configName)) {
                    FunSupport.getInstance().requestDeviceConfig(mFunDevice, configName, mFunDevice.CurrChannel);
                }
            }
        }
    }

    @Override
    protected void onClickMenu() {
        trySaveCameraConfig();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void setOSDName(String osdName) {
        mTvOSD.setText(osdName);
        // Worked example: a measured width of 101.3 truncates to 101, 101 % 8 = 5, so the width
        // becomes (int)(101.3 + 3) = 104; a measured 96.4 gives remainder 0 and stays 96.
        float width = mTvOSD.getPaint().measureText(osdName);
        int widthInt = (int) width;
        int widthMod8 = widthInt % 8;

        // 宽度补齐到 8 的倍数
        if (widthMod8 != 0) {
            mTvOSD.setWidth((int) (width + 8 - widthMod8));
        } else {
            mTvOSD.setWidth(widthInt);
        }
    }

    /**
     * Does nothing when the AVEnc.VideoWidget config has not been loaded yet, not even a toast.
     */
    private void trySaveCameraConfig() {
        // Cleared first so that a ChannelTitle reply only triggers setChannelTitleDot after this
        // save has built a new title.
        mSetChannelTitle = null;
        //logo 图片
        FVideoOsdLogo fVideoOsdLogo = (FVideoOsdLogo) mFunDevice.getConfig("fVideo.OsdLogo");
        //OSD编码属性(实时和录像)
        AVEncVideoWidget avEncVideoWidget = (AVEncVideoWidget) mFunDevice.getConfig("AVEnc.VideoWidget");
        if (avEncVideoWidget != null) {
            //标题(OSD叠加)
            boolean bUseName = false, bDevNameChanged = false, bUserLogo = false;
            // The trimmed title is compared with the cached config value and, when different,
            // written into that cached object, which is what gets sent below.
            String videoOut = etDeviceName.getText().toString().trim();
            if (!videoOut.equals(avEncVideoWidget.getChannelTitle())) {
                avEncVideoWidget.setChannelTitle(videoOut);
                bUseName = true;
                //设置完后，显示处理
                setOSDName(videoOut);
            }
            // The device name is compared untrimmed, unlike the title.
            String devNames = etDeviceNames.getText().toString();
            if (!devNames.equals(devName)){
                bDevNameChanged=true;
            }
            mSettingConfigs.clear();
            if (bUseName || bDevNameChanged || bUserLogo) {
                showWaitDialog();
                // 保存前端显示配置
                if (bUseName || bDevNameChanged || bUserLogo) {
                    // Locked because the set callbacks remove from this same list; the name is
                    // added before sending so the success reply can find it.
                    synchronized (mSettingConfigs) {
                        mSettingConfigs.add(avEncVideoWidget.getConfigName());
                        mSetChannelTitle = new ChannelTitle();
                        String channelTitle = avEncVideoWidget.getChannelTitle();
                        mSetChannelTitle.setChannelTitle(channelTitle);
                    }
                    FunSupport.getInstance().requestDeviceSetConfig(mFunDevice, avEncVideoWidget);
                    if (mSetChannelTitle != null) {
                        // 用于刷新通道名字
                        FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, mSetChannelTitle);
                    }
                }

                // The server rename is attempted only when the name changed, user info was passed
                // in and the login mode is online.
                if (!devNames.equals(devName) && userInfo!=null ){
                    if (Constants.isLongin.equals("onLine")){
                        updateDevName(devNames);
                    }
                }
            } else {

                toast(getString(R.string.device_alarm_no_change));

            }
        }
    }

    private void updateDevName(String devNames) {
        // Sends the user id, the nid of the record at position and the new name; the screen closes
        // only when the reply code is 1, and other codes produce no message.
        AccountRequest.updateMonitoring(userInfo.getUser_id(),Constants.devList.get(position).getNid(),devNames,
                new Response.Listener<DeleteMonitorInfo>() {
                    @Override
                    public void onResponse(DeleteMonitorInfo deleteMonitorInfo) {
                        if (deleteMonitorInfo == null)
                        {
                            toast("数据错误");
                            return;
                        }
                        if (deleteMonitorInfo.code == 1){
                            toast("修改成功");
                            finish();
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        toast("网络请求异常");
                    }
                });
    }

    // 判断是否是上面保存的配置名字
    private boolean isCurrentUsefulConfig(String getConfig) {
        for (int i = 0; i < DEV_CONFIGS.length; i++)
            if (DEV_CONFIGS[i].equals(getConfig))
                return true;
        return false;
    }

    // 判断是否所有配置都获取到了
    private boolean isAllConfigGetted() {
        // True only when every name in DEV_CONFIGS has a config; for a socket that is the single
        // image config.
        for (String configName : DEV_CONFIGS) {
            if (mFunDevice.getConfig(configName) == null)
                return false;
        }
        return true;
    }

    private void refreshCameraConfig() {
        // 显示配置界面
        AVEncVideoWidget avEncVideoWidget = (AVEncVideoWidget) mFunDevice.getConfig("AVEnc.VideoWidget");
        if (avEncVideoWidget != null) {
            // Also runs after a successful set, so the field then shows the title the device now
            // holds.
            etDeviceName.setText(avEncVideoWidget.getChannelTitle());
        }
    }

    private void setChannelTitleDot() {
        byte[] buff = MyUtils.getPixelsToDevice(mTvOSD);
        // Nothing is sent if the view yields no pixel buffer.
        if (buff == null)
            return;

        // Created once with the size at that time; later calls reuse it and only overwrite the
        // buffer and the width and height fields.
        if (mTitleDot == null) {
            mTitleDot = new SDK_TitleDot(mTvOSD.getWidth(), mTvOSD.getHeight());
        }
        G.SetValue(mTitleDot.st_3_pDotBuf, buff);
        // Width and height are narrowed to short for the device structure.
        mTitleDot.st_0_width = (short) mTvOSD.getWidth();
        mTitleDot.st_1_height = (short) mTvOSD.getHeight();
        FunSupport.getInstance().requestDeviceTitleDot(mFunDevice, mTitleDot);
    }

    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int nSeq) {
        // Replies for other devices or for names outside DEV_CONFIGS are ignored; on success the
        // wait dialog closes once every name in DEV_CONFIGS has a config, and any failed read
        // closes it at once (onDeviceGetConfigFailed).
        if (mFunDevice != null && funDevice.getId() == mFunDevice.getId()
                && isCurrentUsefulConfig(configName)) {
            if (isAllConfigGetted()) {
                hideWaitDialog();
            }
            // 显示发回的配置信息
            refreshCameraConfig();
        }
        // Checked for replies from any device, outside the id filter above.
        if ("ChannelTitle".equals(configName)) {
            if (mSetChannelTitle != null) {
                //获取通道标题的点阵数据
                setChannelTitleDot();
            }
        }
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        // Hides the dialog on any failed read, whichever device or config it concerns.
        hideWaitDialog();
        toast(FunError.getErrorStr(errCode));
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
        if (mFunDevice != null && funDevice.getId() == mFunDevice.getId()) {
            synchronized (mSettingConfigs) {
                // Example: with one pending name, its reply removes it, the size drops to 0 and
                // the dialog closes; the success toast appears once per matching reply.
                if (mSettingConfigs.contains(configName))
                    mSettingConfigs.remove(configName);
                if (mSettingConfigs.size() == 0) {
                    hideWaitDialog();
                }
            }
            // 显示发回的配置信息
            refreshCameraConfig();
            toast("修改成功");
        }
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
        synchronized (mSettingConfigs) {
            // Unlike the success path, no device check is made, and the dialog is hidden even if
            // other set requests are still pending.
            mSettingConfigs.remove(configName);
        }
        hideWaitDialog();
        toast(FunError.getErrorStr(errCode));
    }

    // 判断String[]中是否包含某个字符串
    public static boolean contains(String[] array, String string) {
        // Linear search by equals over a list view of the array.
        return Arrays.asList(array).contains(string);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so device callbacks stop reaching this finished activity.
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {
    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] files) {
    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {
    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String option) {
    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String option, Integer errCode) {
    }
}
