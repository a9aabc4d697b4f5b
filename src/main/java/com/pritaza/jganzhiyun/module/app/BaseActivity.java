/*
 * Base screen for the app's activities: it wraps the subclass layout inside a shared toolbar and
 * registers itself with BaseApplication between onCreate and onDestroy. It also provides toolbar
 * setters, a single reusable waiting dialog, toasts, permission requests and double-back exit.
 * onCreate runs in a fixed order: base layout, registration, orientation lock, toolbar and content
 * inflation, then the subclass's initView and initData hooks. Umeng page tracking is keyed on TAG,
 * the runtime simple class name, so each subclass is tracked under its own name.
 */
package com.pritaza.jganzhiyun.module.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.utils.TaskManager;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.mqtt.MqActivity;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CustomProgressDialog;
import com.pritaza.jganzhiyun.widget.RuntimeRationale;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public abstract class BaseActivity extends MqActivity implements View.OnClickListener {
    /**
     * Shared by all activities and created lazily by getTaskManager.
     */
    private static TaskManager mTaskManager;
    /**
     * Static counter starting at 1 and shared by all activities; see getUniqueNotificationId.
     */
    private static int mNotificationId = 1;
    /**
     * Runtime simple name of the concrete subclass, not of BaseActivity; used for the orientation
     * check and analytics.
     */
    public String TAG = getClass().getSimpleName();
    /**
     * Request code used when opening system location settings, so a subclass can match the result
     * in onActivityResult.
     */
    public final int REQ_CODE_LOCATION_SETTINGS = 4;
    private RelativeLayout mTbBackAll;
    private ImageView ivTbBack;
    private TextView mTbTitle;
    private ImageView mToolbarIvMenu;
    private TextView mToolbarTvMenu;
    private RelativeLayout mToolbarMenu;
    private RelativeLayout mBaseToolBar;
    private CustomProgressDialog progressDialog;
    private long clickTime = 0;
    private long mLastPressTimeMs = 0;

    /**
     * synchronized so that two first calls on different threads cannot each create a manager.
     */
    protected static synchronized TaskManager getTaskManager() {
        if (mTaskManager == null) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    /**
     * Subclasses return false to skip the ImmersionBar status-bar setup in initBaseBar.
     */
    protected Boolean usedBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before initBaseBar looks up toolbar views and inflates the
        // subclass layout into it.
        setContentView(R.layout.activity_base_toolbar);
        BaseApplication.getInstance().addActivity(this);
        // Matching is by substring of the simple class name, so any subclass whose name contains
        // one of these three keeps the default orientation; all others are locked to portrait.
        if (!TAG.contains("BluetoothListActivity") && !TAG.contains("WorkBluetoothListsActivity") && !TAG.contains("ChangePassWordActivity")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initBaseBar();
        // initView runs after initBaseBar, so the subclass layout is already inflated into
        // tb_container and its views can be found.
        initView(savedInstanceState);
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    private void initBaseBar() {
        mTbBackAll = (RelativeLayout) findViewById(R.id.toolbar_back_all);
        ivTbBack = (ImageView) findViewById(R.id.back_iv);
        mTbTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarIvMenu = (ImageView) findViewById(R.id.toolbar_iv_menu);
        mToolbarTvMenu = (TextView) findViewById(R.id.toolbar_tv_menu);
        mToolbarMenu = (RelativeLayout) findViewById(R.id.toolbar_menu);
        mBaseToolBar = (RelativeLayout) findViewById(R.id.base_tool_bar);
        FrameLayout container = (FrameLayout) findViewById(R.id.tb_container);
        // The subclass layout from getLayout() is inflated into tb_container and attached, so
        // subclasses need not call setContentView themselves.
        LayoutInflater.from(this).inflate(getLayout(), container);
        mTbTitle.setOnClickListener(this);
        mTbBackAll.setOnClickListener(this);
        mToolbarMenu.setOnClickListener(this);
        // titleBar(mBaseToolBar) lets ImmersionBar make room for the transparent status bar above
        // the toolbar, and autoStatusBarDarkModeEnable picks the status-bar icon colour from the
        // bar's colour.
        if (usedBar()) {
            // 在BaseActivity里初始化
            ImmersionBar.with(this)
                    .statusBarAlpha(0f) //状态栏透明度
                    .autoStatusBarDarkModeEnable(true, 0.2f)
                    .titleBar(mBaseToolBar)
                    .fullScreen(false)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    protected void setTbVisible(boolean visible) {
        mBaseToolBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTbBackgroundColor(int resId) {
        // The argument goes straight to setBackgroundColor, so it is taken as a colour value, not
        // a resource id; setTbTitleGroundDrawable takes a drawable resource.
        mBaseToolBar.setBackgroundColor(resId);
    }

    protected void setTbTitleGroundDrawable(int resid) {
        mBaseToolBar.setBackgroundResource(resid);
    }

    protected void setTbTitle(String title) {
        mTbTitle.setText(title);
        mTbTitle.setSelected(true);
    }

    protected void setTbMenuTitle(String title) {
        mToolbarTvMenu.setText(title);
    }

    protected void setTbMenuTitleColor(int resId) {
        // Unlike setTbBackgroundColor, the id here is resolved through resources to a colour
        // first.
        mToolbarTvMenu.setTextColor(getResources().getColor(resId));
    }

    protected void setTbMenuBackground(int resId) {
        mToolbarTvMenu.setBackgroundResource(resId);
    }

    protected void setTbMenuImage(int resId) {
        mToolbarIvMenu.setImageResource(resId);
    }

    /**
     * 是否显示返回按钮
     */
    protected void setTbBackVisible(boolean vis) {
        // INVISIBLE rather than GONE keeps the button's space so the title does not shift, and
        // disabling it stops clicks reaching onClick.
        mTbBackAll.setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
        mTbBackAll.setEnabled(vis);
    }

    protected void setTbBackDrawble(int resId) {
        ivTbBack.setBackgroundResource(resId);
    }

    protected abstract int getLayout();

    protected abstract void initView(Bundle savedInstanceState);

    public void initData() {
    }

    /**
     * Toast 语句  app获取焦点提示
     */
    public void toast(String msg) {
        ToastUtil.showShortSafe(msg);

    }

    public void toast(String msg, int duration) {
        ToastUtil.showShortSafe(msg, duration);
    }

    /**
     * 显示等待提示框
     */
    public void showWaitDialog() {
        // Only one dialog is held, so while one exists further calls do nothing, even with a
        // different message. If the activity is finishing, the dialog is created but not shown,
        // and it stays in the field until hideWaitDialog runs.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, "正在加载");
            if (!isFinishing()) {
                progressDialog.show();
            }
            // Any dismissal of the held dialog, including a user cancel, clears the field so that
            // the next call creates a fresh dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dialog.dismiss delivers onDismiss later through a handler, by which time
                    // hideWaitDialog has cleared or replaced the field; the identity check keeps
                    // that late callback from closing a newer dialog.
                    if (dialog == progressDialog) hideWaitDialog();
                }
            });
        }
    }

    /**
     * 显示等待提示框 与文字说明
     *
     * @param msg 说明
     */
    public void showWaitDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, msg);
            if (!isFinishing()) {
                progressDialog.show();
            }
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Same identity guard as in the first overload.
                    if (dialog == progressDialog) hideWaitDialog();
                }
            });
        }
    }

    public void showWaitDialog(String msg, boolean isCancel) {
        if (progressDialog == null) {
            // The only overload that passes a cancel flag to the dialog.
            progressDialog = new CustomProgressDialog(this, msg, isCancel);
            if (!isFinishing()) {
                progressDialog.show();
            }
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == progressDialog) hideWaitDialog();
                }
            });
        }
    }


    public void hideWaitDialog() {
        // Does nothing when no dialog is held; clearing the field lets the next showWaitDialog
        // create a new dialog.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Title clicks also reach this method but match no case; subclasses overriding onClick
        // keep back and menu handling only by calling super.
        switch (v.getId()) {
            case R.id.toolbar_back_all:
                finish();
                break;
            case R.id.toolbar_menu:
                onClickMenu();
                break;
        }
    }

    protected void onClickMenu() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Hook called by requestPermission with the granted permissions; empty by default, like
     * initPermissionDeny.
     */
    public void initPermissionGranted(List<String> grantedPermissions) {

    }

    public void initPermissionDeny(Context context, List<String> deniedPermissions) {
    }

    /**
     * 获取位置信息
     */
    public void requestLocationWifi() {

    }

    /**
     * An empty content shows the default location-disabled message. The confirm button opens the
     * system location settings with REQ_CODE_LOCATION_SETTINGS as the request code.
     */
    public void requestLocationPermission(String content) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setText(com.pritaza.jganzhiyun.R.id.sure, "设置");
                        if (content.isEmpty()){
                            holder.setText(com.pritaza.jganzhiyun.R.id.message, "位置服务未开启，请打开手机定位权限！");
                        }else
                            holder.setText(com.pritaza.jganzhiyun.R.id.message, content);
                        holder.setOnClickListener(R.id.cancel,( v)-> dialog.dismiss());
                        holder.setOnClickListener(R.id.sure,  (v)-> {
                                dialog.dismiss();
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQ_CODE_LOCATION_SETTINGS);
                        });                    }
                })
                .setDimAmount(0.3f)
                .setMargin(20)
                .setShowBottom(false)
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Results of the runtime request arrive in initPermissionGranted or initPermissionDeny, which
     * subclasses override; RuntimeRationale supplies the explanation shown before asking again.
     */
    public void requestPermission(String[] permissions, String[] permissions_hint, String[] certainPermission, String[] titleNames) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions, permissions_hint, certainPermission, titleNames)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initPermissionGranted(permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initPermissionDeny(BaseActivity.this, permissions);
                    }
                })
                .start();
    }

    public void setPermission(int requestCode) {
        // Opens the permission settings screen; the result comes back to onActivityResult with
        // this requestCode.
        AndPermission.with(this).runtime().setting().start(requestCode);
    }

    protected static int getUniqueNotificationId() {
        // Post-increment returns 1 on the first call, then 2, 3 and so on, across all activities.
        return mNotificationId++;
    }

    private void checkExit() {
        // A second press counts only if an earlier one was recorded (0 means none) and came under
        // 2000 ms ago. For example, presses at 10000 and 11500 differ by 1500 and exit the app. A
        // press at 12500 differs by 2500, so it takes the single-press branch again.
        boolean dbClick = mLastPressTimeMs > 0 && (System
                .currentTimeMillis() - mLastPressTimeMs) < 2000;
        if (dbClick) {
            BaseApplication.getInstance().exit();
        } else {
            //如果不是WorkMainActivity，直接finish
            Activity activity = BaseApplication.getInstance().getTopActivity(WorkMainActivity.class);
            if (activity != null) {
                toast("再按一次退出");
                // The time is recorded only on this branch, so double-back exit works only while
                // getTopActivity finds a WorkMainActivity.
                mLastPressTimeMs = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        checkExit();
    }
}
