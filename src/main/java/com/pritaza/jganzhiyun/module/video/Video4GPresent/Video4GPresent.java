/*
 * Drives the 4G video device screens. It requests the device list and the video server details
 * through AccountRequest over Volley, then passes the results back through the
 * Video4GContract.View callbacks. A successful device-info reply always ends in a login call that
 * stores the server's session id in NetClient. The class also builds the UI pieces those screens
 * open, all against mActivity: the all, online and offline filter popup, the per-device action
 * sheet, the device info dialog, the update prompt and the session-expired dialog. Talkback and
 * Monitor audio sessions live in fields, and each one is created only while none is active. Each
 * start first points NetClient at the server through updateServer.
 */
package com.pritaza.jganzhiyun.module.video.Video4GPresent;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.babelstar.gviewer.NetClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.entity.VersionInfo;
import com.pritaza.jganzhiyun.module.video.Video4GContract.Video4GContract;
import com.pritaza.jganzhiyun.module.video.activity.ElecRecordActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoMapActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoPlayActivity;
import com.pritaza.jganzhiyun.module.video.adapter.VideoFunctionAdapter;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.module.video.entity.VideoFunctionBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.module.video.fragment.VideoListFragment;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.babelstar.common.play.Monitor;
import net.babelstar.common.play.Talkback;

import org.json.JSONException;
import org.json.JSONObject;

public class Video4GPresent extends Video4GContract.Presenter {
    /**
     * Receives every result callback. It stays null under the no-argument and VideoMapActivity
     * constructors, so the list, device-info, login and filter-selection paths need a constructor
     * that takes a View.
     */
    private Video4GContract.View mView;
    /**
     * Serves as the context for every inflation, dialog and startActivity call here. When it comes
     * from a fragment, the fragment must already be attached, or getActivity returns null.
     */
    private FragmentActivity mActivity;
    /**
     * Holds the session-expired dialog and stays null until the first reply with code 1000.
     */
    private CustomDialogSingle dialogin;
    /**
     * Holds the active talkback session, or null when none exists; onTalkStart creates one only
     * while this is null, and onTalkStop clears it.
     */
    private Talkback mTalkBack;
    /**
     * Holds the active listen-only session, under the same null-means-idle rule as mTalkBack.
     */
    private Monitor mMonitor;

    /**
     * Leaves both mView and mActivity null.
     */
    public Video4GPresent() {
    }

    public Video4GPresent(Video4GContract.View mView, VideoListFragment fragment) {
        this.mView = mView;
        this.mActivity = fragment.getActivity();
    }

    /**
     * Serves the map screen. It sets only mActivity, so mView stays null.
     */
    public Video4GPresent(VideoMapActivity activity) {
        this.mActivity = activity;
    }

    public Video4GPresent(Video4GContract.View mView, VideoListActivity activity) {
        this.mView = mView;
        this.mActivity = activity;
    }

    @Override
    public void getVideoDeviceInfo() {
        AccountRequest.getVideoDeviceInfo(new Response.Listener<VideoDeviceInfo>() {
            @Override
            public void onResponse(VideoDeviceInfo info) {
                if (1 == info.getMessage()) {
                    mView.getVideoDeviceInfoSuccess(info.getData());
                    VideoDeviceInfo.DataBean data = info.getData();
                    String port = data.getPort();
                    String ip = data.getIp();
                    String account = data.getAccount();
                    String password = data.getPassword();
                    // Uri.encode escapes the account and password so that characters such as & or
                    // spaces cannot split the query string. For example, the password a&b is sent
                    // as a%26b.
                    String url = "http://" + ip + ":" + port + "/LoginAction_loginMobile.action?update=gViewerAndroid&server=login&userAccount=" + Uri.encode(account) + "&password=" + Uri.encode(password);
                    LoginActionMobile(url);
                } else {
                    mView.showMessage("");
                    ToastUtil.showShort(info.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtil.showShort("请求异常");
                mView.showMessage("");
            }
        });
    }

    @Override
    public void LoginActionMobile(String url) {
        AccountRequest.LoginActionMobile(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("result") == 0) {
                        String str_data = jsonObject.getString("JSESSIONID");
                        NetClient.SetSession(str_data);
                        MyLog.d(TAG, "session  set");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort("登录失败");
                }
                mView.showMessage("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mView.showMessage("");
                ToastUtil.showShort("请求异常");
            }
        });
    }


    /**
     * Holds the filter popup so that a second tap, or selectPopupWindowDismiss, can close it.
     */
    private PopupWindow selectPopupWindow;

