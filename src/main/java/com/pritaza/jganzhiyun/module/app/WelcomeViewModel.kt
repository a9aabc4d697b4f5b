/*
 * Runs a login through AccountRequest and exposes the outcome as LiveData. The value is UserInfo
 * on success and null on error.
 */
package com.pritaza.jganzhiyun.module.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Response
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo
import com.pritaza.jganzhiyun.net.AccountRequest

class WelcomeViewModel :ViewModel(){
    private var userInfo = MutableLiveData<UserInfo?>()

    /**
     * Each call sends a new request but returns the same LiveData, so observers see the latest
     * response.
     */
    fun  checkPwd(userName:String,passWord:String,uuid:String,version:String):LiveData<UserInfo?>{
        AccountRequest.login(userName,passWord,uuid,version,Response.Listener<UserInfo> {
            userInfo.value = it
        }, Response.ErrorListener {
            userInfo.value = null
        })
        return userInfo
    }
}
