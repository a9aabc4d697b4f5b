/*
 * Shows the open/close lock steps of one task as a single ViewPager page and hands the task back
 * to the caller when the screen closes. initView reads the task and user id from the launching
 * Intent and passes both to one OperationListFragment as arguments. onBackPressed then asks that
 * same fragment whether its steps are done before returning the task.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.security_lock.adapter.MyViewPagerAdapter
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskListInfo
import com.pritaza.jganzhiyun.module.security_lock.fragment.OperationListFragment

/**
 * @description 开/关锁操作步骤列表
 */
class OpenCloseOperationListActivity : BaseActivity() {
    private lateinit var mData: TaskListInfo.DataBean
    private lateinit var listFragment: ArrayList<Fragment>
    private lateinit var fragment: OperationListFragment
    private lateinit var vpAdapter:MyViewPagerAdapter

    //view
    private lateinit var idViewPager:ViewPager

    //data
    private var mUserId: Int = 0 //登录id


    override fun getLayout(): Int {
        return R.layout.activity_open_close_list
    }

    override fun initView(bundle: Bundle?) {
        setTbTitle(getString(R.string.security_lock_operation_info))
        // The launching Intent must carry a TaskListInfo.DataBean under the key "data".
        mData = intent.getSerializableExtra("data") as TaskListInfo.DataBean
        mUserId = intent.getIntExtra("userId",0)
        listFragment = ArrayList()

        idViewPager = findViewById(R.id.id_view_pager)
        //开/关锁 操作
        fragment = OperationListFragment()
        // The fragment arguments reuse the Intent's keys, "data" and "userId".
        val bundle = Bundle()
        bundle.putSerializable("data", mData)
        bundle.putInt("userId", mUserId)
        fragment.arguments= bundle
        listFragment.add(fragment)
        vpAdapter = MyViewPagerAdapter(this.supportFragmentManager,listFragment)
        idViewPager.adapter = vpAdapter

    }

    override fun onClick(view: View) {
        when (view.id) {
            // The toolbar back button goes through onBackPressed, so both ways out return the task
            // result.
            R.id.toolbar_back_all ->onBackPressed()

        }
    }

    override fun onBackPressed() {
        if (fragment.onFinishStep()) {
            //步骤已完成时把状态置为"3"
            mData.status = "3"
        }
        // The task, with any status change, goes back in the activity's own Intent and is returned
        // with result code 1 under "data".
        intent.putExtra("data", mData)
        setResult(1, intent)
        finish()
    }
}
