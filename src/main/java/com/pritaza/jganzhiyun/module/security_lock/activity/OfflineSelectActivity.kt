/*
 * Offline-mode menu with two buttons that open the offline service screen or the offline task
 * screen, passing on the userId received from the launching intent.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo
import com.pritaza.jganzhiyun.util.Constants
import com.pritaza.jganzhiyun.util.SPUtil
import java.io.Serializable

class OfflineSelectActivity : BaseActivity() {
    private var mOfflineService: Button? = null
    private var sp: SharedPreferences? = null
    private var userId: Int? = null
    override fun initView(bundle: Bundle?) {
        setTbTitle("离线模式")

        sp = getSharedPreferences("pritaza", MODE_PRIVATE)
        // Reads the stored user object with a hard cast, which throws if nothing usable is stored
        // under that key. Its ug_name is copied into the shared Constants field.
        val userInfo = SPUtil.readObject(
            this,
            "user_info_sp", "userinfo"
        ) as UserInfo.UserBean
        Constants.ug_name = userInfo.ug_name
        mOfflineService = findViewById(R.id.id_offline_service)
        mOfflineService?.setOnClickListener(this)
        findViewById<View>(R.id.id_offline_task).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes 0.
        userId = intent.getIntExtra("userId", 0)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.id_offline_service -> {
                // setIntent replaces this activity's own intent, so the intent used on the next
                // lines is the new one being started. userId goes in as a boxed Serializable
                // rather than an int extra.
                setIntent(Intent(this, OfflineServiceActivity::class.java))
                intent.putExtra("userId", userId as Serializable?)
                startActivity(intent)
            }
            R.id.id_offline_task -> {
                setIntent(Intent(this, TaskOfflineActivity::class.java))
                intent.putExtra("userId", userId as Serializable?)
                startActivity(intent)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_offline_select
    }
}
