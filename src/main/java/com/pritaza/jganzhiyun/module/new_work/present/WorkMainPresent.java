/*
 * Implements the work-main presenter: each method makes one AccountRequest call and, on success
 * code 1, passes the payload to the WorkMainContract.View; otherwise it shows a message through
 * showMessage or only logs. getVerifyTask and getLockName also read and write static fields in the
 * Constants classes, which hold connection state, the matched lock id and the OTG unlock mode for
 * other code. The two OTG methods send a 16-byte AES-encrypted packet over an already opened USB
 * connection with a bulk transfer.
 */
package com.pritaza.jganzhiyun.module.new_work.present;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.module.new_work.contract.WorkMainContract;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkMessageBean;
import com.pritaza.jganzhiyun.module.security_lock.activity.SecurityMainActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.AES;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ToastUtil;

import java.util.List;

public class WorkMainPresent extends WorkMainContract.Presenter {
    private WorkMainContract.View view;
    private Fragment mFragment;


    public WorkMainPresent(WorkMainContract.View mView, Fragment mFragment) {
        this.view = mView;
        this.mFragment = mFragment;
    }

    @Override
    public void getBanner() {
        // The banner server address comes from the jganzhiyun.spare system property, with a
        // built-in fallback; errors are only logged, so the view gets no callback.
        AccountRequest.getBanner(System.getProperty("jganzhiyun.spare", "http://203.0.113.10:8866"), response -> {
            if (1 == response.getMessage()) {
                view.getBannerSuccess(response.getData());
            } else {
                showMessage(response.getMessageText());
            }
        }, error -> {
            MyLog.i(TAG, "");
        });
    }

    @Override
    public void getChildWorkList(int userId, int workingAreaId) {
        // Code 1 delivers the child work list, code 0 asks the view to refresh its device
        // functions instead, and any other code shows the server's message text.
        AccountRequest.getChildWork(userId, workingAreaId, response -> {
            if (1 == response.getMessage()) {
                view.getChildWorkListSuccess(response.getData());
            } else if (response.getMessage() == 0){
                view.refreshDeviceFunction();
            } else {
                showMessage(response.getMessageText());
            }
        }, error -> {
            showMessage("");
        });
    }

    @Override
    public void getWorkMainTaskList(int userId) {
        // The response goes to the view whatever its code, so the view must check it; only the
        // error path closes the refresh indicator.
        AccountRequest.uncheckedTaskV2(userId, "", info -> {
            view.getWorkMainTaskListSuccess(info);
        }, error -> {
            view.closeRefresh();
            showMessage("");
        });
    }

