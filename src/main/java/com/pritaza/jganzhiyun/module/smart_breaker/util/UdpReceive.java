/*
 * Runs a background thread that binds a UDP socket on port 9898 and forwards every received
 * datagram to an Android Handler as a message with what set to 17. The loop runs until receive
 * throws, which disConnectSocket causes by closing the socket from another thread; a failed bind
 * ends the thread at once.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpReceive extends Thread {
    private final String TAG = getClass().getSimpleName();
    private Handler handler;

    /**
     * Volatile so a close from another thread sees the socket the receiver thread stored.
     */
    private volatile DatagramSocket datagramSocket;

    private DatagramPacket datagramPacket;

    public UdpReceive(Handler handler){
        this.handler = handler;
    }

    @Override
    public void run() {
        //接收包大小
            byte receiveByte[] = new byte[1024];
            //创建一个数据包接受到对象
            try {
                DatagramSocket socket = new DatagramSocket(9898);
                datagramSocket = socket;
                datagramPacket = new DatagramPacket(receiveByte, receiveByte.length);
                //接收数据包
                try {
                    while (true){
                        // A new 1024-byte buffer per packet stops each handed-off packet from
                        // being overwritten by the next receive; longer datagrams are truncated to
                        // 1024 bytes.
                        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                        socket.receive(packet);
                        Message message = Message.obtain();
                        //17: 收到UDP数据
                        message.what = 17;
                        message.obj = packet;
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    Log.i(TAG, "数据接收错误");
                    disConnectSocket();
                    e.printStackTrace();
                }
            } catch (SocketException e) {
                Log.i(TAG, "检查是否连接断路器热点");
                disConnectSocket();
                e.printStackTrace();
            }
    }
    public synchronized void disConnectSocket(){
        try{
            if (datagramSocket!=null){
                datagramSocket.close();
                datagramSocket = null;
            }
            if (datagramPacket !=null){
                datagramPacket = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
