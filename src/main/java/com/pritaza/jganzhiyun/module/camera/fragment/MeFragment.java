/*
 * Personal-center screen: a user list whose rows open a user-detail dialog, plus buttons for
 * leaving, the privacy page, a version check, signing out and changing the password. The global
 * login mode in Constants switches parts of the layout and the dialog content between an online
 * account and a local user. The version check parses the installed version name as a number and
 * compares it with the server's general Android version. If the server's is higher, a dialog
 * offers an update through an app-market intent, with a browser download page as fallback.
 */
package com.pritaza.jganzhiyun.module.camera.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.ChangePassWordActivity;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.camera.adapter.PersonnelAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.VersionInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心
 */

public class MeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView pListView;
    private UserInfo.UserBean userInfo;
    private PersonnelAdapter adapter;
    /**
     * User-detail dialog; any earlier one is cancelled before a new one is built, so at most one
     * is kept.
     */
    private CustomDialogSingle dialogs;
    /**
     * Update dialog; set to null when the user cancels it.
     */
    private CustomDialogSingle dialogv;
    /**
     * Installed version name parsed as a double during the version check.
     */
    private double version;

    @Override
    protected int getLayout() {
        return R.layout.personnel_fragment;
    }

    @Override
    public void initView(View view) {
        // Requires arguments holding a "userInfo" entry; the same object goes to the list adapter
        // and to the password screen.
        userInfo = (UserInfo.UserBean) getArguments().getSerializable("userInfo");
        pListView = view.findViewById(R.id.xListView_user);
        adapter = new PersonnelAdapter(requireActivity(), userInfo);
        pListView.setAdapter(adapter);
        pListView.setOnItemClickListener(this);
        Button bt_logout = view.findViewById(R.id.bt_logout);
        TextView exitLogin = (TextView)view.findViewById(R.id.exit_login);
        Button bt_change_password = view.findViewById(R.id.bt_change_password);
        view.findViewById(R.id.bt_privacy).setOnClickListener(this);
        FrameLayout fl_change = view.findViewById(R.id.fl_change);
        RelativeLayout bt_vesion = view.findViewById(R.id.bt_vesion);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        TextView bt_vesions = view.findViewById(R.id.bt_vesions);
        // The label shows the installed version name from getVersion.
        bt_vesions.setText("检查新版本(当前版本："+getVersion()+")");
        // In local login mode, the password-change area is hidden and the logout button is
        // relabelled.
        if (Constants.isLongin != null && Constants.isLongin.equals("local")) {
            fl_change.setVisibility(View.GONE);
            bt_logout.setText("退出");
        }
        if (Constants.isVersion) {
            tv_version.setVisibility(View.VISIBLE);
        }

        bt_logout.setOnClickListener(this);
        bt_change_password.setOnClickListener(this);
        bt_vesion.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View viewDialog = LayoutInflater.from(requireContext()).inflate(R.layout.user_info_dialog, null);
        TextView accountStatus = viewDialog.findViewById(R.id.tv_number);
        TextView userName = viewDialog.findViewById(R.id.tv_userName);
        TextView department = viewDialog.findViewById(R.id.tv_department);
        TextView post = viewDialog.findViewById(R.id.tv_post);
        TextView phone = viewDialog.findViewById(R.id.tv_phone);
        TextView status = viewDialog.findViewById(R.id.tv_status);

        // Real account fields are shown only for an online login with a user; otherwise the dialog
        // shows a local-user placeholder marked as enabled.
        if (userInfo != null&&Constants.isLongin.equals("onLine")) {
            accountStatus.setText(userInfo.getUser_number());
            userName.setText(userInfo.getUser_name());
            department.setText(userInfo.getDp_name());
            post.setText(userInfo.getUser_duty());
            phone.setText(userInfo.getUser_phone());
            status.setText(userInfo.getUser_status());
        } else {
            accountStatus.setText("");
            userName.setText("本地用户");
            department.setText("");
            post.setText("");
            phone.setText("");
            status.setText("启用");
        }


        // Cancels the previous dialog before building a new one, so repeated taps do not stack
        // dialogs.
        if (dialogs != null) dialogs.cancel();
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(requireActivity());
        dialogs = builder.setTitle("用户详情")
                .setContentView(viewDialog)
                .setNegativeButton("关 闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialogs.show();
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.bt_logout:
                // This button only finishes the host activity; unlike exit_login, it neither opens
                // the login screen nor exits the app.
                requireActivity().finish();
                break;
            case  R.id.bt_privacy:
                Intent intent = new Intent(requireContext(), BaseWebActivity.class);
                intent.putExtra("title", "用户协议和隐私政策");
                intent.putExtra("url", Constants.privacy);
                startActivity(intent);
                break;
            case R.id.bt_vesion:
                updateVerions();
                break;
            case R.id.exit_login:
                // Opens login with CLEAR_TOP, signs the analytics profile off, then exits the
                // whole application.
                it = new Intent(requireActivity(), LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MobclickAgent.onProfileSignOff();
                startActivity(it);
                BaseApplication.getInstance().exit();

                break;
            case R.id.bt_change_password:
                it = new Intent(requireActivity(), ChangePassWordActivity.class);
                it.putExtra("user_info", userInfo);
                startActivity(it);
                break;
        }
    }

    private void updateVerions() {
        showWaitDialog();
        // The version name must be a plain decimal such as "2.1"; the comparison is numeric, so
        // "2.10" counts as equal to "2.1".
        String versionstr = getVersion();
        Log.i(TAG, "versionstr=" + versionstr);
        version = Double.parseDouble(versionstr);
        AccountRequest.updateVersionV2(new Response.Listener<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo versionInfo) {
                hideWaitDialog();
                // The user may have left the screen before the answer came.
                if (!isAdded()) {
                    return;
                }
                if (versionInfo != null) {
                    // An update is offered only when the server version is strictly greater; for
                    // example, 2.2 against 2.1 opens the dialog, while 2.1 against 2.1 shows the
                    // up-to-date toast.
                    if (versionInfo.getAndroid().getGeneralVersion() > version) {
                        View message = LayoutInflater.from(requireActivity()).inflate(R.layout.key_connet, null);
                        TextView text_message = (TextView) message.findViewById(R.id.key_connet);
                        text_message.setText(versionInfo.getAndroid().getMessage());
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(requireActivity());
                        dialogv = builder.setTitle("发现新版本")
                                .setContentView(message)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialogv = null;
                                    }
                                }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // First tries the market intent aimed at the given market
                                        // package; only if that fails is the download page opened
                                        // in a browser.
                                        boolean ok = launchAppDetail(mContext.getPackageName(), "com.tencent.android.qqdownloader");
                                        dialog.dismiss();
                                        if (!ok) {
                                            Uri uri = Uri.parse("https://www.pgyer.com/khv5");

                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                                }).create();
                        dialogv.show();
                    } else {
                        toast("当前已是最新版本");
                    }
                } else {
                    toast("版本获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the wait dialog; the user sees no message.
                hideWaitDialog();
            }
        });
    }


    /**
     * Builds a market details URI for the app package and restricts it to the market package when
     * one is given. Returns false for an empty app package or when starting the activity throws,
     * for example when no app handles the intent.
     */
    public boolean launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return false;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed package's versionName, or null if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
