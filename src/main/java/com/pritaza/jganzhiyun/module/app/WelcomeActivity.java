/*
 * Runs the splash screen: it sets up the capture-file manager and the shared ImageLoader, then
 * decides whether a saved login is still valid. When a server ip and port are stored, it hashes
 * the saved password, calls WelcomeViewModel.checkPwd and copies the returned token, user and
 * function lists into util.Constants and SPUtil. Only after that answer, or at once when no server
 * is stored, it schedules a one-second Timer task. The task calls startNextActivity, which reads
 * isCheck and the isUsed preference to open a main screen or the login screen. onResume and
 * onPause report page visits to the analytics agent.
 */
package com.pritaza.jganzhiyun.module.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.module.camera.support.FunPath;
import com.pritaza.jganzhiyun.module.camera.utils.XDownloadFileManager;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.MD5;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * For this class the value is "WelcomeActivityTAG"; it labels both the log lines and the
     * analytics page.
     */
    public String TAG = getClass().getSimpleName() + "TAG";
    /**
     * Set only in the checkPwd observer, so it stays false on the no-server path, and
     * startNextActivity then always opens the login screen.
     */
    private boolean isCheck = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelcomeViewModel viewModel = new ViewModelProvider(this).get(WelcomeViewModel.class);
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .init();
		
		// 20971520 is 20 × 1024 × 1024, that is 20 MiB, passed with the capture path as the
		// manager's second argument.
		XDownloadFileManager.setFileManager(FunPath.getCapturePath(), 20971520L);
		initImageLoader(getApplicationContext());
        // Missing preferences read as empty strings, and an empty ip or port below skips the login
        // check.
        String password = SPUtil.getString("PASSWORD", "");
        String user_name = SPUtil.getString("USER_NAME", "");
        String ip = SPUtil.getString("ip", "");
        String port = SPUtil.getString("port", "");
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task lets the current run finish and stops the timer
                // thread, so the task runs once. startNextActivity then runs on that timer thread,
                // not on the main thread.
                timer.cancel();
                startNextActivity();
            }
        };
        if(!ip.isEmpty() && !port.isEmpty()){
            // This uuid is the one SelectorActivity later sends with the logout request.
            com.pritaza.jganzhiyun.util.Constants.uuid = DeviceUtils.getUniqueId(this);
            //密码进行md5加密
            String md5_password = MD5.getMd5(password);
            com.pritaza.jganzhiyun.util.Constants.SERVER_IP = ip;
            com.pritaza.jganzhiyun.util.Constants.SERVER_PORT = port;

            String versionName = AppUtils.getVersionName(this);
            MyLog.i(TAG,"获取本地版本："+versionName);
            // A null version name is sent as "1".
            if (versionName == null) {
                versionName = "1";
            }
            // The observer is tied to this activity's lifecycle and runs on the main thread. The
            // timer is scheduled only from inside it, so the next screen waits until the ViewModel
            // delivers a value.
            viewModel.checkPwd(user_name, md5_password, com.pritaza.jganzhiyun.util.Constants.uuid,versionName).observe(this, info -> {
                if (info!= null){
                    // Only a message code of 1 counts as a valid login; any other code stores
                    // false.
                    isCheck = info.getMessage() == 1;
                    SPUtil.setBoolean("isCheck",isCheck);
                    // the same session values as a typed login (the MQTT topic reads user_id)
                    com.pritaza.jganzhiyun.util.Constants.token = info.getToken();
                    com.pritaza.jganzhiyun.util.Constants.specila_needs = info.getSpecial_needs();
                    if (info.getUser() != null){
                        com.pritaza.jganzhiyun.util.Constants.user_id = info.getUser().getUser_id();
                        com.pritaza.jganzhiyun.util.Constants.ug_name = info.getUser().getUg_name();
                        SPUtil.setInt("userId",info.getUser().getUser_id());

                        // Saved under user_info_sp/userinfo, the key pair that startNextActivity
                        // and SelectorActivity read back as a UserBean.
                        SPUtil.saveObject(BaseApplication.getContext(),"user_info_sp","userinfo",info.getUser());
                    }
                    if (info.getFuncs() != null){
                        SPUtil.saveFunsList("user_info_funs",info.getFuncs());
                    }
                    if (info.getSpecial_needs() != null) {
                        SPUtil.saveSpecilaNeedsList("specila_needs",info.getSpecial_needs());
                    }

                }else {
                	// A null result is treated like a rejected login.
                	isCheck = false;
                    SPUtil.setBoolean("isCheck",false);
                    MyLog.i(TAG,"viewModel getCheck().observe isCheck "+isCheck);
                }
                // The next screen is chosen once the saved login has been checked.
                timer.schedule(timerTask, 1000);
            });
        } else {
            timer.schedule(timerTask, 1000);
        }
    }
	
	private void startNextActivity() {
        boolean isUsed = SPUtil.getBoolean("isUsed", false);
        MyLog.i(TAG,"isCheck --- "+isCheck+" --- isUsed "+isUsed);
        // Both flags must be true. On a fresh install isUsed defaults to false, so the app always
        // goes to login.
        if (isUsed && isCheck) {
            Intent intent;
            Log.i(TAG, "进入系统主页");
            // The select preference defaults to "1", which opens WorkMainActivity; any other value
            // opens SecurityMainActivity with the saved UserBean.
            String select = SPUtil.getString(com.pritaza.jganzhiyun.util.Constants.select,"1");
            if (TextUtils.equals("1",select)){
                intent = new Intent();
                intent.setClass(this, WorkMainActivity.class);
            }else {
                UserInfo.UserBean obj = (UserInfo.UserBean) SPUtil.readObject(this,"user_info_sp","userinfo");
                intent = new Intent(this,SecurityMainActivity.class);
                intent.putExtra("userInfo",obj);
            }
            startActivity(intent);
        } else {
            Log.i(TAG, "进入登录页");
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing removes the splash, so back from the next screen doesn't return to it.
        finish();
    }
	
	/**
     * 初始化ImageLoader
     */
    @SuppressWarnings("deprecation")
	public void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2 = 3, and LIFO serves the newest request first.
        // memoryCacheSize is given twice and the builder keeps the later value, 50 × 1024 × 1024 =
        // 52,428,800 bytes. The disk cache holds at most 200 files named by MD5.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
                new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCacheSize(
                2 * 1024 * 1024).memoryCacheSize(50 * 1024 * 1024).diskCacheFileCount(200).writeDebugLogs().build();
        ImageLoader.getInstance().init(configuration);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause, so each visit is reported as one
        // span.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
