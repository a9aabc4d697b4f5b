/*
 * Shows the signed-in user's profile page and routes its menu rows to workspace switching,
 * password change, the privacy page, an update check and logout. Profile labels are filled in
 * initData from a user object stored in shared preferences. The update check compares the server
 * version with the installed version name as doubles. It then either installs an APK left in the
 * folder saved under the "upgrade" preference, or opens an UpgradeDialog that downloads through
 * the activity-scoped MeViewModel and reports back on the main thread through mHandler. Workspace
 * switching saves "1" or "2" under Constants.select and starts the matching main activity.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.ChangePassWordActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.new_work.DownloadListener;
import com.pritaza.jganzhiyun.module.new_work.MeViewModel;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.VersionInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.FileUtils;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.UpgradeDialog;
import com.pritaza.jganzhiyun.widget.superview.SuperTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

public class MeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SuperTextView idAreaSet;
    private SuperTextView idUpdate;
    private TextView tv_user_account;
    private TextView tv_tel;
    private TextView tv_user_type;
    private TextView tv_user_name, tvArea;
    /**
     * Folder where the update APK is looked for or saved; showUpdate loads it from the "upgrade"
     * preference and downLoadApk overwrites it with the fixed download folder.
     */
    String filePath;
    /**
     * Loaded in initData and passed on to the password and security screens; stays null when
     * nothing was stored.
     */
    private UserInfo.UserBean userInfo;
    private MeViewModel viewModel;
    /**
     * Non-null only while an update dialog exists; the handler and the dialog's cancel button
     * reset it to null so the next downLoadApk builds a new one.
     */
    private UpgradeDialog upgradeDialog;
    private String apkPath;
    private CustomDialogSingle dialogv;
    /**
     * Bound to the main looper, so messages from UpgradeDialog and the runnables posted by the
     * download callbacks all touch views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpgradeDialog.STATE_DOWNLOAD_FINISH://安装app
                    // Dismiss and drop the reference so a later update check builds a fresh dialog
                    // instead of reusing this one.
                    upgradeDialog.dismiss();
                    upgradeDialog = null;
                    if (msg.obj != null) {
                        // The finished download's file path arrives as the message object; an
                        // empty string only produces the error toast.
                        apkPath = (String) msg.obj;
                        if (!apkPath.isEmpty()) {
                            MyLog.i(TAG, "下载完安装 路径 --- " + apkPath);
                            toast("开始安装");
                            AppUtils.installApk(requireActivity(), apkPath);
                        } else {
                            toast("路径错误");
                        }
                    }
                    break;
                case UpgradeDialog.STATE_DOWNLOAD_CANCEL:
                    upgradeDialog.dismiss();
                    upgradeDialog = null;
                    break;
            }
        }
    };
    /**
     * Set by onCheckedChanged to "1" for workspace or "2" for security key; stays null until a
     * radio button in the switch dialog is checked.
     */
    private String mSelectType;
    private RadioButton rbWork;
    private RadioButton rbLock;

    @Override
    protected int getLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        // Scoped to the activity rather than this fragment, so the same MeViewModel instance is
        // returned to every caller in that activity and a download it runs is not tied to this
        // fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(MeViewModel.class);
        RelativeLayout titleParent = view.findViewById(R.id.id_fragment_me);
        // Keeps the title layout clear of the status bar when the screen is drawn in immersive
        // mode.
        ImmersionBar.setTitleBar(this, titleParent);
        TextView toolbar_title = view.findViewById(R.id.toolbar_title);
        toolbar_title.setText("个人中心");
        tv_user_account = view.findViewById(R.id.id_user_nick);
        tv_tel = view.findViewById(R.id.id_tel);
        tv_user_type = view.findViewById(R.id.id_user_type);
        tv_user_name = view.findViewById(R.id.id_user_name);
        tvArea = view.findViewById(R.id.id_area);
        idAreaSet = view.findViewById(R.id.id_area_set);
        idAreaSet.setLeftTextIsBold(true);
        idAreaSet.setOnClickListener(this);

        SuperTextView loginOut = view.findViewById(R.id.id_login_out);
        loginOut.setCenterTextIsBold(true);
        loginOut.setOnClickListener(this);

        idUpdate = view.findViewById(R.id.id_update);
        idUpdate.setLeftTextIsBold(true);
        idUpdate.setOnClickListener(this);

        SuperTextView ModifyPassword = view.findViewById(R.id.id_modify_pwd);
        ModifyPassword.setLeftTextIsBold(true);
        ModifyPassword.setOnClickListener(this);

        SuperTextView policy = view.findViewById(R.id.id_policy);
        policy.setLeftTextIsBold(true);
        policy.setOnClickListener(this);

        // With no saved choice the default "1" applies, so a fresh install labels the row 工作区.
        String select = SPUtil.getString(Constants.select, "1");
        idAreaSet.setRightString(TextUtils.equals("1", select) ? "工作区" : "安全密钥");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData writes into the views assigned in initView, so it must run only after initView
        // has found them.
        initData();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Reads the object stored under key "userinfo" in the "user_info_sp" preferences; when it
        // is null the labels keep their layout text.
        userInfo = (UserInfo.UserBean) SPUtil.readObject(mContext, "user_info_sp", "userinfo");
        if (userInfo != null) {
            tv_user_name.setText(userInfo.getUser_name());
            tv_user_type.setText(userInfo.getUg_name());
            tvArea.setText(userInfo.getDp_name());
            tv_tel.setText("手机号：" + userInfo.getUser_phone());
            tv_user_account.setText("账号：" + userInfo.getUser_number());
        }
        // For installed version name "1.5" the row reads "版本 1.5".
        idUpdate.setRightString("版本 " + AppUtils.getVersionName(mContext));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the five rows that got this listener in initView reach here; any other id falls
        // through and is ignored.
        switch (v.getId()) {
            case R.id.id_area_set://切换工作区
                changeWork();
                break;
            case R.id.id_modify_pwd://修改密码
                intent = new Intent(mContext, ChangePassWordActivity.class);
                intent.putExtra("user_info", userInfo);
                startActivity(intent);
                break;
            case R.id.id_policy://隐私策略
                intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", Constants.privacy);
                startActivity(intent);
                break;
            case R.id.id_update://版本更新
                updateVersions();
                break;
            case R.id.id_login_out://退出登录
                loginOut();
                break;
        }
    }

    /**
     * 切换工作区
     */
    private void changeWork() {
        // Inflated anew with no parent on each open, so listeners and the checked state are set on
        // fresh buttons every time.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_work_change, null);
        rbWork = inflate.findViewById(R.id.rb_work);
        rbWork.setOnCheckedChangeListener(this);
        rbLock = inflate.findViewById(R.id.rb_lock);
        rbLock.setOnCheckedChangeListener(this);
        // Checking a button here fires onCheckedChanged, which seeds mSelectType with the saved
        // value; pressing 确定 without touching the buttons therefore keeps the current workspace.
        String select = SPUtil.getString(Constants.select, "1");
        if (TextUtils.equals("1", select)) {
            rbWork.setChecked(true);
        } else {
            rbLock.setChecked(true);
        }
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(mContext);
        builder.setTitle("操作区切换")
                .setContentView(inflate)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With mSelectType "2" the label becomes 安全密钥 and SecurityMainActivity
                        // opens with the user object; "1" opens WorkMainActivity.
                        idAreaSet.setRightString(TextUtils.equals("1", mSelectType) ? "工作区" : "安全密钥");
                        if (TextUtils.equals("1", mSelectType))
                            startActivity(new Intent(mContext, WorkMainActivity.class));
                        else if (TextUtils.equals("2", mSelectType)) {
                            Intent intent = new Intent(mContext, SecurityMainActivity.class);
                            intent.putExtra("userInfo", userInfo);
                            startActivity(intent);
                        }
                        // The choice is saved even when it matches the old value; initView and
                        // changeWork read it back from this key.
                        SPUtil.setString(Constants.select, mSelectType);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 退出账户
     */
    private void loginOut() {
        // Refreshes the global device id before the logout request sends it.
        Constants.uuid = DeviceUtils.getUniqueId(mContext);
        showWaitDialog("正在退出");
        // Relies on userInfo having been loaded in initData. The success and error listeners do
        // the same local steps: clear "isUsed", sign off the analytics profile, open LoginActivity
        // with CLEAR_TOP and exit the app. So the user is logged out locally whether or not the
        // server call succeeds.
        AccountRequest.logout(userInfo.getUser_id(), Constants.uuid, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo arrayInfo) {
                MyLog.i(TAG, "登出成功");
                hideWaitDialog();
                SPUtil.setBoolean("isUsed", false);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MobclickAgent.onProfileSignOff();
                startActivity(intent);
                BaseApplication.getInstance().exit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.e(TAG, "网络异常");
                hideWaitDialog();
                SPUtil.setBoolean("isUsed", false);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MobclickAgent.onProfileSignOff();
                startActivity(intent);
                BaseApplication.getInstance().exit();
            }
        });
    }

    /**
     * 版本更新
     */
    private void updateVersions() {
        // The installed version name must parse as a number; "1.5" becomes 1.5 and is compared
        // with the server's numeric version below.
        final double versionName = Double.parseDouble(AppUtils.getVersionName(mContext));
        showWaitDialog("版本检测中");
        MyLog.i(TAG, "版本检测中");
        // Bound to the view lifecycle, so the observer stops once this fragment's view is
        // destroyed; a null VersionInfo is treated as a failed fetch.
        viewModel.getVersion().observe(getViewLifecycleOwner(), new Observer<VersionInfo>() {
            @Override
            public void onChanged(VersionInfo versionInfo) {
                hideWaitDialog();
                if (versionInfo != null) {
                    // Server 1.6 against installed 1.5 opens the update flow; an equal or lower
                    // server version only shows the up-to-date toast.
                    if (versionInfo.getAndroid().getVersion() > versionName) {
                        MyLog.i(TAG, "弹框版本更新公告");
                        showUpdate(versionInfo);
                    } else {
                        toast("当前已是最新版本");
                    }
                } else {
                    toast("版本获取失败");
                }
            }
        });
    }

    /**
     * Decides between installing a saved APK and downloading again. If the saved folder is
     * non-empty and holds an Azy.apk whose own version is at least the server's, that file is
     * installed at once. An older or unreadable file is deleted and a new download starts. With no
     * saved folder, any file found is deleted and the download starts.
     */
    private void showUpdate(VersionInfo versionInfo) {
        if (versionInfo.getAndroid() != null) {
            // Written by the download's onFinish, so it is set only after a complete download.
            filePath = SPUtil.getString("upgrade");
            List<File> files = FileUtils.findFile(filePath);
            if (!filePath.isEmpty()) {
                if (files == null || files.size() <= 0) {
                    downLoadApk(versionInfo);
                } else {
                    File apkFile = FileUtils.getApkFile(files, filePath, "Azy.apk");
                    if (apkFile != null && isApkCurrent(apkFile, versionInfo)) {
                        apkPath = apkFile.getPath();
                        toast("安装包存在，开始安装");
                        AppUtils.installApk(requireActivity(), apkPath);
                    } else {
                        if (apkFile != null) {
                            FileUtils.deleteFile(apkFile.getPath());
                        }
                        downLoadApk(versionInfo);
                    }
                }
            } else {
                if (files != null && files.size() > 0) {
                    File apkFile = FileUtils.getApkFile(files, filePath, "Azy.apk");
                    if (apkFile != null) {
                        FileUtils.deleteFile(apkFile.getPath());
                    }
                }
                downLoadApk(versionInfo);
            }
        } else {
            toast("版本获取失败");
        }
    }

    /**
     * Reads the version name from the APK archive without installing it; a file that cannot be
     * parsed counts as not current. An archive at 1.6 against server 1.6 counts as current because
     * the test is >=.
     */
    private boolean isApkCurrent(File apkFile, VersionInfo versionInfo) {
        PackageInfo info = requireActivity().getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
        return info != null && info.versionName != null
                && Double.parseDouble(info.versionName) >= versionInfo.getAndroid().getVersion();
    }

    /**
     * Reuses an update dialog that is already open; mHandler is passed so the dialog can report a
     * finished or cancelled download back to this fragment.
     */
    private void downLoadApk(VersionInfo versionInfo) {
        // Downloads always go to the fixed "upgrade" folder under Constants.FILE_DIR_PATh,
        // whatever the preference held.
        filePath = Constants.FILE_DIR_PATh + File.separator + "upgrade";
        MyLog.i(TAG, " apk --- path --- " + filePath);
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(mContext, "发现新版本",
                    versionInfo.getAndroid().getMessage(), filePath, mHandler);
            // Closing the dialog with back or outside touch also tells the ViewModel to stop the
            // transfer.
            upgradeDialog.setOnCancelListener(dialogInterface -> viewModel.cancel());
            upgradeDialog.setOnItemClickListener((dialog, view) -> {
                switch (view.getId()) {
                    case R.id.cancel_dialog:
                        dialog.dismiss();
                        upgradeDialog = null;
                        break;
                    case R.id.determine_dialog:
                        File file = new File(filePath);
                        // The download starts only when the confirm button is pressed. Each
                        // callback updates the dialog through mHandler.post, so the work runs on
                        // the main thread whichever thread delivers the callback.
                        viewModel.downLoad(file, "/android_azy/azy.apk", "Azy.apk", new DownloadListener() {
                            @Override
                            public void onStart() {
                                mHandler.post(() -> dialog.initDownload(getString(R.string.str_download_file),
                                        getString(R.string.str_download_file)));
                            }

                            @Override
                            public void onProgress(float currentLength) {
                                mHandler.post(() -> dialog.showProgress(currentLength));
                            }

                            @Override
                            public void onFinish(ResponseBody responseBody, String path) {
                                // Saving the folder lets the next showUpdate find this file and
                                // skip downloading it again.
                                SPUtil.setString("upgrade", filePath);
                                mHandler.post(() -> dialog.downloadFinish(path));
                                toast("下载完成");
                            }

                            @Override
                            public void onFailure(String message) {
                                mHandler.post(() -> dialog.downloadFailure("Azy.apk"));
                                toast("下载失败");
                            }

                            @Override
                            public void onCancel() {
                                mHandler.post(() -> dialog.downloadCancel("Azy.apk"));
                                toast("下载取消");
                            }
                        });
                        break;
                }
            });
        }
        // Showing a window on a closing activity would fail, so the dialog is only shown while the
        // host is alive.
        if (!requireActivity().isFinishing())
            upgradeDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_work:
                if (isChecked) {
                    mSelectType = "1";
                }
                break;
            case R.id.rb_lock:
                if (isChecked) {
                    mSelectType = "2";
                }
                break;
            default:
                break;
        }
    }
}
