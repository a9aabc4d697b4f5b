/*
 * Lists the Wi-Fi networks a device reports and lets the user send it a new network name and
 * password. The device's address and port come from the UdpInfo passed in the intent as "data".
 * initView stores that info and sets up the list, and initData then reads both, so initView must
 * run first. initData fetches wifis.xml and turns each usable network name into a UdpInfo row.
 * Tapping a row opens a credentials dialog whose confirm button checks the input and calls
 * postUpdateSsid, which posts a form to postctrl.htm through a request queue that onDestroy stops.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SearchDeviceAdapter
import com.pritaza.jganzhiyun.module.smart_breaker.entity.UdpInfo
import com.pritaza.jganzhiyun.net.AccountRequest
import com.pritaza.jganzhiyun.widget.CustomDialog

import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONException
import org.json.JSONObject

class DeviceListActivity : BaseActivity(),BaseQuickAdapter.OnItemClickListener {

    private lateinit var idNetName: TextView
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Device info from the intent; its ip and port build both request URLs and its loginid titles
     * the dialog.
     */
    private lateinit var udpData: UdpInfo
    /**
     * Rebuilt from scratch on each successful list response, so earlier results never carry over.
     */
    private lateinit var wifiList: ArrayList<UdpInfo>
    private lateinit var mAdapter: SearchDeviceAdapter
    /**
     * Created on the first postUpdateSsid call and reused after that; null until then and again
     * after onDestroy.
     */
    private var requestQueue: RequestQueue? = null
    override fun getLayout(): Int = R.layout.activity_device_list2

    /**
     * Stops the queue so pending responses are not delivered to a finished activity, then clears
     * it.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    override fun initView(bundle: Bundle?) {
        udpData = intent.getSerializableExtra("data") as UdpInfo
        idNetName = findViewById(R.id.id_internet_name)
        // Shows the loginid from the intent until the list response replaces it with the device's
        // current network.
        idNetName.text = udpData.loginid
        mRecyclerView = findViewById(R.id.id_recycler_view)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        mAdapter = SearchDeviceAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)

    }

    override fun initData() {
        showWaitDialog()
        val url = "http://${udpData.ip}:${udpData.port}/wifis.xml"
        AccountRequest.getWifiList(url,
            Response.Listener {
                hideWaitDialog()

                try {
                // Turns Java-style escape sequences in the raw body into real characters so that
                // JSONObject can parse it.
                val string = StringEscapeUtils.unescapeJava(it)
                val jsonObject = JSONObject(string)
                val code = jsonObject.getString("code")
                // Only the code "0" counts as success; any other code shows the failure toast and
                // leaves the list unchanged.
                if (TextUtils.equals("0", code)){
                    val curwifi = jsonObject.getString("curwifi")
                    idNetName.text = curwifi
                    wifiList = ArrayList()
                    val jsonArray = jsonObject.getJSONArray("data")
                    for (i in 0 until jsonArray.length()){
                        val objItem = jsonArray.getJSONObject(i)
                        val wifiName = objItem.getString("wifi")
                        // Skips empty names and any name containing the literal text "x00", so
                        // neither becomes a row.
                        if (wifiName.contains("x00") || TextUtils.isEmpty(wifiName)){
                            continue
                        }
                        // Each network becomes a UdpInfo whose loginid holds the network name,
                        // which onItemClick reads back.
                        val udpInfo = UdpInfo()
                        udpInfo.loginid = wifiName
                        wifiList.add(udpInfo)
                    }
                    mAdapter.setNewData(wifiList)

                }else{
                    toast("获取WIFI失败")
                }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    toast("获取WIFI失败")
                }
            },
            Response.ErrorListener {
                toast("网络异常")
                hideWaitDialog()
            }
        )
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The tapped row's UdpInfo supplies the network name that is prefilled in the dialog.
        val data: UdpInfo = adapter?.getItem(position) as UdpInfo
        val wifiName = data.loginid
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.dialog_set_wifi, null)
        val idWifiName = inflate.findViewById<TextView>(R.id.id_wifi_name)
        val idWifiPwd = inflate.findViewById<EditText>(R.id.id_wifi_pwd)
        idWifiName.text = wifiName.toString()
        val builder: CustomDialog.Builder = CustomDialog.Builder(this)
        builder.setTitle("当前连接WIFI：${udpData.loginid}")
            .setContentView(inflate)
            .setPositiveButton("确定",
                DialogInterface.OnClickListener { dialog, which ->
                    val mWifiName = idWifiName.text.toString().trim()
                    val mWifiPwd = idWifiPwd.text.toString().trim()
                    // An empty name stops the handler before any request is sent or the dialog is
                    // dismissed.
                    if (TextUtils.isEmpty(mWifiName)){
                        toast("请输入WIFI名称")
                        return@OnClickListener
                    }
                    val pwdLen = mWifiPwd.length
                    // The trimmed password must be 8 to 18 characters long: 7 is rejected and 18
                    // is accepted.
                    if (pwdLen < 8 || pwdLen > 18){
                        toast("密码不能少于8位或大于18位")
                        return@OnClickListener
                    }
                    // The wait dialog is shown here and hidden by postUpdateSsid's success or
                    // error listener.
                    showWaitDialog()
                    val url = "http://${udpData.ip}:${udpData.port}/postctrl.htm"
                    postUpdateSsid(this@DeviceListActivity, url, mWifiName, mWifiPwd)
                    dialog.dismiss()
                })
            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
        builder.create().show();
    }

    private fun postUpdateSsid(
        context: Context,
        url: String,
        mWifiName: String,
        mWifiPwd: String
    ) {
        // Reuses the stored queue, or creates one and stores it so that onDestroy can stop it.
        val mQueue = requestQueue ?: Volley.newRequestQueue(context).also { requestQueue = it }
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener {
                try {
                    hideWaitDialog()
                    val jsonObject = JSONObject(it)
                    val code = jsonObject.getString("code")
                    // On success a confirmation toast is shown; otherwise the toast shows the
                    // device's "message" text.
                    if (TextUtils.equals("0", code)){
                        toast("设备WIFI更换成功")
                    }else{
                        toast(jsonObject.getString("message"))
                    }
                } catch (e: JSONException) {
                    // A body that cannot be parsed is only logged; the wait dialog has already
                    // been hidden at the top of the try.
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
                hideWaitDialog()
                Log.i(TAG, it.toString())
            }) {
            // Sent as form fields: CMD names the operation, the old ssid and password are sent
            // empty, and ssid and pwd carry the trimmed input.
            override fun getParams(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                map["oldpwd"] = ""
                map["oldssid"] = ""
                map["CMD"] = "SETWIRELESS"
                map["ssid"] = mWifiName
                map["pwd"] = mWifiPwd
                return map
            }

            // Sets the form-encoded Content-Type so the params above are sent as a URL-encoded
            // body.
            override fun getHeaders(): Map<String, String> {
                val headParam: MutableMap<String, String> = HashMap()
                headParam["Content-Type"] = "application/x-www-form-urlencoded"
                return headParam
            }
        }
        mQueue.add(stringRequest)
    }



}
