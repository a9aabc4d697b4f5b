/*
 * Base for fragments: subclasses supply a layout id and initView, and may override initData and
 * initPermissionGranted. The root view is inflated once and reused across view re-creation.
 * initData runs lazily, only after both onViewCreated and a visible hint of true have been seen,
 * then once until the view is created again. Resume and pause report page start and end to
 * MobclickAgent under the subclass name. Helpers show and hide one progress dialog, prompt for
 * location settings, and request runtime permissions.
 */
package com.pritaza.jganzhiyun.module.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pritaza.jganzhiyun.R;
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

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Context mContext;
    /**
     * requestLocationPermission starts the location settings screen with this code, so the result
     * arrives in this fragment's onActivityResult; code 3 is not used in this class.
     */
    protected final int REQ_CODE_LOCATION_SETTINGS = 2;
    protected final int REQ_CODE_INSTALL_SETTINGS = 3;
    private boolean isUIVisible;
    private boolean isViewCreated;
    private CustomProgressDialog progressDialog;
    /**
     * Evaluated on the runtime class, so each subclass logs and reports analytics under its own
     * simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final int limit = 10;

    protected abstract int getLayout();

    protected abstract void initView(View rootView);

    /**
     * Reached only through lazyLoad, so it runs once per view creation that happens while the
     * fragment is marked visible.
     */
    public void initData() {

    }

    /**
     * Receives the granted permission list from requestPermission; empty by default.
     */
    public void initPermissionGranted(List<String> permissions) {

    }

    public void toast(String msg) {
        ToastUtil.showShortSafe(msg);
    }

    public void toast(String msg, int typeId) {
        ToastUtil.showShort(msg, typeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives onDestroyView, so a re-created view reuses the same object. A view can
        // have only one parent, so it is detached from its old parent first; addView would
        // otherwise throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(getLayout(), container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, even when rootView is reused, so listeners and bindings set
        // in initView are applied again.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags are needed: the visible hint can arrive before or after the view exists. For
        // example, a hint of true first does nothing, and the later onViewCreated triggers
        // initData.
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "setUserVisibleHint：" + isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    private void lazyLoad() {
        if (isUIVisible && isViewCreated) {
            // Cleared before initData so later visibility changes do not reload; only a new
            // onViewCreated arms it again.
            isViewCreated = false;
            initData();
        }
    }

    public void showWaitDialog() {
        // A second call while a dialog is held does nothing. If the activity is finishing, the
        // dialog is created but not shown, and later calls stay no-ops until hideWaitDialog clears
        // the field.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity(), "正在加载");
            if (!requireActivity().isFinishing()) {
                progressDialog.show();
            }
        }
    }

    public void showWaitDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getContext(), message);
            if (!requireActivity().isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 隐藏等待框
     */
    public void hideWaitDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showWaitDialog create a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * 权限检测
     */
    public void requestLocationPermission() {
        //弹出对框提示
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog baseNiceDialog) {
                        holder.setText(R.id.sure, "设置");
                        holder.setText(R.id.message, "位置服务未开启，请打开手机定位权限！");
                        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseNiceDialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到系统定位设置界面
                                baseNiceDialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // The result comes back to this fragment's onActivityResult with
                                // REQ_CODE_LOCATION_SETTINGS (2).
                                startActivityForResult(intent, REQ_CODE_LOCATION_SETTINGS);
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setMargin(20)
                .setShowBottom(false)
                .setOutCancel(true)
                .show(requireFragmentManager());
    }

    /**
     * 权限检测
     */
    public void requestPermission(String[] location, String[] contacts, String[] sms, String[] refuseMsgs) {
        // All four arrays are passed as permission groups. Granting leads to
        // initPermissionGranted, and denial only shows a toast.
        AndPermission.with(this)
                .runtime()
                .permission(location, contacts, sms, refuseMsgs)
                .rationale(new RuntimeRationale())
                .onGranted(
                        new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                initPermissionGranted(permissions);
                            }
                        })
                .onDenied(
                        new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                toast("权限申请失败");
                            }
                        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting both flags means a reused fragment instance must again see both a created view
        // and a visible hint before initData runs.
        isViewCreated = false;
        isUIVisible = false;
    }
}
