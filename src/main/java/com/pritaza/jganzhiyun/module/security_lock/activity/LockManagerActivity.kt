/*
 * Hosts a three-page lock manager screen: a tab strip over a ViewPager holding an uncoded-lock
 * page, a coded-lock page and an all-locks page, each given the same user record from the
 * launching intent. The activity never calls into its pages directly. A search submitted from the
 * text field, or a tap on the area button, becomes a local broadcast whose action string is picked
 * by tabPosition, the index of the tab last selected. The page order in listFragment, the titles
 * in mTitles and the action chosen for each index must therefore stay aligned.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockCodeFragment
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockManagerFragment
import com.pritaza.jganzhiyun.module.security_lock.fragment.LockUnCodeFragment

class LockManagerActivity : BaseActivity(), TabLayout.OnTabSelectedListener {
    private var idBack: ImageView? = null
    private var idArea: TextView? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    /**
     * Tab labels in page order: index 0 is uncoded, 1 is coded and 2 is all locks. This matches
     * the order in which fragments are added to listFragment and the when branches that pick
     * broadcast actions.
     */
    private val mTitles = arrayOf("未编码", "已编码", "全部锁具")
    private var listFragment = ArrayList<Fragment?>()
    /**
     * Index of the selected tab. It starts at 0 because the pager opens on its first page. It
     * becomes null if onTabSelected gets a null tab; then searches are consumed without sending,
     * and area taps send nothing.
     */
    private var tabPosition: Int? = 0
    /**
     * Held in a field as well as in listFragment; it is the only page whose bundle gets no
     * code_type.
     */
    private var fragment: LockManagerFragment? = null
    private var mSearch: EditText? = null
    private var view: LinearLayout? = null

    override fun initView(bundle: Bundle?) {
        setTbVisible(false)
        view = findViewById(R.id.id_lock_manager)
        ImmersionBar.setTitleBar(this, view)
        // Hard cast: the launching intent must carry a UserInfo.UserBean under userInfo, or this
        // throws before any view is wired.
        val userBean = intent.getSerializableExtra("userInfo") as UserInfo.UserBean
        mSearch = findViewById(R.id.et_search)
        idArea = findViewById(R.id.id_area)
        idBack = findViewById(R.id.id_back)
        mTabLayout = findViewById(R.id.id_tab_layout)
        mViewPager = findViewById(R.id.id_view_pager)

        //碎片列表
        val fragment1 = LockUnCodeFragment()
        // Each code-filtered page gets its label in code_type plus the shared user record; the
        // strings equal the first two mTitles entries.
        val bd1: Bundle = Bundle()
        bd1.putString("code_type", "未编码")
        bd1.putSerializable("userInfo", userBean)
        fragment1.arguments = bd1
        listFragment.add(fragment1)
        val fragment2 = LockCodeFragment()
        val bd3: Bundle = Bundle()
        bd3.putString("code_type", "已编码")
        bd3.putSerializable("userInfo", userBean)
        fragment2.arguments = bd3
        listFragment.add(fragment2)
        fragment = LockManagerFragment()
        val bd4: Bundle = Bundle()
        bd4.putSerializable("userInfo", userBean)
        fragment!!.arguments = bd4
        listFragment.add(fragment)

        //用pagerAdapter加载 ViewPager
        val adapter = MyPagerAdapter(supportFragmentManager, listFragment, mTitles)
        mViewPager?.adapter = adapter
        //tab菜单项绑定ViewPager
        mTabLayout?.setupWithViewPager(mViewPager)
        idArea?.setOnClickListener(this)
        idBack?.setOnClickListener(this)
        mTabLayout?.addOnTabSelectedListener(this)

        //所有 Fragment 都 init
        val limit: Int = listFragment.size
        // With three pages the limit is 3, so every page is created up front and kept alive while
        // off screen, not only the neighbours of the current page.
        mViewPager?.offscreenPageLimit = limit

        //search搜索
        mSearch?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Reacts to the keyboard's search action or a hardware Enter key; anything else
                // returns false so the field handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //软件盘消失
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                    val search = mSearch?.getText().toString()
                    // Empty text still hides the keyboard and consumes the action but sends no
                    // broadcast.
                    if (!TextUtils.isEmpty(search)) {
                        if (tabPosition == null) return true
                        // Every branch sends the same search extra and only the action differs;
                        // for example, searching on the coded tab (index 1) sends
                        // LOCK_SEARCH_CODE.
                        when (tabPosition) {
                            0 -> {//未编码
                                val intent = Intent("com.example.onlock.application.LOCK_SEARCH_NUCODE")
                                intent.putExtra("search", search)
                                LocalBroadcastManager.getInstance(this@LockManagerActivity)
                                    .sendBroadcast(intent)
                            }
                            1 -> {    //已编码
                                val intent = Intent("com.example.onlock.application.LOCK_SEARCH_CODE")
                                intent.putExtra("search", search)
                                LocalBroadcastManager.getInstance(this@LockManagerActivity)
                                    .sendBroadcast(intent)
                            }
                            2 -> { //全部
                                val intent = Intent("com.example.onlock.application.LOCK_SEARCH_ALL")
                                intent.putExtra("search", search)
                                LocalBroadcastManager.getInstance(this@LockManagerActivity)
                                    .sendBroadcast(intent)
                            }
                        }
                    }
                    return true
                }
                return false
            }
        })
    }

    override fun onClick(v: View) {
        // Base handling runs first; initView registers this activity for the area and back
        // buttons.
        super.onClick(v)
        when (v.id) {
            R.id.id_back -> finish()
            R.id.id_area -> {//区域管理
                // Area taps carry no extras; the action alone, chosen by tabPosition as in the
                // search handler, tells which page is meant.
                when (tabPosition) {
                    0 -> {//未编码
                        val intent1 = Intent("com.example.onlock.application.LOCK_MANAGER_UNCODE")
                        LocalBroadcastManager.getInstance(this@LockManagerActivity)
                            .sendBroadcast(intent1)
                    }
                    1 -> {    //已编码
                        val intent2 = Intent("com.example.onlock.application.LOCK_MANAGER_CODE")
                        LocalBroadcastManager.getInstance(this@LockManagerActivity)
                            .sendBroadcast(intent2)
                    }
                    2 -> { //全部
                        val intent3 = Intent("com.example.onlock.application.LOCK_MANAGER_ALL")
                        LocalBroadcastManager.getInstance(this@LockManagerActivity)
                            .sendBroadcast(intent3)
                    }
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_lock_manager
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tabPosition = tab?.position
        if (tabPosition == null)    return
        // Jumps without animation to the page matching the tab; when the change came from a swipe,
        // the pager is already on that page.
        mViewPager?.setCurrentItem(tabPosition!!, false)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

}
