/*
 * Shows the user's working areas as a two-level expandable list and returns the chosen
 * second-level area to the caller as an activity result. initView sets up the list,
 * pull-to-refresh and a wait dialog. initData sends the request, and both of its callbacks close
 * that dialog and stop the refresh spinner. A response with message 1 becomes WorkBean parents,
 * each holding WorkChildBean children. Any other message, or a request error, shows a one-button
 * notice instead. Tapping a child row, or the toolbar menu, finishes with result code 1 and the
 * extras child_id and work_name.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.WorkListAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkChildBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkListBean;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作列表
 */
public class WorkListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener {
    private WorkListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Read from the launching intent in initView and sent with every request in initData.
     */
    private int userId;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("选择工作区");
        setTbMenuTitle("重置");

        // If the caller sent no "userId" extra, this is 0, and the request is still sent with 0.
        userId = getIntent().getIntExtra("userId",0);

        mRefreshLayout = findViewById(R.id.id_refresh_layout);

        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        mRecyclerView = findViewById(R.id.id_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(manager);

        // The adapter starts with null data. Rows appear only after a successful response calls
        // setNewData.
        mAdapter = new WorkListAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Only the success and error callbacks of getUserAllWorkingArea hide this dialog.
        showWaitDialog();

        // A pull-to-refresh runs the full request again, and the result replaces the whole list.
        mRefreshLayout.setOnRefreshListener(() -> initData());
    }

    @Override
    public void initData() {
        AccountRequest.getUserAllWorkingArea(userId,bean -> {
            hideWaitDialog();
            mRefreshLayout.setRefreshing(false);
            // Message 1 is the only success code. Every other value falls through to the notice
            // dialog, and the list keeps whatever it showed before.
            if (1 == bean.getMessage()) {
                List<MultiItemEntity> list = new ArrayList<>();
                List<WorkListBean.DataBean> data = bean.getData();
                // Each top-level area is copied into a level-0 WorkBean: its id, its name and its
                // lock, switch, camera and environment counts.
                for (int i = 0; i < data.size(); i++) {
                    WorkBean level0Item = new WorkBean();
                    level0Item.setWorking_area_id(data.get(i).getWorking_area_id());
                    level0Item.setWorking_area_name(data.get(i).getWorking_area_name());
                    level0Item.setLock_num(data.get(i).getLock_num());
                    level0Item.setSwitch_num(data.get(i).getSwitch_num());
                    level0Item.setCamera_num(data.get(i).getCamera_num());
                    level0Item.setEnvironment_num(data.get(i).getEnvironment_num());

                    List<WorkListBean.DataBean.SecondAreasBean> second_areas = data.get(i).getSecond_areas();
                    // Child areas are attached with addSubItem, so they are not rows of their own.
                    // They enter the flat adapter data only while their parent is expanded.
                    for (int j = 0; j < second_areas.size(); j++) {
                        WorkChildBean second_areas_bean = new WorkChildBean();
                        second_areas_bean.setId(second_areas.get(j).getId());
                        second_areas_bean.setWorking_area_name(second_areas.get(j).getWorking_area_name());
                        second_areas_bean.setLock_num(second_areas.get(j).getLock_num());
                        second_areas_bean.setSwitch_num(second_areas.get(j).getSwitch_num());
                        second_areas_bean.setCamera_num(second_areas.get(j).getCamera_num());
                        second_areas_bean.setEnvironment_num(second_areas.get(j).getEnvironment_num());
                        level0Item.addSubItem(second_areas_bean);
                    }
                    list.add(level0Item);
                }
                // setNewData replaces the previous list, so a refresh does not duplicate areas.
                mAdapter.setNewData(list);
                // Expands only the first area so its children show at once. When the response had
                // no areas, the size check skips expand(0).
                if(mAdapter.getData().size()>0){
                    mAdapter.expand(0);
                }
            } else {
                CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
                builder.setTitle("提示").setMessage("请确认是否开放工作区功能")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        }, e -> {
            // Request failure path. It does the same cleanup as the success path, then shows a
            // different notice text.
            hideWaitDialog();
            mRefreshLayout.setRefreshing(false);
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
            builder.setTitle("提示").setMessage("请确认是否创建工作区")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // 显示
            if (!isFinishing()) {
                builder.create().show();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the flat adapter data, which includes expanded children. TYPE_LEVEL_1
        // rows are cast to WorkChildBean. Rows of any other type ignore the click.
        int type = ((MultiItemEntity) adapter.getData().get(position)).getItemType();
        if(WorkListAdapter.TYPE_LEVEL_1==type){
            WorkChildBean bean = (WorkChildBean) adapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("child_id", bean.getId());
            intent.putExtra("work_name", bean.getWorking_area_name());
            // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK. The caller receives
            // the child area's id and name.
            setResult(1 ,intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // No click handling of its own; it only passes the click to BaseActivity.
        super.onClick(view);
    }

    @Override
    protected void onClickMenu() {
        // The "重置" menu returns child_id 0 and an empty work_name with the same result code 1 as a
        // real pick. The caller can tell a reset apart only by these values.
        Intent intent = new Intent();
        intent.putExtra("child_id", 0);
        intent.putExtra("work_name", "");
        setResult(1 ,intent);
        finish();
    }
}