    @Override
    public void showTypePopWindow(TextView typeView) {
        if (selectPopupWindow != null && selectPopupWindow.isShowing() && !mActivity.isFinishing()) {
            selectPopupWindow.dismiss();
            return;
        }
        // Keeps the labels in filter order, so the view receives 0 for all, 1 for online and 2 for
        // offline.
        List<String> mTypeList = new ArrayList<>();
        mTypeList.add("全部");
        mTypeList.add("在线");
        mTypeList.add("离线");

        final View view = LayoutInflater.from(mActivity).inflate(R.layout.options, null);
        selectPopupWindow = new PopupWindow(view);
        selectPopupWindow.setWidth((int) mActivity.getResources().getDimension(R.dimen.x150));
        selectPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView typeList = (ListView) view.findViewById(R.id.list);

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mTypeList);
        typeList.setAdapter(optionsAdapter);
        // Drops the popup 10 pixels below typeView, with its width taken from the x150 dimension.
        selectPopupWindow.showAsDropDown(typeView, 0, 10);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeView.setText(mTypeList.get(position));
                selectPopupWindow.dismiss();
                optionsAdapter.notifyDataSetChanged();
                mView.getTypePopWindowSuccess(position);
            }
        });
    }

    @Override
    public void showVideoFunction(VideoListBean.DataBean.DevicesBean deviceBean, String serverIp) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_video_choose_function)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // A null device leaves the fields empty and no listeners set, including
                        // the cancel listener.
                        if (deviceBean == null) {
                            return;
                        }
                        holder.setText(R.id.id_video_name, deviceBean.getDevice_name());
                        holder.setText(R.id.id_video_deviceId, "(" + deviceBean.getImei_code() + ")");
                        holder.setText(R.id.id_video_address, deviceBean.getAddress());
                        List<VideoFunctionBean> list = new ArrayList<>();
                        if (list.size() == 0) {
                            list.add(new VideoFunctionBean(R.mipmap.icon_video_play, "实时视频", 0));
                            list.add(new VideoFunctionBean(R.mipmap.icon_video_playback, "录像回放", 3));
                            list.add(new VideoFunctionBean(R.mipmap.icon_video_mwssage, "设备信息", 4));
                        }
                        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.id_recycler_view);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        VideoFunctionAdapter videoFunctionAdapter = new VideoFunctionAdapter();
                        recyclerView.setAdapter(videoFunctionAdapter);
                        videoFunctionAdapter.setNewData(list);
                        videoFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                switch (position) {
                                    case 0:
                                        // An offline device, with status 0, gets a toast and the
                                        // dialog stays open.
                                        if (deviceBean.getOnlineStatus() == 0) {
                                            ToastUtil.showShort("设备不在线");
                                            return;
                                        }
                                        // Live video passes both the device and serverIp to the
                                        // player.
                                        Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                                        intent.putExtra("data", deviceBean);
                                        intent.putExtra("server_ip", serverIp);
                                        mActivity.startActivity(intent);
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        // Playback opens only when serverIp is non-empty; the
                                        // intent carries the device and its IMEI.
                                        if (TextUtils.isEmpty(serverIp)) {
                                            return;
                                        }
                                        Intent intent1 = new Intent(mActivity, ElecRecordActivity.class);
                                        intent1.putExtra("data", deviceBean);
                                        intent1.putExtra("imei", deviceBean.getImei_code());
                                        mActivity.startActivity(intent1);
                                        dialog.dismiss();
                                        break;
                                    case 2:
                                        // The sheet is dismissed after showVideoInfo has opened
                                        // its own dialog.
                                        Video4GPresent.this.showVideoInfo(deviceBean);
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                        holder.setOnClickListener(R.id.id_video_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(mActivity.getSupportFragmentManager());
    }

    @Override
    public void showVideoInfo(VideoListBean.DataBean.DevicesBean data) {
        View videoInfo = LayoutInflater.from(mActivity).inflate(R.layout.dialog_video_info, null);
        TextView id_video_info_name = videoInfo.findViewById(R.id.id_video_info_name);
        TextView id_video_info_device_id = videoInfo.findViewById(R.id.id_video_info_device_id);
        TextView id_video_info_device_status = videoInfo.findViewById(R.id.id_video_info_device_status);
        TextView id_video_info_device_address = videoInfo.findViewById(R.id.id_video_info_device_address);
        id_video_info_name.setText(data.getDevice_name());
        id_video_info_device_id.setText(data.getImei_code());
        id_video_info_device_status.setText(data.getOnlineStatus() == 0 ? "离线" : "在线");
        id_video_info_device_address.setText(data.getAddress());
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.video_info))
                .setContentView(videoInfo)
                .setNegativeButton("确 定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialogSingle dialog = builder.create();
        if (mActivity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Holds the last update prompt and is reset to null when the user cancels.
     */
    private CustomDialogSingle dialogv;

    @Override
    public void getUpdateVersion() {
        String versionstr = AppUtils.getVersionName(mActivity);
        MyLog.i(TAG, "versionstr=" + versionstr);
        double version = Double.parseDouble(versionstr);
        AccountRequest.updateVersionV2(new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo versionInfo) {
                if (versionInfo != null) {
                    if (versionInfo.getAndroid().getGeneralVersion() > version) {
                        View view_message = LayoutInflater.from(mActivity).inflate(R.layout.key_connet, null);
                        TextView key_connet = view_message.findViewById(R.id.key_connet);
                        key_connet.setText(versionInfo.getAndroid().getMessage());
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mActivity);
                        builder.setTitle("发现新版本")
                                .setContentView(view_message)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialogv = null;
                                    }
                                }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("https://www.pgyer.com/APP_SHORT_KEY");
                                        // The update button opens a fixed web page through
                                        // ACTION_VIEW.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mActivity.startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                        // dialogv is stored before the finishing check, so it holds the dialog
                        // even when the dialog is never shown.
                        dialogv = builder.create();
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        dialogv.show();
                    } else {
                        ToastUtil.showShort("当前已是最新版本");

                    }
                } else {
                    ToastUtil.showShort("版本获取失败");
                }
            }
        }, new Response.ErrorListener() {
            // A network error here produces no toast and no dialog.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Lets the screen close the filter popup from outside. The popup is left alone when the
     * activity is finishing.
     */
    public void selectPopupWindowDismiss(){
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            if (mActivity.isFinishing()) {
                return;
            }
            selectPopupWindow.dismiss();
        }
    }

    @Override
    public void get4GVideoList(int userId, int onlineType, String deviceName) {
        AccountRequest.getVideoList(userId, onlineType, deviceName, new Response.Listener<VideoListBean>() {
            @Override
            public void onResponse(VideoListBean bean) {
                if (bean.getMessage() == 1) {
                    List<VideoListBean.DataBean> data = bean.getData();
                    mView.get4GVideoListSuccess(data);
                } else if (bean.getMessage() == 1000) {
                    mView.showMessage("");
                    // Builds the dialog once and caches it, so repeated 1000 replies show the same
                    // dialog again instead of stacking new ones.
                    if (dialogin == null) {
                        View view_message = LayoutInflater.from(mActivity).inflate(R.layout.key_connet, null);
                        TextView key_connet = view_message.findViewById(R.id.key_connet);
                        key_connet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mActivity);
                        builder.setTitle("提示")
                                .setContentView(view_message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming exits the app through BaseApplication after
                                        // the dialog closes.
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    mView.showMessage("");
                    ToastUtil.showShort(bean.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mView.showMessage("");
            }
        });
    }


    @Override
    public void showMessage(String s) {

    }

    /**
     * Starts two-way audio with the server at IP. It does nothing while a session already exists,
     * or when IP or ShowID is empty; ShowID is only checked and never sent. The result of
     * startTalkback is only logged. Sound is initialised and played, and the instance is kept,
     * even when startTalkback returns false, so a failed start still blocks new starts until
     * onTalkStop runs.
     */
    public void onTalkStart(String IP, String ShowID) {
        if (null == mTalkBack) {
            if (!updateServer(IP, ShowID)) {
                return;
            }
            mTalkBack = new Talkback();
            // 启动对讲
            if (mTalkBack.startTalkback(IP, 0)) {
                MyLog.d(TAG, "对讲成功：" + true);
            } else {
                MyLog.d(TAG, "对讲失败：" + false);
            }
            // 初始化播放声音信息
            mTalkBack.initSound();
            // 播放声音
            mTalkBack.playSound();
        }
    }

    /**
     * Stops sound before the talkback link. It then clears the field so that the next onTalkStart
     * builds a fresh Talkback.
     */
    public void onTalkStop() {
        if (null != mTalkBack) {
            // 停止播放声音
            mTalkBack.stopSound();
            // 停止对讲
            mTalkBack.stopTalkback();
            mTalkBack = null;
        }
    }

    /**
     * Follows the onTalkStart pattern for listen-only audio: a false result from startMonitor is
     * only logged, and the instance is still kept.
     */
    protected void onMonitorStart(String IP, String ShowID) {
        if (null == mMonitor) {
            if (!updateServer(IP, ShowID)) {
                return;
            }
            mMonitor = new Monitor();
            // 开启监听
            if (mMonitor.startMonitor(IP, 0)) {
                MyLog.d(TAG, "监听成功：" + true);
            } else {
                MyLog.d(TAG, "监听失败：" + false);
            }
            // 初始化播放声音信息
            mMonitor.initSound();
            // 播放声音
            mMonitor.playSound();
        }

    }

    /**
     * Stops sound, then the monitor, then clears the field, in the same order as onTalkStop.
     */
    protected void onMonitorStop() {
        if (null != mMonitor) {
            // 停止播放声音
            mMonitor.stopSound();
            // 停止监听
            mMonitor.stopMonitor();
            mMonitor = null;
        }
    }

    /**
     * 更新对讲服务器信息
     */
    public boolean updateServer(String IP, String ShowID) {
        if (TextUtils.isEmpty(ShowID) || TextUtils.isEmpty(IP)) {
            ToastUtil.showShort("server or devid no is empty");
            return false;
        }
        NetClient.SetDirSvr(IP, IP, 6605, 0);
        return true;
    }
}
