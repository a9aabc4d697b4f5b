package com.pritaza.jganzhiyun.module.app;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.util.instructionUtil;
import com.pritaza.jganzhiyun.util.DES;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;
import java.util.UUID;

public class BluetoothListActivity extends BaseActivity implements View.OnClickListener{
	private Handler mHandler;
	public static String st_lock_idstr_action;
	private String lockcode;
	private String operation_time;
	private String logs_status;
	private String logs_task_type;
	private byte[] rValue2;
	private byte[] rValue3;
	private byte[] key_key;
	private String type;
	public static String dispersionComfirm;

	String macName;

	private MediaPlayer  keyconnetmp3;

	private void openNotify_ys(UUID service_uuid,UUID character_uuid,String device_mac_address) {
		final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
			@Override
			public void onResponse(int code) {
				if (code == 0) {
					MyLog.i(TAG, "通知开启成功");
					if(macName.contains("")) {
						com.pritaza.jganzhiyun.util.Constants.mState = 1;
						instructionUtil.writeDate();
					}else {
						if ("onLine".equals(com.pritaza.jganzhiyun.util.Constants.LOGIN_STATUS)) {
							broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
							broadcastUpdate("com.example.onlock.application.CLOSE_DAILOG");
						} else {
							broadcastUpdate("com.example.onlock.application.VISIBLE_BT");
							toast("蓝牙锁已连接");
							if (keyconnetmp3 != null) {
								keyconnetmp3.stop();
								keyconnetmp3.release();
							}
							keyconnetmp3 = MediaPlayer.create(BluetoothListActivity.this, R.raw.lockconnet);
							keyconnetmp3.start();
						}
					}
				} else {
					toast("");
					broadcastUpdate("com.example.onlock.application.BLUETOOTH_DISCONNECT");
					broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
				}
			}

			@Override
			public void onNotify(UUID service_uuid, UUID character_uuid, byte[] value) {
				Message msg = Message.obtain();
				switch (com.pritaza.jganzhiyun.util.Constants.mState) {
					case 1: {
						String hex = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex);
						com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = value[5];
						msg.what = 219;
						mHandler.sendMessage(msg);
						break;
					}
					case 2: {
						// the record arrives in several packets; they are joined before decrypting
						if (value.length == 20) {
							if ((value[0] & 0xff) == 250) {
								com.pritaza.jganzhiyun.util.Constants.log_info1 = value;
							} else {
								com.pritaza.jganzhiyun.util.Constants.log_info2 = value;
							}
						}
						if (value.length == 15) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[48];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 48);
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, new byte[] {}));
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								MyLog.i(TAG,""+it_value_log_info[19]);
								MyLog.i(TAG,""+it_value_log_info[40]);
								if (it_value_log_info[18] == 1) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = ""+(it_value_log_info[40]);
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}
									}
								}else if (it_value_log_info[18] == 7) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = ""+(it_value_log_info[40]);
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}

									}
								}else if (it_value_log_info[18] == 5 && it_value_log_info[19] == 1) {
									logs_status = "";
									if (it_value_log_info[40] == 2) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 1) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 0) {
										logs_task_type = ""+(it_value_log_info[40]);
									}else {
										logs_task_type = ""+(it_value_log_info[40]);
									}
								}
								msg.what = 233;
								mHandler.sendMessage(msg);
							}
						}else if (value.length == 7) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[40];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 40);
								//解密
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, com.pritaza.jganzhiyun.util.Constants.value_num_al));
								String hex = StringUitl.byte2hex(it_value_log_info);
								MyLog.i(TAG,""+hex);
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								if (it_value_log_info[18] == 1) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 7) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 5) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}
								msg.what = 233;
								mHandler.sendMessage(msg);
							}
						}
						
						break;
					}
					case 3: {
						String hexs4 = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hexs4);
						if (value[5] == 1) {
							msg.what = 224;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 4: {
						String hexsss4 = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hexsss4);
						if (value[5] == 1) {
							msg.what = 226;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 5: {
						byte[] it_value_cs = new byte[8];
						System.arraycopy(value, 5, it_value_cs, 0, 8);
						//解密
						byte[] rp_value_cs = DES.decrypt(StringUitl.addBytes(it_value_cs, com.pritaza.jganzhiyun.util.Constants.keyValue));
						String cs_hex = StringUitl.byte2hex(rp_value_cs);
						MyLog.i(TAG,""+cs_hex);
						if (rp_value_cs[0] == 1) {
							msg.what = 227;
							mHandler.sendMessage(msg);
						} 
						break;
					}
					case 6: {
						byte[] it_value_key_timing = new byte[8];
						System.arraycopy(value, 5, it_value_key_timing, 0, 8);
						//解密
						byte[] rp_value_key_timing = DES.decrypts(StringUitl.addBytes(it_value_key_timing, com.pritaza.jganzhiyun.util.Constants.value_en_key_timing));
						if (rp_value_key_timing[0] == 1) {
							msg.what = 228;
						}else {
							msg.what = 229;
						}
						mHandler.sendMessage(msg);
						break;
					}
					case 7: {
						byte[] it_value_lock_action = new byte[8];
						System.arraycopy(value, 5, it_value_lock_action, 0, 8);
						//解密
						byte[] rp_value_lock_action = DES.decrypts(StringUitl.addBytes(it_value_lock_action, com.pritaza.jganzhiyun.util.Constants.value_num_ens));
						if (rp_value_lock_action[0] == 1) {
							if (com.pritaza.jganzhiyun.util.Constants.mFalg==com.pritaza.jganzhiyun.util.Constants.mStatus) {
								if (rp_value_lock_action[0] == 1) {
									msg.what = 230;
								}else {
									msg.what = 231;
								}
								mHandler.sendMessage(msg);
							}
						}else {
							msg.what = 231;
							mHandler.sendMessage(msg);
						}

						break;
					}
					case 8: {
						if (value.length==20) {
							
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								
								byte[] rValue_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rValue_lockid, 0, 16);
								String ostring=StringUitl.byte2hex(rValue_lockid);
								String[] string=ostring.split(" ");
								ostring="";
								for (int i = 0; i <string.length; i++) {
									ostring=ostring+string[i];
								}
								st_lock_idstr_action=ostring.replace(" ", "").trim();

								int open_type=rp_lock_info[17];
								switch (open_type) {
									case 0:
										type="";
										break;
									case 1:
										type="";
										break;
									default:
										break;
								}
								MyLog.i(TAG,"type "+open_type);
								msg.what = 232;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case 9: {
						String hex = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex);
						if (value[5] == 1) {
							msg.what = 225;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 10: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_no= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								if (rp_lock_info[17] == 0) {
									msg.what = 234;
								}else {
									msg.what = 235;
								}
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case 11: {
						byte[] it_value_getloctst = new byte[8];
						System.arraycopy(value, 5, it_value_getloctst, 0, 8);
						//解密
						byte[] rp_value_getloctst = DES.decrypt(StringUitl.addBytes(it_value_getloctst, com.pritaza.jganzhiyun.util.Constants.value_en_lock));
						String hex5 = StringUitl.byte2hex(rp_value_getloctst);
						MyLog.i(TAG,""+hex5);
						if (rp_value_getloctst[0] == 1) {
							msg.what=236;
						}else {
							msg.what=237;
						}
						mHandler.sendMessage(msg);
						break;
					}
					case 12: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_nos= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								int install_state=rp_lock_info[17];
								MyLog.i(TAG,"install_state="+install_state);
								if (install_state == 0) {
									msg.what = 238;
								}else {
									msg.what = 239;
								}
								mHandler.sendMessage(msg);
							}
						}	
						break;
					}
					case 13: {
						if (value[2] == 21) {
							byte[] it_value = new byte[8];
							System.arraycopy(value, 5, it_value, 0, 8);
							byte[] rp_value = StringUitl.addBytes(it_value, com.pritaza.jganzhiyun.util.Constants.value_num_al);
							MyLog.i(TAG,"value="+StringUitl.byte2hex(value));
							MyLog.i(TAG,"rValue1="+StringUitl.byte2hex(it_value));
							//解密
							rValue2 = DES.decrypts(rp_value);
							MyLog.i(TAG,"rValue2 received="+(rValue2!=null));
							if(rValue2!=null){
								msg.what=240;
								mHandler.sendMessage(msg);
							}else {
								MyLog.i(TAG,"");
							}
						}
						break;
					}
					case 14: {
						byte[] it_value1 = new byte[8];
						System.arraycopy(value, 5, it_value1, 0, 8);
						byte[] rp_value1 = StringUitl.addBytes(it_value1, com.pritaza.jganzhiyun.util.Constants.value_num_al);
						//解密
						rValue3 = DES.decrypts(rp_value1);
						MyLog.i(TAG,"rValue3 received="+(rValue3!=null));
						if(rValue3!=null){
							msg.what=242;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 15: {
						byte[] fkey = new byte[8];
						System.arraycopy(value, 5, fkey, 0, 8);
						byte[] cfromkeyvalue = StringUitl.addBytes(fkey,com.pritaza.jganzhiyun.util.Constants.value_en_lock_mid);
						//解密
						key_key = DES.decryptss(cfromkeyvalue,rValue3);
						com.pritaza.jganzhiyun.util.Constants.key_keys = DES.decryptss(cfromkeyvalue,rValue3);
						if(key_key!=null){
							msg.what=243;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 16: {
						byte[] timingKey = new byte[8];
						System.arraycopy(value, 5, timingKey, 0, 8);
						byte [] TimingValue = StringUitl.addBytes(timingKey,com.pritaza.jganzhiyun.util.Constants.value_en_lock_timing);
						//解密
						byte[] currentTimingKey= DES.decryptss(TimingValue, key_key);
						if (currentTimingKey[0]==1) {
							msg.what=244;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 17: {
						if(value[5]==1) {
							broadcastUpdate("com.example.onlock.application.NB_COLSE_WINDOWS");
							com.pritaza.jganzhiyun.util.Constants.mState=2;
							broadcastUpdate("com.example.onlock.application.ALARM_CONFIGURATION");
						}else {
							MyLog.i(TAG,"");
						}
						break;
					}
					case 18: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rValue_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rValue_lockid, 0, 16);
								dispersionComfirm=StringUitl.byte2hex(rValue_lockid).replace(" ", "").trim();
								if (rp_lock_info[16] == 0) {
									msg.what=249;
								}else {
									msg.what=248;
								}
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case 19: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_no= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								msg.what = 250;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case 20: {//电量
						String hex1 = StringUitl.byte2hex(value);
						MyLog.i(TAG,""+hex1);
						com.pritaza.jganzhiyun.util.Constants.ELECTRICITY = value[5];
						broadcastUpdate("com.example.onlock.application.DISPLAY_BATTERY");
						break;
					}
					case 21: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_nos= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								int install_state=rp_lock_info[17];
								MyLog.i(TAG,"install_state="+install_state);
								if (install_state == 0) {
									msg.what = 238;
								}else {
									msg.what = 254;
								}
								mHandler.sendMessage(msg);
							}
						}	
						break;
					}
					case 22: {
						if (value[2] == 21) {
							byte[] encrypt = new byte[8];
							System.arraycopy(value, 5, encrypt, 0, 8);
							byte[] fromkeyvalue = StringUitl.addBytes(encrypt,com.pritaza.jganzhiyun.util.Constants.value_num_al);
							//解密
							rValue2 = DES.decrypts(fromkeyvalue);
							if(rValue2!=null){
								msg.what=241;
							}else {
								msg.what=258;
							}
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 23: {
						byte[] Key= new byte[8];
						System.arraycopy(value, 5, Key, 0, 8);
						byte[] commonKey = StringUitl.addBytes(Key,com.pritaza.jganzhiyun.util.Constants.value_en_lock_mid);
						//解密
						key_key = DES.decryptss(commonKey,rValue3);
						com.pritaza.jganzhiyun.util.Constants.key_keys = DES.decryptss(commonKey,rValue3);
						if(key_key!=null){
							msg.what=257;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 24: {
						byte[]rp_dispersion_key = new byte[8];
						System.arraycopy(value, 5, rp_dispersion_key, 0, 8);
						//解密
						byte[]	 result= DES.decryptss(StringUitl.addBytes(rp_dispersion_key,com.pritaza.jganzhiyun.util.Constants.value_en_lock_timing), key_key);
						if (result[0]==1){
							msg.what=261;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 25: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.lockIdOffLine= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();
								msg.what = 264;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case 26: {
						if (value.length == 20) {
							if ((value[0] & 0xff) == 250) {
								com.pritaza.jganzhiyun.util.Constants.log_info1 = value;
							} else {
								com.pritaza.jganzhiyun.util.Constants.log_info2 = value;
							}
						}
						if (value.length == 15) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[48];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 48);
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, new byte[] {}));
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								MyLog.i(TAG,""+it_value_log_info[19]);
								MyLog.i(TAG,""+it_value_log_info[40]);
								if (it_value_log_info[18] == 1) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = "";
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}
									}
								}else if (it_value_log_info[18] == 7) {
									if (it_value_log_info[19] == 1) {
										logs_status = "";
										if (it_value_log_info[40] == 2) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 1) {
											logs_task_type = "";
										}else if (it_value_log_info[40] == 0) {
											logs_task_type = "";
										}else {
											logs_task_type = ""+(it_value_log_info[40]);
										}
									}
								}else if (it_value_log_info[18] == 5 && it_value_log_info[19] == 1) {
									logs_status = "";
									if (it_value_log_info[40] == 2) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 1) {
										logs_task_type = "";
									}else if (it_value_log_info[40] == 0) {
										logs_task_type = "";
									}else {
										logs_task_type = ""+(it_value_log_info[40]);
									}
								}
								msg.what = 266;
								mHandler.sendMessage(msg);
							}
						}else if (value.length == 7) {
							com.pritaza.jganzhiyun.util.Constants.log_info3 = value;
							byte[] value_log_info = StringUitl.addBytes(StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.log_info1, com.pritaza.jganzhiyun.util.Constants.log_info2), com.pritaza.jganzhiyun.util.Constants.log_info3);
							if (value_log_info[2] == 4) {
								
								byte[] rValue_log_info = new byte[40];
								System.arraycopy(value_log_info, 5, rValue_log_info, 0, 40);
								//解密
								byte[] it_value_log_info = DES.decrypts(StringUitl.addBytes(rValue_log_info, com.pritaza.jganzhiyun.util.Constants.value_num_al));
								String hex = StringUitl.byte2hex(it_value_log_info);
								MyLog.i(TAG,""+hex);
								byte[] ymd_hms=new byte[14];
								System.arraycopy(it_value_log_info, 4, ymd_hms, 0, 14);
								String operation_time_s=StringUitl.byte2hex(ymd_hms);
								String[] operation_time_strings=operation_time_s.split(" ");
								operation_time_s="";
								for (int i = 0; i <operation_time_strings.length; i++) {
									operation_time_s=operation_time_s+operation_time_strings[i];
								}
								operation_time_s=operation_time_s.replace(" ", "").trim();
								operation_time = StringUitl.toStringHex(operation_time_s.trim());
								byte[] rValue_lockcode = new byte[16];
								System.arraycopy(it_value_log_info, 24, rValue_lockcode, 0, 16);
								String lockcode_s=StringUitl.byte2hex(rValue_lockcode);
								String[] lockcode_strings=lockcode_s.split(" ");
								lockcode_s="";
								for (int i = 0; i <lockcode_strings.length; i++) {
									lockcode_s=lockcode_s+lockcode_strings[i];
								}
								lockcode=lockcode_s.replace(" ", "").trim();
								
								if (it_value_log_info[18] == 1) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 7) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}else if (it_value_log_info[18] == 5) {
									logs_task_type = "";
									if (it_value_log_info[19] == 1) {
										logs_status = "";
									}
								}
								msg.what = 266;
								mHandler.sendMessage(msg);
							}
						}
						
						break;
					}
					case 27: {
						byte[] tempValue = new byte[8];
						System.arraycopy(value, 5, tempValue, 0, 8);
						//解密
						byte[] tempKey = DES.decrypts(StringUitl.addBytes(tempValue, com.pritaza.jganzhiyun.util.Constants.value_num_ens));
						if (tempKey[0]==1){
							msg.what=265;
							mHandler.sendMessage(msg);
						}
						break;
					}
					case 29: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rValue_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rValue_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.connectlockinfo=StringUitl.byte2hex(rValue_lockid).replace(" ", "").trim();
								int open_type=rp_lock_info[17];
								if (open_type == 0) {
									type="";
								}else if (open_type == 1) {
									type="";
								}
								msg.what = 267;
								mHandler.sendMessage(msg);
							}
						}
						break;
					}
					case 30: {
						if (value.length == 20) {
							com.pritaza.jganzhiyun.util.Constants.lock_info1 = value;
						}
						if (value.length == 19) {
							com.pritaza.jganzhiyun.util.Constants.lock_info2 = value;
							byte[] lock_info = StringUitl.addBytes(com.pritaza.jganzhiyun.util.Constants.lock_info1, com.pritaza.jganzhiyun.util.Constants.lock_info2);
							if (lock_info[2] == 1) {
								byte[] rValue_lock_info = new byte[32];
								System.arraycopy(lock_info, 5, rValue_lock_info, 0, 32);
								//解密
								byte[] rp_lock_info = DES.decrypt(StringUitl.addBytes(rValue_lock_info, com.pritaza.jganzhiyun.util.Constants.value_en));
								byte[] rootserial_lockid=new byte[16];
								System.arraycopy(rp_lock_info, 0, rootserial_lockid, 0, 16);
								com.pritaza.jganzhiyun.util.Constants.mLocks_no= StringUitl.byte2hex(rootserial_lockid).replace(" ", "").trim();

								msg.what = 308;
								mHandler.sendMessage(msg);

							}
						}
						break;
					}
					case 110: {
						byte[] it_value_getst = new byte[8];
						System.arraycopy(value, 5, it_value_getst, 0, 8);
						//解密
						byte[] rp_value_getst = DES.decrypts(StringUitl.addBytes(it_value_getst, com.pritaza.jganzhiyun.util.Constants.value_en_key_timing));
						if (rp_value_getst[0] == 1) {
							msg.what=222;
						}else {
							msg.what=223;
						}
						mHandler.sendMessage(msg);
						break;
					}
					case 111: {
						byte[] it_initlock_en = new byte[8];
						System.arraycopy(value, 5, it_initlock_en, 0, 8);
						//解密
						byte[] rp_initlock_en = DES.decrypt(StringUitl.addBytes(it_initlock_en, com.pritaza.jganzhiyun.util.Constants.initlock_en));
						if (rp_initlock_en[0] == 1) {
							msg.what = 215;
						}else {
							msg.what = 216;		
						}
						mHandler.sendMessage(msg);
						break;
					}
					case 255: {
						byte[] encrypts = new byte[8];
						System.arraycopy(value, 5, encrypts, 0, 8);
						byte[] fromkeyvalues = StringUitl.addBytes(encrypts,com.pritaza.jganzhiyun.util.Constants.value_num_al);
						//解密
						rValue3 = DES.decrypts(fromkeyvalues);
						if(rValue3!=null){
							msg.what=256;
							mHandler.sendMessage(msg);
						}
						break;
					}
					default:
						break;
				}
			}
		};
		BaseApplication.mClient.notify(device_mac_address, service_uuid, character_uuid, mNotifyRsp);
	}

}
