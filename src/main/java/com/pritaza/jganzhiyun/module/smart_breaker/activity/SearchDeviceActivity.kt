/*
 * Lists devices that announce themselves over UDP as XML, and opens a device list for the one
 * tapped. initView builds the RecyclerView with SearchDeviceAdapter, starts a UdpReceive bound to
 * mHandler and shows a wait dialog. mHandler runs on the main looper; it turns each message with
 * what 17 into text and hands it to parseXMLWithPull. The parser fills udpList, which the adapter
 * shows, and hides the dialog once a new device is added. onDestroy disconnects the receiver and
 * drops queued messages, and tapping a row passes its UdpInfo to DeviceListActivity under the
 * "data" extra.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pritaza.jganzhiyun.R
import com.pritaza.jganzhiyun.module.app.BaseActivity
import com.pritaza.jganzhiyun.module.smart_breaker.adapter.SearchDeviceAdapter
import com.pritaza.jganzhiyun.module.smart_breaker.entity.UdpInfo
import com.pritaza.jganzhiyun.module.smart_breaker.util.UdpReceive

import java.io.IOException
import java.io.StringReader
import java.net.DatagramPacket

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class SearchDeviceActivity : BaseActivity() ,BaseQuickAdapter.OnItemClickListener{
    override fun getLayout(): Int {
        return  R.layout.activity_search_device
    }

    private lateinit var mAdapter:SearchDeviceAdapter
    private  lateinit var mRecyclerView:RecyclerView
    /**
     * Devices found so far, at most one per pair of ip and mac; the same list object is handed to
     * the adapter on each addition.
     */
    private lateinit var udpList: ArrayList<UdpInfo>
    private lateinit var udpReceive: UdpReceive
    /**
     * Holds the latest parsed record; it is replaced with a new object for each SERVERINFO end
     * tag, so entries already in udpList are not changed.
     */
    private  lateinit var  udpInfo: UdpInfo
    override fun initView(savedInstanceState: Bundle?) {
        setTbTitle("搜索WIFI")
        udpList = ArrayList()
        udpInfo = UdpInfo()
        mRecyclerView=findViewById(R.id.id_recycler_view);
        val layoutManager=LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.layoutManager=layoutManager;
        mAdapter= SearchDeviceAdapter();
        mRecyclerView.adapter=mAdapter;
        mAdapter.setOnItemClickListener(this)

        // The receiver gets mHandler so its packets reach handleMessage on the main thread; the
        // dialog stays up until parseXMLWithPull adds a first device or fails to parse.
        udpReceive = UdpReceive(mHandler)
        udpReceive.start()
        showWaitDialog()
    }


    /**
     * position indexes the adapter's data, which is udpList after the first setNewData call.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*,*>?, view: View?, position: Int) {
        val info=adapter?.getItem(position) as UdpInfo
        val intent = Intent(this, DeviceListActivity::class.java)
        intent.putExtra("data",info)
        startActivity(intent)
    }

    /**
     * Disconnecting first and then clearing the handler's queue keeps packets that were already
     * posted from being parsed after the activity is gone.
     */
    override fun onDestroy() {
        udpReceive.disConnectSocket()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }




    var  mHandler:Handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only messages with what 17 are treated as packets; their obj must be a
            // DatagramPacket or the cast throws.
            if (msg!=null&&(17==msg.what)){
                val packet:DatagramPacket = msg.obj as DatagramPacket
                val packetText = String(packet.data) //数据内容 using UTF-8 codepage
                Log.i(TAG,packetText)
                parseXMLWithPull(packetText)
            }
        }
    }

    /**
     * The five values are declared outside the loop, so in a packet with two SERVERINFO blocks a
     * tag missing from the second keeps the first block's text, and a tag never seen stays empty.
     */
    private fun parseXMLWithPull(result: String) {
        try {
            val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
            val xmlPullParser:XmlPullParser = factory.newPullParser()
            xmlPullParser.setInput(StringReader(result))
            var eventType:Int = xmlPullParser.eventType
            var ip: String = ""
            var port: String= ""
            var ssid: String = ""
            var mac: String = ""
            var loginid: String = ""
            while (eventType!=XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, and those events fall through both branches.
                val nodeName: String? = xmlPullParser.getName()
                Log.d(TAG, "nodeName: $nodeName")
                when (eventType) {
                    // 开始解析某个结点
                    XmlPullParser.START_TAG ->{
                        if (nodeName != null) {
                        // nextText moves the parser to the element's end tag, so the next event
                        // read after these cases follows that element.
                        when(nodeName){
                            "IP" -> { ip = xmlPullParser.nextText() }
                            "PORT" -> { port = xmlPullParser.nextText() }
                            "SSID" -> { ssid = xmlPullParser.nextText() }
                            "MAC" -> { mac = xmlPullParser.nextText() }
                            "LOGINID" -> { loginid = xmlPullParser.nextText() }
                            else->{}
                        }}
                    }
                    // 完成解析某个结点
                    XmlPullParser.END_TAG -> {
                        // TextUtils.equals accepts a null nodeName, so nameless end events are
                        // skipped here.
                        if (TextUtils.equals("SERVERINFO", nodeName)) {
                            Log.i(TAG,"IP :"+ip)
                            Log.i(TAG,"PORT:"+port)
                            Log.i(TAG,"SSID :"+ssid)
                            Log.i(TAG,"MAC :"+mac)
                            Log.i(TAG,"LOGINID :"+loginid)
                            // The receiver is disconnected as soon as one complete record has been
                            // read.
                            udpReceive.disConnectSocket()
                            udpInfo = UdpInfo()
                            udpInfo.setIP(ip)
                            udpInfo.setPORT(port)
                            udpInfo.setSSID(ssid)
                            udpInfo.setMAC(mac)
                            udpInfo.setLOGINID(loginid)
                            // A record whose ip and mac both match an existing entry is dropped,
                            // so repeated announcements from one device give one row; the same ip
                            // with another mac still adds a row.
                            if (udpList.none { it.ip == ip && it.mac == mac }){
                                udpList.add(udpInfo)
                                mAdapter.setNewData(udpList)
                                hideWaitDialog()
                            }
                        }
                    }
                    else -> {}
                }
               eventType = xmlPullParser.next()

            }
        } catch (e: XmlPullParserException) {
            // A malformed packet hides the dialog and is otherwise ignored; udpList keeps the
            // devices it already has.
            hideWaitDialog()
            e.printStackTrace()
        } catch (e: IOException) {
            hideWaitDialog()
            e.printStackTrace()
        }
    }
}
