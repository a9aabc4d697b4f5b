/*
 * Shows the feature modules the signed-in user may open and starts the chosen one. initView builds
 * the list view, and initData fills it from the UserInfo in the launching Intent. initData first
 * records one special-needs flag in SPUtil, then turns each matching entry of getFuncs into a
 * DeviceChooseBean in a fixed placement order and hands the list to the adapter. A tap maps the
 * bean's select type to a target activity, starts it and finishes this screen. The back key opens
 * a confirmation dialog whose confirm button logs out through AccountRequest and then exits the
 * app.
 */
package com.pritaza.jganzhiyun.module.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.entity.DeviceChooseBean;
import com.pritaza.jganzhiyun.module.camera.activity.CameraActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.DeviceChooseAdapter;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.activity.SmartBreakerActivity;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;
import com.pritaza.jganzhiyun.module.work_area.activity.WorkHomeActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectorActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener{


    /**
     * Stays 0 when no UserInfo arrives, and the logout request sends it as is.
     */
    private int userId;

    private UserInfo userInfo;

    private RecyclerView mRecyclerView;
    private DeviceChooseAdapter mAdapter;
    private List<DeviceChooseBean> listType;
    /**
     * A new dialog is stored here on every back press in onKeyDown; the dialog listener cancels
     * whichever dialog this field points at when a button is clicked.
     */
    private CustomDialog dialoge;

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        ImmersionBar.setTitleBar(this,(RelativeLayout)findViewById(R.id.id_relative_layout));

        SwipeRefreshLayout mRefreshLayout = findViewById(R.id.id_refresh_layout);
        // Pull-to-refresh is turned off because the list is built once from the Intent and there
        // is nothing to reload.
        mRefreshLayout.setEnabled(false);
        // initData clears this list and calls mAdapter, so it relies on initView having run first.
        listType = new ArrayList<>();

        mRecyclerView = findViewById(R.id.id_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new DeviceChooseAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra leaves userInfo null; every step below is then skipped and the adapter
        // receives an empty list.
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        listType.clear();
        if (userInfo != null) {
            // Assumes getUser() is non-null whenever UserInfo is present.
            userId = userInfo.getUser().getUser_id();
        }
        //读取特殊需求配置
        if (userInfo != null) {
            special_needs();
        }

        if (userInfo != null) {
            List<String> funcs = userInfo.getFuncs();
            for (String func : funcs) {
                if (func.equals("working_area")) {
                    DeviceChooseBean type = new DeviceChooseBean("智慧工作区", R.mipmap.icon_work, R.drawable.gradient_work, "working_area");
                    // The working area is inserted at index 0, so it leads the list whatever its
                    // position in funcs. The other types are appended in funcs order.
                    listType.add(0, type);
                }
                if (func.equals("security_secret_key")) {
                    DeviceChooseBean type = new DeviceChooseBean("安全密钥", R.mipmap.security_lock, R.drawable.gradient_security, "security_secret_key");
                    listType.add(type);
                }
                if (func.equals("intelligent_monitoring")) {
                    DeviceChooseBean type = new DeviceChooseBean("智能监控", R.mipmap.monitor, R.drawable.gradient_monitor, "intelligent_monitoring");
                    listType.add(type);
                }
                if (func.equals("apparitor_manage")) {
                    DeviceChooseBean type = new DeviceChooseBean("移动视频", R.mipmap.movice_video, R.drawable.gradient_video, "apparitor_manage");
                    listType.add(type);
                }
                if (func.equals("smart_switch")) {
                    // Worked example: with funcs [security_secret_key, intelligent_monitoring,
                    // apparitor_manage, smart_switch], the list holds three items when the breaker
                    // arrives. min(2, 3) = 2, so it lands third, before 移动视频. With only one prior
                    // item it goes to index 1, the end. A working_area that comes later in funcs
                    // still goes to index 0 and pushes the breaker down one place.
                    DeviceChooseBean type = new DeviceChooseBean("智慧断路器", R.mipmap.smart_switch, R.drawable.gradient_switch, "smart_switch");
                    // 列表不足两项时追加到末尾
                    listType.add(Math.min(2, listType.size()),type);
                }
            }
        }
        mAdapter.setNewData(listType);
    }

    /**
     * Stores the text "special_needs" under the key special_needs when the list holds
     * app_confirm_close_lock_record, and otherwise the text "null". The reset runs first, so a
     * flag from an earlier login doesn't survive. Duplicate entries just write the same value
     * again. Any exception, such as one from a null list, is printed and leaves the reset value in
     * place.
     */
    private void special_needs() {
        SPUtil.setString("special_needs","null");
        try {
            List<String> special_needs = userInfo.getSpecial_needs();
            for (String special_need : special_needs) {

                if (special_need.equals("app_confirm_close_lock_record")){

                    SPUtil.setString("special_needs","special_needs");
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceChooseBean item = (DeviceChooseBean) adapter.getItem(position);
        String select_type = item.getSelect_type();
        // A type with no matching case does nothing, and the screen stays open.
        switch (select_type){
            case "working_area":
                Intent w = new Intent(this, WorkHomeActivity.class);
                w.putExtra("userInfo", userInfo);
                startActivity(w);
                // Each branch finishes this screen after starting its target, so back from the
                // module doesn't return here.
                finish();
                break;
            case "security_secret_key":
                // The application context only supplies the package for the Intent's component;
                // the start itself is made from this activity.
                Intent intent = new Intent(BaseApplication.mContext, SecurityMainActivity.class);
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
                finish();
                break;
            case "intelligent_monitoring":
                // This branch passes the UserBean stored in preferences under
                // user_info_sp/userinfo, which WelcomeActivity writes after checking a saved
                // login, not the Intent's UserInfo. The cast assumes the stored object is a
                // UserBean.
                UserInfo.UserBean obj = (UserInfo.UserBean) SPUtil.readObject(BaseApplication.getContext(), "user_info_sp", "userinfo");

                Intent intent1 = new Intent(this, CameraActivity.class);
                intent1.putExtra("userInfo",obj);
                startActivity(intent1);
                finish();
                break;
            case "smart_switch":
                Intent mIntent = new Intent(BaseApplication.mContext, SmartBreakerActivity.class);
                mIntent.putExtra("userInfo", userInfo);
                startActivity(mIntent);
                finish();
                break;
            case "apparitor_manage":
                Intent videoIntent = new Intent(this, VideoListActivity.class);
                // The video screen gets only the UserBean from getUser(), while the work, security
                // and breaker screens get the whole UserInfo, so each target must read the extra
                // as the matching type.
                videoIntent.putExtra("userInfo", userInfo.getUser());
                startActivity(videoIntent);
                finish();
                break;
        }

    }




    /**
     * 退出提示框
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive and negative come from the CustomDialog buttons built in onKeyDown; any
            // other value is ignored.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出程序
                    // uuid here is the field in util.Constants, which WelcomeActivity fills from
                    // DeviceUtils when a saved server is found. Both the success and the error
                    // callback cancel the dialog and exit, so a failed logout still closes the
                    // app.
                    AccountRequest.logout(userId, com.pritaza.jganzhiyun.util.Constants.uuid, new Response.Listener<ResultCodeInfo>() {
                        @Override
                        public void onResponse(ResultCodeInfo response) {
                            MyLog.i(TAG, "登出成功");
                            dialoge.cancel();
                            BaseApplication.getInstance().exit();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MyLog.e(TAG, "网络异常");
                            dialoge.cancel();
                            BaseApplication.getInstance().exit();
                        }
                    });
                    break;
                case DialogInterface.BUTTON_NEGATIVE:// "取消"按钮取消对话框
                    dialoge.cancel();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new dialog is built on each back press and stored in dialoge, replacing any
            // earlier one.
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("系统提示").setMessage("确定要退出吗?")
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", listener);
            dialoge = builder.create();
            dialoge.show();
        }
        return false;
    }
}
