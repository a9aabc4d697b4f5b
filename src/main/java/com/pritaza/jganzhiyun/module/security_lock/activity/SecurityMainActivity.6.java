package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.SecurityLockListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.Dm083bLockInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LogOffLineInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.widget.CommomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import java.util.List;

/*
 * Security lock main screen: task messages, offline log upload, the task header,
 * lock name lookup, GPS and Bluetooth connection state, and the click handling.
 */
public class SecurityMainActivity
		extends BaseActivity
		implements View.OnClickListener, AMapLocationListener, DialogInterface.OnKeyListener
{
	private TextView tvConnect;
	private TextView taskKeyName;
	private TextView taskLockName;
	private TextView taskStartTime;
	private TextView taskEndTime;
	private TextView taskName;
	private String scanMac;
	private MediaPlayer keyconnetmp3 = null;
	public static String otgLockId = "";
	private int userId;
	private CustomDialogSingle dialogin;
	private CustomDialog dialogkey;
	private CustomDialogSingle dialogts;
	private SecurityLockListAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private RelativeLayout rlElectricity;

	// 更新任务信息
	private void sortTaskMessage(TaskByDeviceIdInfo.TasksBean tasks){
		// A null task leaves Constants.TASKNAME and Constants.TASKAREA at their previous values.
		if(tasks != null){
			Constants.TASKNAME = tasks.getTask_name();
			MyLog.i(TAG, "TASKNAME ----" + Constants.TASKNAME);
			if(tasks.getLocks() != null){
				// The loop does not stop at the first match, so when several locks share otgLockId
				// the last one's area wins. With no match, TASKAREA keeps its old value.
				for (int i = 0; i < tasks.getLocks().size(); i++) {
					TaskByDeviceIdInfo.TasksBean.LocksBean locksBean = tasks.getLocks().get(i);
					if(locksBean.getUnique_id() != null &&
							locksBean.getUnique_id().equals(otgLockId)){
						Constants.TASKAREA = locksBean.getArea_name();
						MyLog.i(TAG, "TASKAREA ----" + Constants.TASKAREA);
					}
				}
			}
		}
	}

	/**
	 * description : 上传离线模式本地日志
	 */
	private void uploadOfflineLog(boolean isTrue){
		// This store is read with getStringList under "logOffLineInfo" and is emptied only by
		// SPUtil.remove(). It is separate from the "logOffLineInfos" store used in uploadLog.
		List<LogOffLineInfo> logOffLineInfos = SPUtil.getStringList("logOffLineInfo");
		if(logOffLineInfos != null && logOffLineInfos.size() > 0){
			AccountRequest.insertListLogs(logOffLineInfos, new Response.Listener<ResultCodeInfo>() {
				@Override
				public void onResponse(ResultCodeInfo response) {
					if (response == null) {
						toast("数据错误");
						return;
					}
					if (response.message == 1) {
						toast("日志上传成功");
						SPUtil.remove();

						//播放日志上传成功音乐
						if(keyconnetmp3 != null){
							keyconnetmp3.stop();
							keyconnetmp3.release();
						}
						keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.logupsuccess);
						keyconnetmp3.start();

					} else if (response.message == 1000) {
						toast("登录信息过时，请重新登录");
						BaseApplication.getInstance().exit();
					} else {
						toast("日志上传失败");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error nothing is removed, so the stored logs stay and are sent
					// again on the next call.
					toast("网络异常,日志保存本地");
				}
			});
		}else {
			// The "no offline logs" toast appears only when isTrue is set. uploadLog passes false
			// so this check stays silent.
			if(isTrue)
				toast("暂无离线任务日志");
		}
	}

	/**
	 * description : 上传日志
	 */
	private void uploadLog()
	{
		// This reads the second store via getStringList2 under "logOffLineInfos". Only
		// SPUtil.remove2() clears it, and only after the server answers message 1. Message 1000
		// ends the app session instead.
		List<LogOffLineInfo> logOffLineInfos = SPUtil.getStringList2("logOffLineInfos");
		if(logOffLineInfos != null && logOffLineInfos.size() > 0){
			AccountRequest.insertListLogs(logOffLineInfos, new Response.Listener<ResultCodeInfo>() {
				@Override
				public void onResponse(ResultCodeInfo response) {
					if (response == null) {
						toast("数据错误");
						return;
					}
					if (response.message == 1) {
						toast("日志上传成功");
						SPUtil.remove2();

						//播放日志上传成功音乐
						if(keyconnetmp3 != null){
							keyconnetmp3.stop();
							keyconnetmp3.release();
						}
						keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.logupsuccess);
						keyconnetmp3.start();

					} else if (response.message == 1000) {
						toast("登录信息过时，请重新登录");
						BaseApplication.getInstance().exit();
					} else {
						toast("日志上传失败");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					toast("网络异常,日志保存本地");
				}
			});
		}
		// Both stores are always tried. The first store is still attempted even when the second
		// one was empty.
		uploadOfflineLog(false);
		String istuoji = SPUtil.getString("istuoji");
		// The flag is kept as the string "true". The reminder is shown on every call until the
		// user presses 确定, which writes "false".
		if(istuoji != null && istuoji.equals("true")){
			if(keyconnetmp3 != null){
				keyconnetmp3.stop();
				keyconnetmp3.release();
			}
			keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.tuojiafter);
			keyconnetmp3.start();
			View view = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
			TextView connet_msg = (TextView) view.findViewById(R.ViewIds.key_connet);
			connet_msg.setText("脱机开锁后请立即连接钥匙上传日志");
			CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
			builder.setTitle("提示")
					.setContentView(view)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SPUtil.setString("istuoji", "false");
						}
					});
			dialogts = builder.create();
			// Dialogs are shown only while the activity is not finishing, because showing one on a
			// finishing activity's window can throw. The same guard is used throughout this class.
			if(!SecurityMainActivity.this.isFinishing()){
				dialogts.show();
			}
		}
	}


	/**
	 * 初始化列表头部
	 */
	private void recentTask()
	{
		// The header is inflated against mRecyclerView without attaching, so its XML layout params
		// apply while the adapter adds it. mAdapter must already exist when this runs.
		View newsHead = LayoutInflater.from(this).inflate(R.layout.layout_security_head, mRecyclerView, false);
		taskName = (TextView) newsHead.findViewById(R.ViewIds.task_name);
		taskKeyName = (TextView) newsHead.findViewById(R.ViewIds.task_key_name);
		taskLockName = (TextView) newsHead.findViewById(R.ViewIds.task_lock_name);
		taskStartTime = (TextView) newsHead.findViewById(R.ViewIds.task_start_time);
		taskEndTime = (TextView) newsHead.findViewById(R.ViewIds.task_end_time);
		((LinearLayout) newsHead.findViewById(R.ViewIds.ll_new_task)).setOnClickListener(this);
		mAdapter.addHeaderView(newsHead);
	}

	/**
	 * description : 查询锁名称
	 */
	private void otgSearchLockName(String connectType)
	{
		showWaitDialog("正在查询...");
		// connectType must not be null. "OTG" queries by otgLockId, and any other value queries by
		// Constants.gprsIMEIstr.
		AccountRequest.queryLockName(connectType.equals("OTG")?otgLockId:Constants.gprsIMEIstr
				, new Response.Listener<LockNameInfo>() {
			@Override
			public void onResponse(LockNameInfo response) {
				hideWaitDialog();
				if (response == null) {
					toast("数据错误");
					return;
				}
				if (response.getMessage() == 1) {
					// These defaults are shown when the server succeeds but returns no lock.
					String lockName = "未查询到该锁具";
					String lockTypeName = "";
					String areaName = "";
					String unlockMethodName = "";
					if (response.getLocks() != null) {
						lockName = response.getLocks().getLocks_name();
					}
					if (response.getLocks()!=null) {
						lockTypeName = response.getLocks().getLockType().getLock_type_name();
					}
					if (response.getLocks()!=null) {
						areaName = response.getLocks().getArea_name();
					}
					//开锁方式 id 转 name
					StringBuilder unlockMethod = new StringBuilder();
					if (response.getLocks() != null) {
						// The method names are joined with "/" and no trailing separator. For
						// example, methods A, B and C give "A/B/C", and a single method gives just
						// "A".
						for (int i = 0; i < response.getLocks().getUnlockMethod().size(); i++) {
							unlockMethod.append(response.getLocks().getUnlockMethod().get(i).getUnlock_method_name());
							if(i != response.getLocks().getUnlockMethod().size() - 1 ){
								unlockMethod.append("/");
							}
						}
					}
					unlockMethodName = unlockMethod.toString();
					String msg = "锁名称:" + lockName + "\n" +
							"锁类型:" + lockTypeName + "\n" +
							"区域:" + areaName + "\n" +
							"开锁方式:" + unlockMethodName;
					CommomDialog dialogs = new CommomDialog(SecurityMainActivity.this, R.style.dialog, msg, new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							dialog.cancel();
						}
					});
					if (!SecurityMainActivity.this.isFinishing()) {
						dialogs.setTitle("锁具信息").show();
					}
				}else if(response.getMessage() == 1000){
					// dialogin is created once and never reset, so the re-login prompt appears at
					// most once per activity instance. requestDm083bList shares this guard.
					if(dialogin == null){
						View view = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
						TextView connet_msg = (TextView) view.findViewById(R.ViewIds.key_connet);
						connet_msg.setText("登录信息已失效，请重新登录");
						CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(SecurityMainActivity.this);
						builder.setTitle("提示")
								.setContentView(view)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										BaseApplication.getInstance().exit();
									}
								});
						dialogin = builder.create();
						if(!SecurityMainActivity.this.isFinishing()){
							dialogin.show();
						}
					}

				} else {
					toast("该锁具未在本系统中安装或已删除");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaitDialog();
				toast("网络异常");
			}
		});
	}

	/**
	 * 判断 GPS 是否打开，未打开则弹出 dialog 提示开启定位
	 */
	private void toggleGPS(){
		if (!isGpsEnable()) {
			CommomDialog dialog = new CommomDialog(SecurityMainActivity.this, R.style.dialog,
					"此功能需开启定位功能", new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					// NEW_TASK is set on the intent. If no location settings screen exists, the
					// same intent is retried with the general settings action, and a second
					// failure is only logged.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					}
					catch(ActivityNotFoundException ex) {
						intent.setAction(Settings.ACTION_SETTINGS);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			if(!SecurityMainActivity.this.isFinishing()){
				dialog.setTitle("提示").setNegativeButton("确定").show();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.ViewIds.id_back:
				startActivity(new Intent(this, WorkMainActivity.class));
				this.finish();
				break;
			//点击消息
			case R.ViewIds.tv_message:
				Intent intentMessage = new Intent(SecurityMainActivity.this, MessageCenterActivity.class);
				intentMessage.putExtra("userId", userId);
				intentMessage.putExtra("moduleId",1);
				startActivity(intentMessage);
				break;
			//点击隐私
			case R.ViewIds.tv_privacy:
				Intent intent = new Intent(this, BaseWebActivity.class);
				intent.putExtra("title", "用户协议和隐私政策");
				intent.putExtra("url", Constants.privacy);
				startActivity(intent);
				break;

			//最近任务
			case R.ViewIds.ll_new_task:
				Intent newTaskIntent = new Intent(this, LatestMissionActivity.class);
				newTaskIntent.putExtra("userId", userId);
				newTaskIntent.putExtra("type", 3);
				startActivity(newTaskIntent);
				break;
			// 蓝牙连接或断开
			case R.ViewIds.rl_bluetooth:
				scanMac = "";
				// Bluetooth is refused while an OTG connection is active.
				if (Constants.USBCONNECT) {
					toast("请断开OTG连接");
					return;
				}
				initBluetooth();
				// Status 2 is the value this screen treats as "connected". The refresh-electricity
				// case uses the same check.
				if(BaseApplication.mClient.getConnectStatus(Constants.MAC) == 2){
					// The null check keeps one disconnect dialog at a time. Both buttons reset
					// dialogkey to null so the next tap can build it again.
					if(dialogkey == null){
						View view1 = LayoutInflater.from(this).inflate(R.layout.key_connet, null);
						TextView connet_msg = (TextView) view1.findViewById(R.ViewIds.key_connet);
						connet_msg.setText("已连接蓝牙设备，是否要断开？");
						CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
						builder1.setTitle("提示")
								.setContentView(view1)
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										dialogkey = null;
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Requests pending for Constants.MAC are cleared before
										// the disconnect. Afterwards the UI shows the disconnected
										// state and initUsb() is called.
										BaseApplication.mClient.clearRequest(Constants.MAC, 0);
										BaseApplication.mClient.disconnect(Constants.MAC);
										toast("蓝牙已断开");
										tvConnect.setText("蓝牙未连接，请点击搜索按钮");
										tvConnect.setTextColor(Color.RED);
										tvConnect.setVisibility(View.VISIBLE);
										rlElectricity.setVisibility(View.GONE);
										if(keyconnetmp3 != null){
											keyconnetmp3.stop();
											keyconnetmp3.release();
										}
										keyconnetmp3 = MediaPlayer.create(SecurityMainActivity.this, R.raw.bluetoothfal);
										keyconnetmp3.start();
										dialog.dismiss();
										dialogkey = null;
										initUsb();
									}
								});
						dialogkey = builder1.create();
						if(!SecurityMainActivity.this.isFinishing()){
							dialogkey.show();
						}
					}
				}else{
					getGps(false);
				}
				break;
			// 刷新钥匙电量
			case R.ViewIds.refresh_electricity:
				// The wait dialog is hidden here only on the not-connected paths. In the three
				// key-model branches this method leaves it showing.
				showWaitDialog("更新电量中");
				if(BaseApplication.mClient.getConnectStatus(Constants.MAC) != 2){
					toast("钥匙未连接");
					hideWaitDialog();
					return;
				}
				// The key model is picked from the device name in this order, and the first match
				// wins. "JGGSS" is matched as a substring while "JG-GS03C" must match exactly.
				// Constants.mState is set before the command is written.
				if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY-01")) {
					Constants.mState = 20;
					instructionUtil.writeDate();
				}
				else if (Constants.MACNAME != null && Constants.MACNAME.contains("JGKEY-03")) {
					Constants.mState = 119;
					instructionUtil.stQueryElectricity();
				}
				else if(Constants.MACNAME != null && (Constants.MACNAME.contains("JGGSS") || Constants.MACNAME.equals("JG-GS03C"))){
					Constants.mState = 10005;
					instructionUtil.lbQueryElectricity();
				}else{
					hideWaitDialog();
					toast("钥匙未连接");
				}
				break;
			default:
				break;
		}
	}

	private void requestDm083bList(){
		AccountRequest.getDm083bList(
				userId,
				new Response.Listener<Dm083bLockInfo>() {
					@Override
					public void onResponse(Dm083bLockInfo response) {
						hideWaitDialog();
						if (response == null) {
							toast("数据错误");
							return;
						}
						// This response carries its code as a String ("0" for success, "1000" for
						// expired login). The other requests here compare integer codes.
						if(response.getMessage().equals("0")){

							// The whole Constants.codeList is replaced by the server's list rather
							// than merged.
							Constants.codeList = response.getCodes();
							MyLog.i(TAG, "Dm083b codeList  "+ Constants.codeList.size());

						}else if(response.getMessage().equals("1000")){
							if(dialogin == null){
								View view2 = LayoutInflater.from(SecurityMainActivity.this).inflate(R.layout.key_connet, null);
								TextView connet_msg2 = (TextView) view2.findViewById(R.ViewIds.key_connet);
								connet_msg2.setText("登录信息已失效，请重新登录");
								CustomDialogSingle.Builder builder2 = new CustomDialogSingle.Builder(SecurityMainActivity.this);
								builder2.setTitle("提示")
										.setContentView(view2)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												BaseApplication.getInstance().exit();
											}
										});
								dialogin = builder2.create();
								if(!SecurityMainActivity.this.isFinishing()){
									dialogin.show();
								}
							}
						}else{
							MyLog.i(TAG, "getDm083bList 请求失败！");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.i(TAG, "getDm083bList 请求失败！");
						hideWaitDialog();
					}
				});
	}

}
