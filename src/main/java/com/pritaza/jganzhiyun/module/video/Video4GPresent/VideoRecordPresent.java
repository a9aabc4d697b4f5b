/*
 * Fetches a device's video server settings from the account backend, points NetClient at that
 * server and logs in there for a session, and shows a bottom dialog that lists record files and
 * opens playback for the tapped one. getVideoDeviceInfo starts the chain: on success it calls
 * onUpdateServer and then LoginActionMobile, whose result 0 stores the returned JSESSIONID in
 * NetClient. mView and mActivity are set only by the two-argument constructor, and the callbacks
 * and the dialog use them.
 */
package com.pritaza.jganzhiyun.module.video.Video4GPresent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.babelstar.gviewer.NetClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.Video4GContract.VideoRecordContract;
import com.pritaza.jganzhiyun.module.video.activity.VideoRecordPlayActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoRecordSearchActivity;
import com.pritaza.jganzhiyun.module.video.adapter.VideoRecordListAdapter;
import com.pritaza.jganzhiyun.module.video.entity.RecordFile;
import com.pritaza.jganzhiyun.module.video.entity.VideoDeviceInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordPresent extends VideoRecordContract.Presenter {
    /**
     * The view gets showMessage("") when each request path ends, and mActivity hosts the dialog
     * and starts the playback screen.
     */
    private VideoRecordContract.View mView;
    private FragmentActivity mActivity;

    /**
     * Leaves mView and mActivity null, so the methods that use them need the two-argument
     * constructor.
     */
    public VideoRecordPresent() {
    }

    public VideoRecordPresent(VideoRecordContract.View mView, VideoRecordSearchActivity activity) {
        this.mView = mView;
        this.mActivity = activity;
    }

    @Override
    public void getVideoDeviceInfo(String mDeviceId) {
        AccountRequest.getVideoDeviceInfo(new Response.Listener<VideoDeviceInfo>() {
            @Override
            public void onResponse(VideoDeviceInfo response) {
                // A message code of 1 counts as success; any other code toasts the server's
                // message text.
                if (1 == response.getMessage()) {
                    VideoDeviceInfo.DataBean data = response.getData();
                    String ip = data.getIp();
                    String port = data.getPort();
                    String account = data.getAccount();
                    String password = data.getPassword();
                    StringBuffer stringBuffer = new StringBuffer()
                            .append("http://").append(ip).append(":").append(port)
                            .append("/LoginAction_loginMobile.action?update=gViewerAndroid&server=login&userAccount=")
                            .append(Uri.encode(account)).append("&password=").append(Uri.encode(password));
                    // The directory server is set from the same ip before the login request goes
                    // out.
                    onUpdateServer(ip, mDeviceId);
                    LoginActionMobile(stringBuffer.toString());
                } else {
                    // An empty message tells the view the request has ended without data.
                    mView.showMessage("");
                    ToastUtil.showShort(response.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort("获取失败");
                mView.showMessage("");
            }
        });
    }

    @Override
    public void LoginActionMobile(String loginUrl) {
        AccountRequest.LoginActionMobile(loginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only result 0 reads JSESSIONID and passes it to NetClient; a non-zero result
                    // leaves the session unchanged and shows no toast.
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        String JSESSIONID = jsonObject.getString("JSESSIONID");
                        NetClient.SetSession(JSESSIONID);
                        MyLog.d(TAG + "session", "session updated");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort("登录失败");
                }
                // Runs after both the success path and the parse-failure path, so the view is told
                // once per response.
                mView.showMessage("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mView.showMessage("");
            }
        });
    }

    @Override
    public void showSearchVideoRecord(List<RecordFile> mFileList, final String mDeviceId) {
        // Builds a bottom-anchored dialog with 0.3 dim, and each time its view is bound it fills a
        // fresh list adapter.
        NiceDialog.init().setLayoutId(R.layout.dialog_record_list).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                RecyclerView recyclerView = holder.getView(R.id.id_recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                recyclerView.setLayoutManager(layoutManager);
                VideoRecordListAdapter videoRecordListAdapter = new VideoRecordListAdapter();
                recyclerView.setAdapter(videoRecordListAdapter);
                // setNewData replaces the adapter's contents with mFileList as given, in its
                // order.
                videoRecordListAdapter.setNewData(mFileList);
                videoRecordListAdapter.notifyDataSetChanged();
                videoRecordListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped row's original file and length, together with the device id,
                        // go to the playback activity as "File", "Length" and "DevIDNO".
                        RecordFile recordFile = (RecordFile) adapter.getData().get(position);
                        //跳转到视频回放界面
                        Intent intent = new Intent();
                        intent.putExtra("DevIDNO", mDeviceId);
                        intent.putExtra("File", recordFile.getOrginalFile());
                        intent.putExtra("Length", recordFile.getOrginalLen());
                        intent.setClass(mActivity, VideoRecordPlayActivity.class);
                        mActivity.startActivity(intent);
                        // The dialog closes after the playback activity has been started.
                        dialog.dismiss();
                    }
                });
                holder.setOnClickListener(R.id.id_video_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setDimAmount(0.3f).setShowBottom(true).show(mActivity.getSupportFragmentManager());
    }

    /**
     * 更新服务器地址，设备id
     */
    public boolean onUpdateServer(String serverAddr, String devid) {
        // An empty address or device id toasts, returns false and leaves NetClient unchanged.
        if (TextUtils.isEmpty(serverAddr) || TextUtils.isEmpty(devid)) {
            ToastUtil.showShort("server or devid no is empty");
            return false;
        }

        // The same address goes in as both of the first two arguments; 6605 and 0 are passed
        // exactly as written.
        NetClient.SetDirSvr(serverAddr, serverAddr,6605,0);
        return true;
    }

    @Override
    public void showMessage(String message) {

    }
}