    @Override
    public void getVerifyTask(int userId, String deviceId) {
        // This sets isConnect in the app module's Constants class, which is a different class from
        // the util Constants read here.
        if (!TextUtils.isEmpty(Constants.MACNAME)) {
            // bt has been connected
            com.pritaza.jganzhiyun.module.app.Constants.isConnect = true;
        }
        if (Constants.MACNAME != null && !Constants.MACNAME.contains("") && Constants.USBCONNECT != true) {
            getLockName(deviceId);
        }
        MyLog.i(TAG, "");
        String mac = "";
        // In this branch the request uses Constants.MAC, and the device id is left out of it.
        if (Constants.MACNAME != null && Constants.MACNAME.contains("")) {
            mac = Constants.MAC;
            deviceId = "";
        }

        // A success hands the info to the view unchecked; a failure only shows a message.
        AccountRequest.findTaskByDeviceId(userId, deviceId, mac, new Response.Listener<TaskByDeviceIdInfo>() {
            @Override
            public void onResponse(TaskByDeviceIdInfo info) {
                view.getVerifyTaskSuccess(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showMessage("");
            }
        });
    }

    @Override
    public void getLockName(String deviceId) {
        AccountRequest.queryLockName(deviceId, new Response.Listener<LockNameInfo>() {
            @Override
            public void onResponse(LockNameInfo response) {
                if (response.getMessage() == 1) {
                    // If locks or their lock info are missing, handling ends without telling the
                    // view.
                    if (response.getLocks() == null || response.getLocks().getLockInfo() == null) return;
                    // The view is told before NblockId and OTG_TYPE_ISBLE are updated below, so
                    // during this call it still sees their previous values.
                    view.getLockNameSuccess(response);
                    List<LockNameInfo.LocksBean.LockInfoBean> lockInfo = response.getLocks().getLockInfo();
                    // When several entries match, the unique id of the last one is kept.
                    for (int i = 0; i < lockInfo.size(); i++) {
                        if (lockInfo.get(i).getLock_core_name().contains("")) {
                            Constants.NblockId = lockInfo.get(i).getUnique_id();
                        }
                    }

                    // Exactly one unlock method selects the no_power_OTG mode; any other count
                    // resets the mode.
                    if (response.getLocks().getUnlockMethod().size() == 1) {
                        Constants.OTG_TYPE_ISBLE = "no_power_OTG";
                    } else {

                        Constants.OTG_TYPE_ISBLE = "";
                    }
                } else if (response.getMessage() == 1000) {
                    MyLog.i(TAG, "");
                } else {
                    MyLog.i(TAG, "" );
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.i(TAG, "");
            }
        });
    }

    @Override
    public void getWorkMessage(int userId) {
        AccountRequest.getWorkMessage(userId, new Response.Listener<WorkMessageBean>() {
            @Override
            public void onResponse(WorkMessageBean response) {
                // Codes other than 1 are dropped without a message.
                if (1 == response.getMessage()) {
                    view.getWorkMessageSuccess(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // With no network response, such as a timeout or no connection, nothing is shown;
                // a 404 status gets a message of its own.
                if (volleyError.networkResponse != null) {
                    if (volleyError.networkResponse.statusCode == 404) {
                        showMessage("\u670d\u52a1\u5668\u7248\u672c\u65e7");
                    } else {
                        showMessage( "");
                    }
                }
            }
        });

    }

    /**
     * OTG open the door
     */
    public void openOtgDoor (UsbDeviceConnection usbdevConnection,UsbEndpoint usbEndpointWrite){
        if (usbdevConnection ==null){
            ToastUtil.showShort("");
        }else {
            // The payload starts with the OTG token held in a static field of
            // SecurityMainActivity.
            byte[] optKeyUnlock = StringUitl.addBytes(new byte[0],SecurityMainActivity.otgToken);
            optKeyUnlock = StringUitl.addBytes(optKeyUnlock,new byte[] {});
            byte[] openEncrypt = AES.Encrypt(optKeyUnlock);
            byte[] openDateBuff = new byte[16];
            // Only the first 16 bytes of the ciphertext are sent, and arraycopy throws if Encrypt
            // returns fewer than 16.
            System.arraycopy(openEncrypt, 0, openDateBuff, 0, 16);
            MyLog.i(TAG,"openDate=" + openDateBuff.length);
            // bulkTransfer blocks for up to 5000 ms and returns the number of bytes sent, or -1 on
            // failure; only the failure is reported to the user.
            int bulkTransfer = usbdevConnection.bulkTransfer(usbEndpointWrite,openDateBuff,openDateBuff.length,5000);
            if (bulkTransfer !=-1){
                MyLog.i(TAG,"已经发送开锁"+bulkTransfer);
            }else {
                ToastUtil.showShort("");
            }
        }

    }
    /**
     * OTG close the door
     */
    public void closeOtgDoor (UsbDeviceConnection usbdevConnection, UsbEndpoint usbEndpointWrite){
        if (usbdevConnection == null){
            ToastUtil.showShort("");
        }else {
            // Follows the same steps as openOtgDoor: token payload, AES encryption, the first 16
            // bytes, then a bulk transfer with a 5000 ms timeout.
            byte[] optKeyColse = StringUitl.addBytes(new byte[0],SecurityMainActivity.otgToken);
            optKeyColse = StringUitl.addBytes(optKeyColse,new byte[] {});
            byte[] colseEncrypt = AES.Encrypt(optKeyColse);
            byte[] colseDateBuff = new byte[16];
            System.arraycopy(colseEncrypt, 0, colseDateBuff, 0, 16);
            MyLog.i(TAG,"colseDate=" + colseDateBuff.length);
            int bulkTransfer = usbdevConnection.bulkTransfer(usbEndpointWrite,colseDateBuff,colseDateBuff.length,5000);
            if (bulkTransfer !=-1){
                MyLog.i(TAG,"已经发送关锁"+bulkTransfer);
            }else {
                ToastUtil.showShort("");
            }
        }

    }


    @Override
    public void showMessage(String message) {
        // Messages from this presenter are shown through the view rather than directly.
        view.showMessage(message);
    }
}
