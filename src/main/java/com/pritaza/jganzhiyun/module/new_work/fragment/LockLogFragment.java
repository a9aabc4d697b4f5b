/*
 * Shows a paged list of lock operation logs for one working area and lets the user attach a photo
 * to a log entry. Paging uses one page counter: refresh resets it to 1, load-more increments it,
 * and loadMoreFailed rolls it back when a later page fails. Tapping a row stores that entry in
 * logsBean, logId and imgUrl and opens a details dialog. The dialog's upload button checks that
 * the current time lies within the task's start and end, then requests storage and camera
 * permissions. Once they are granted, the system camera writes temp.png at the external storage
 * root; onActivityResult compresses that file, and uploadImage posts it under the stored logId,
 * writing the returned image URL back into the stored entry.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.new_work.adapter.WorkLogLockAdapter;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkAreaLockLogInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;
import com.pritaza.jganzhiyun.widget.RuntimeRationale;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class LockLogFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private int userId;
    private int workingAreaId;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private WorkLogLockAdapter mAdapter;
    private int page = 1;
    /**
     * The details dialog built last; it is cancelled before a new one is created, so repeated taps
     * do not stack dialogs from this fragment.
     */
    private CustomDialogSingle dialogs;
    private int mPosition; //当前正在上传日志的位置
    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    private int REQ_CODE = 0;
    /**
     * onItemClick sets these fields and uploadImage reads them after the camera returns, so they
     * always describe the entry tapped last.
     */
    private int logId;
    private String imgUrl;
    /**
     * The tapped entry object itself; a successful upload updates its img_url in place.
     */
    private WorkAreaLockLogInfo.LogsBean logsBean;

    @Override
    public void initView(View layoutView) {

        userId = getArguments().getInt("userId");
        workingAreaId = getArguments().getInt("workingAreaId");

        mRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById( R.id.id_refresh_layout);

        mRecyclerView = (RecyclerView) layoutView.findViewById( R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( mContext );
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new WorkLogLockAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            requestLockLogInfo();
        });

    }

    @Override
    public void initData() {

        showWaitDialog();
        requestLockLogInfo();

    }

    //请求锁日志数据
    private void requestLockLogInfo() {

        // Paging follows the same rules as the other log lists: an empty later page ends load-more
        // without rolling page back, and page 1 replaces the list.
        AccountRequest.getWorkingAreaLockLog(userId, page, 0, workingAreaId, new Response.Listener<WorkAreaLockLogInfo>() {
            @Override
            public void onResponse(WorkAreaLockLogInfo info) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (info.getMessage() == 1) {
                    List<WorkAreaLockLogInfo.LogsBean> list = info.getLogs();

                    if (page > 1 && (list == null || list.size() <= 0)){
                        toast("无更多内容");
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    if (page > 1) {
                        //加载更多
                        mAdapter.addData(list);
                        mAdapter.loadMoreComplete();
                    } else {
                        //刷新数据
                        mAdapter.setNewData(list);
                    }
                } else if (info.getMessage() == 1000) {
                    toast("登录信息已失效，请重新登录");
                    // Each failure path, unlike success, goes through loadMoreFailed, so a failed
                    // later page is rolled back.
                    loadMoreFailed();
                } else {
                    toast("请求失败");
                    loadMoreFailed();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                loadMoreFailed();
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
            }
        });


    }

    /**
     * Only load-more requests are rolled back: page drops by one and the adapter shows its failure
     * state. For example, a failed page 4 returns page to 3; a failed page 1 needs no rollback.
     */
    private void loadMoreFailed() {
        if (page > 1) {
            page--;
            mAdapter.loadMoreFail();
        }
    }

    //请求读写及相机权限
    private void requestWritePermission() {
        // Storage and camera permissions are requested together. onGranted continues to the
        // camera, while onDenied only shows a message.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //获取成功
                        initPermissionGranted(permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        toast("权限申请失败");
                    }
                }).start();
    }

    /**
     * Reached once the permissions are granted. It builds the output URI first, so the camera
     * writes the photo to the same temp.png that onActivityResult later reads.
     */
    @Override
    public void initPermissionGranted(List<String> permissions) {

        //创建拍照存储的图片文件
        Uri uri = getUriForFile(getActivity());
        //跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//图片输出地址设为之前创建的uri
        MyLog.i(TAG, "图片路径：" + uri.toString());
        // If no activity can handle the capture intent, nothing is started and no message is
        // shown.
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {//resolveActivity:返回可以处理此Intent的Activity（优先选择设为默认打开方式的）
            startActivityForResult(intent, REQ_CODE);//调用系统相机拍照
        }

    }

    //获取正确的文件URI
    private Uri getUriForFile(Context context) {
        if (context  == null) {
            throw  null ;
        }
        String fileName = "/temp.png";
        //创建拍摄图片的存储位置，即sd卡根目录
        File captureFilePath = new File(Environment.getExternalStorageDirectory(),fileName);
        // On Android N and later, the file is exposed as a content URI under the authority package
        // name plus ".provider"; earlier versions use a plain file URI.
        return  (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(context.getApplicationContext(), requireActivity().getPackageName() + ".provider", captureFilePath) : Uri.fromFile(captureFilePath);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        logsBean = (WorkAreaLockLogInfo.LogsBean) adapter.getItem(position);

        View popupWindow = LayoutInflater.from(requireActivity()).inflate(R.layout.log_info_dialog, null);
        TextView tvTaskExecutor = popupWindow.findViewById(R.id.tv_task_executor);
        TextView tvTaskName = popupWindow.findViewById(R.id.tv_task_name);
        TextView tvLockName = popupWindow.findViewById(R.id.tv_lock_name);
        TextView tvKeyName = popupWindow.findViewById(R.id.tv_key_name);
        TextView tvOperationType = popupWindow.findViewById(R.id.tv_operation_type);
        TextView tvState = popupWindow.findViewById(R.id.tv_state);
        TextView tvOperationTime = popupWindow.findViewById(R.id.tv_operation_time);
        TextView tvUploadTime = popupWindow.findViewById(R.id.tv_upload_time);


        mPosition = position;
        tvTaskExecutor.setText(logsBean.getLogs_user_name());
        tvTaskName.setText(logsBean.getTask_name());
        tvLockName.setText(logsBean.getLogs_locks_name());
        tvKeyName.setText(logsBean.getLogs_keys_name());
        tvOperationType.setText(logsBean.getLogs_task_type());
        tvState.setText(logsBean.getLogs_status());
        tvOperationTime.setText(logsBean.getOperation_time());
        tvUploadTime.setText(logsBean.getLogs_upload_time());

        // These values are kept in fields because the upload happens later, after the camera
        // activity returns, and only these fields tie the photo to this entry.
        logId = logsBean.getLogs_id();
        imgUrl = logsBean.getImg_url();
        String taskStartTime = logsBean.getTask_start_time();
        String taskEndTime = logsBean.getTask_end_time();

        if (dialogs != null) dialogs.cancel();
        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(requireActivity());
        builder.setTitle("日志详情")
                .setContentView(popupWindow)
                .setPositiveButton("关 闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(imgUrl) ? "上传照片" : "重新上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A missing start or end time blocks the upload and leaves the dialog
                        // open.
                        if(TextUtils.isEmpty(taskStartTime) || TextUtils.isEmpty(taskEndTime)){//任务时间缺失
                            toast("任务时间错误");
                        }else {//判断当前时间是否在计划时间范围之间
                            String currTime = DateUtil.getCurrentDate();
                            // Only -1 against the start counts as not yet started, and only 1
                            // against the end counts as expired. Equal times, returned as 0, pass
                            // on either bound.
                            int startResult = DateUtil.compareDate(currTime, taskStartTime);
                            if (-1 == startResult) {
                                toast("任务未开始");
                                return;
                            }
                            int endResult = DateUtil.compareDate(currTime, taskEndTime);
                            if (1 == endResult) {
                                toast("任务已过期");
                                return;
                            }
                            // The dialog closes only on this path; the early returns above leave
                            // it open.
                            requestWritePermission();//需要读写权限
                            dialog.dismiss();
                        }
                    }
                });
        dialogs = builder.create();
        // The dialog is not shown while the hosting activity is finishing.
        if (!requireActivity().isFinishing()) {
            dialogs.show();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Advancing page here makes the response append rather than replace; if the request fails,
        // loadMoreFailed steps it back.
        page++;
        requestLockLogInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request with an OK result is handled. No wait dialog exists before this
        // point, so a cancelled capture leaves nothing to hide.
        if(requestCode == REQ_CODE && resultCode == Activity.RESULT_OK){
            showWaitDialog("正在上传图片...");
            try {
                // This is the same path getUriForFile built, because the camera wrote the photo
                // there instead of returning it in the intent.
                String path = Environment.getExternalStorageDirectory()+"/temp.png";
                MyLog.i(TAG, "图片："+path);
                File file = new File(path);
                Compressor compressor = new Compressor(requireActivity());
                // file is replaced by the compressed file that Compressor returns, and that path
                // is the one uploaded.
                file = compressor.compressToFile(file);
                uploadImage(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                hideWaitDialog();
                // An IOException here ends the flow: the dialog is hidden and nothing is uploaded.
                toast("图片处理失败");
            }
        }
    }

    private void uploadImage(String path) {
        // The upload is tied to the entry through logId, which was saved when the row was tapped.
        AccountRequest.uploadLogImg(userId, logId, path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideWaitDialog();
                toast("图片上传失败");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                hideWaitDialog();
                // The body is read once as a string. It is expected to be JSON with a message
                // field, a data object holding img_url on success, and messageText otherwise.
                String strResult = response.body().string();
                MyLog.i(TAG, "JSON："+strResult);
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    // getString turns the message into a string, so a server value of 1 matches
                    // whether it is sent as a number or as a string.
                    if (TextUtils.equals("1", jsonObject.getString("message"))) {
                        toast("上传成功");
                        String data = jsonObject.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String img_url = dataObj.getString("img_url");
                        // Updating the stored entry makes a later tap on the same row show the
                        // re-upload label.
                        logsBean.setImg_url(img_url);
                    } else {
                        toast(jsonObject.getString("messageText"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("上传失败");
                }
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }
}
