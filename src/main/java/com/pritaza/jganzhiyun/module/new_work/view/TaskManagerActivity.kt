/*
 * Shows three TaskManagerFragment pages in a tabbed ViewPager, with tab titles taken from mTitles
 * in order. Each page gets the userId from the launching intent plus a taskType of 1, 3 and 0 for
 * the first, second and third tab. initView builds the fragments, hands them to MyPagerAdapter,
 * then links the TabLayout to the pager.
 */
package com.pritaza.jganzhiyun.module.new_work.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter
import com.pritaza.jganzhiyun.module.new_work.fragment.TaskManagerFragment
import java.util.ArrayList

class TaskManagerActivity : BaseActivity() {

    //标题
    private val mTitles = arrayOf("待审核", "已审核", "全部")

    private lateinit var listFragment: ArrayList<Fragment>

    private lateinit var mTaskFragment: TaskManagerFragment

    private lateinit var idTabLayout: TabLayout

    private lateinit var idViewPager: ViewPager

    private lateinit var vpAdapter: MyPagerAdapter

    private var userId:Int = 0

    override fun getLayout(): Int {
        return R.layout.activity_task_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTbTitle(getString(R.string.bt_task_manager))

        // A missing extra gives 0, which is still passed to every page.
        userId = intent.getIntExtra("userId", 0)
        idTabLayout = findViewById(R.id.id_tab_layout)
        idViewPager = findViewById(R.id.id_view_pager)

        listFragment = ArrayList()

        // mTaskFragment is reassigned for each page, so afterwards it points only at the third
        // fragment; the pages live in listFragment.
        mTaskFragment = TaskManagerFragment()

        var bundle = Bundle()
        bundle.putInt("userId", userId)
        bundle.putInt("taskType", 1)
        mTaskFragment.arguments = bundle

        listFragment.add(mTaskFragment)

        mTaskFragment = TaskManagerFragment()

        bundle = Bundle()
        bundle.putInt("userId", userId)
        bundle.putInt("taskType", 3)
        mTaskFragment.arguments = bundle

        listFragment.add(mTaskFragment)

        mTaskFragment = TaskManagerFragment()

        bundle = Bundle()
        bundle.putInt("userId", userId)
        bundle.putInt("taskType", 0)
        mTaskFragment.arguments = bundle

        listFragment.add(mTaskFragment)

        vpAdapter = MyPagerAdapter(supportFragmentManager, listFragment, mTitles)

        idViewPager.adapter = vpAdapter

        // The limit equals the page count of 3, so every page stays loaded instead of being
        // rebuilt when tabs change.
        idViewPager.offscreenPageLimit = listFragment.size
        //TabLayout加载viewpager
        idTabLayout.setupWithViewPager(idViewPager)
        //TabLayout选择监听
        idTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected jumps the pager to that page with no
            // animation.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.run {
                    val position = tab.position
                    idViewPager.setCurrentItem(position,false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {}
        })
    }
}
