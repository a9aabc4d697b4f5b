/*
 * Shows a paged list of environment log entries for one user and working area, loaded through
 * AccountRequest.environmentLogList. One page counter drives the whole flow. Pull-to-refresh
 * resets it to 1, and the adapter's load-more callback increments it. requestInfraredLogInfo uses
 * it both as the request parameter and to choose between replacing and appending rows. A failed
 * load-more rolls the counter back, so the next attempt asks for the same page again.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.new_work.adapter.InfraredLogAdapter;
import com.pritaza.jganzhiyun.module.new_work.entity.InfraredLogBean;
import com.pritaza.jganzhiyun.net.AccountRequest;

import java.util.List;

public class InfraredLogFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private int userId;
    private int workingAreaId;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private InfraredLogAdapter mAdapter;
    /**
     * 1-based index of the page last requested; a value above 1 means the pending response belongs
     * to a load-more.
     */
    private int page = 1;

    @Override
    public void initView(View layoutView) {

        // Both ids come from the fragment arguments, so getArguments() must be non-null; a missing
        // key reads as 0.
        userId = getArguments().getInt("userId");
        workingAreaId = getArguments().getInt("workingAreaId");

        mRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById( R.id.id_refresh_layout);

        mRecyclerView = (RecyclerView) layoutView.findViewById( R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( mContext );
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new InfraredLogAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Binds load-more to this list, so scrolling to the end calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mRefreshLayout.setOnRefreshListener(() -> {
            // A refresh restarts at the first page, so the response replaces the list instead of
            // appending to it.
            page = 1;
            requestInfraredLogInfo();
        });

    }

    @Override
    public void initData() {

        // Whichever request callback fires hides this dialog again.
        showWaitDialog();
        requestInfraredLogInfo();

    }

    //请求日志数据
    private void requestInfraredLogInfo() {

        AccountRequest.environmentLogList(userId, page, workingAreaId, new Response.Listener<InfraredLogBean>() {
            @Override
            public void onResponse(InfraredLogBean info) {
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                if (info.getMessage() == 1) {
                    List<InfraredLogBean.DataBean> list = info.getData();
                    // A null or empty page past the first means there are no more rows.
                    // loadMoreEnd marks the end, and the early return keeps page at its advanced
                    // value; for example, an empty page 3 leaves page at 3.
                    if (page > 1 && (list == null || list.size() <= 0)){
                        toast("无更多内容");
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    // Page 1 replaces the adapter contents, even with a null list. Later pages
                    // append and then finish the load-more spinner.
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
                } else {
                    toast("请求失败");
                }
                // For any message other than 1 during a load-more, page is stepped back. For
                // example, if page 3 fails, page returns to 2 and the next onLoadMoreRequested
                // asks for 3 again.
                if (info.getMessage() != 1 && page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                mRefreshLayout.setRefreshing(false);
                hideWaitDialog();
                // A network failure on page 1 leaves page at 1; only load-more failures are rolled
                // back and reported to the adapter.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }
        });


    }

    @Override
    public void onLoadMoreRequested() {
        // Advance first: requestInfraredLogInfo reads page both to fetch and to decide append
        // versus replace.
        page++;
        requestInfraredLogInfo();
    }

    @Override
    protected int getLayout() {
        // This layout supplies the id_refresh_layout and id_recycler_view views that initView
        // looks up.
        return R.layout.activity_recycler_view;
    }
}
