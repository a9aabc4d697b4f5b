/*
 * Lists the inspection tasks of one user, optionally narrowed to a single electrical box picked
 * from a menu dialog. initData takes the user id from the intent and loads tasks with the box id
 * still at its default of 0; choosing a box in etcListDialog stores its id and reloads.
 * Pull-to-refresh and a result code of 1 from OpenCloseOperationActivity both reload with the
 * stored ids, so the chosen filter persists. Tapping a task passes it and the user id to that
 * activity.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.security_lock.adapter.OpenCloseListAdapter;
import com.pritaza.jganzhiyun.module.security_lock.adapter.OpenCloseNameAdapter;
import com.pritaza.jganzhiyun.module.security_lock.entity.EtcInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskListInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.nicedialog.BaseNiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.NiceDialog;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewConvertListener;
import com.pritaza.jganzhiyun.widget.nicedialog.ViewHolder;

import java.util.List;

/**
 * 巡检任务
 */
public class OpenCloseListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private OpenCloseListAdapter openCloseAdapter;
    /**
     * Last successful task list; its size goes into the toolbar title.
     */
    private List<TaskListInfo.DataBean> mData;  //总数据
    private int mUserId;
    /**
     * Box filter sent with every task request; it is 0 until a box is chosen and is never reset
     * afterwards.
     */
    private int mEtcId;

    @Override
    protected int getLayout() {
        return R.layout.activity_open_close;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbMenuTitle(getString(R.string.security_lock_menu));
        mRefreshLayout = findViewById(R.id.id_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.id_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        openCloseAdapter = new OpenCloseListAdapter();
        recyclerView.setAdapter(openCloseAdapter);
        openCloseAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the current user and box ids, so a refresh keeps the selected filter.
                electricityPlaceTaskList(mUserId,mEtcId);
            }
        });
    }

    @Override
    public void initData() {
        // Defaults to 0 when the intent has no userId extra.
        mUserId = getIntent().getIntExtra("userId",0);
        showWaitDialog();
        electricityPlaceTaskList(mUserId,mEtcId);

    }

    /**
     * 有置管状态的电气箱管理列表
     */
    private void electricityPlaceTaskList(int userId,int etcId) {
        AccountRequest.electricityPlaceTaskList(userId, etcId, new Response.Listener<TaskListInfo>() {

            @Override
            public void onResponse(TaskListInfo response) {
                hideWaitDialog();
                // Both callbacks clear the wait dialog and the refresh spinner, whichever one
                // started the request.
                mRefreshLayout.setRefreshing(false);
                if (response.getMessage() == 1) {
                    mData = response.getData();
                    // The title becomes the task-list label with the count, e.g. 4 tasks gives
                    // label(4), replacing the box title set when a box was picked.
                    setTbTitle(getString(R.string.security_lock_task_list)+"("+mData.size()+")");
                    openCloseAdapter.setNewData(mData);
                } else if (response.getMessage() == 1000) {
                    // An expired login only shows a toast here; the list is left as it was.
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                hideWaitDialog();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 点击menu显示电气箱名称列表
     */
    @Override
    protected void onClickMenu() {
        // The wait dialog is hidden in the callbacks of selectOpenCloseList before the picker
        // opens.
        showWaitDialog();
        selectOpenCloseList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TaskListInfo.DataBean data = (TaskListInfo.DataBean) adapter.getItem(position);
        Intent intent = new Intent(this,OpenCloseOperationActivity.class);
        // DataBean is put in as an extra, so it must be Serializable or Parcelable.
        intent.putExtra("data",data);
        intent.putExtra("userId",mUserId);
        // Request code 0 is what onActivityResult checks for.
        startActivityForResult(intent,0);
    }

    /**
     * 电气箱列表查询
     */
    public void selectOpenCloseList() {
        // Fetches the user's boxes; only a code 1 response opens the picker dialog.
        AccountRequest.getElectricityPlace(mUserId, new Response.Listener<EtcInfo>() {
            @Override
            public void onResponse(EtcInfo response) {
                hideWaitDialog();
                if (response.getMessage() == 1) {
                    List<EtcInfo.DataBean> etcData = response.getData();
                    etcListDialog(etcData);
                } else if (response.getMessage() == 1000) {
                    toast("登录信息失效，请重新登录");
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * 选择巡点的列表对话框
     */
    public void etcListDialog(final List<EtcInfo.DataBean> etcData){
        // The picker is built from dialog_lock_open_list; convertView binds the box list and the
        // cancel button to the dialog's view.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_lock_open_list)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        RecyclerView recyclerView = holder.getView(R.id.id_recycler_view);
                        recyclerView.setLayoutManager(new LinearLayoutManager(OpenCloseListActivity.this));
                        final OpenCloseNameAdapter adapter = new OpenCloseNameAdapter();
                        recyclerView.setAdapter(adapter);
                        adapter.setNewData(etcData);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                EtcInfo.DataBean etcInfo = (EtcInfo.DataBean) adapter.getItem(position);
                                showWaitDialog();
                                // The id is stored before the request so that later refreshes and
                                // returns from the operation screen reuse this box.
                                mEtcId = etcInfo.getEleId();
                                // This interim title uses the box's own task count until a
                                // successful response replaces it.
                                setTbTitle(etcInfo.getElectricityName() + "(" + etcInfo.getTaskNum() + ")");
                                electricityPlaceTaskList(mUserId,mEtcId);
                                // The dialog closes right away; the request result arrives through
                                // the callbacks of electricityPlaceTaskList.
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.id_btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setMargin((int)getResources().getDimension(R.dimen.x40))
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child must return an Intent with its result, or no reload happens even for result
        // code 1.
        if(data == null) return;
        if(requestCode == 0 && 1 == resultCode){
            // Reloads with the current user and box ids.
            electricityPlaceTaskList(mUserId,mEtcId);
        }
    }
}
