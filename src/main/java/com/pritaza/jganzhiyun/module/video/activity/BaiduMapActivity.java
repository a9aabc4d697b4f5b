/*
 * Shows device GPS positions as map markers and opens live video for a tapped marker. A background
 * GPSRunner polls ClientJNI.getGPS every two seconds, decodes each reply into an {id string,
 * LatLng} pair, and posts only the first fix of each id to myHandler. On the main thread that
 * handler adds a marker and a text label and centres the map at zoom 18. onMarkerClick parses the
 * id back from the marker title, starts the network video and opens VideoBallPlayActivity. The
 * volatile cancelled flag, set in onDestroy, stops both the poll loop and the handler.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.video.util.Util;
import com.cyrevo.client.GPSUtils;
import com.cyrevo.omxvideo.ClientJNI;
import com.cyrevo.utils.Loger;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {

    /**
     * Volatile, so the polling thread sees the write from onDestroy on its next loop check.
     */
    private volatile boolean cancelled;
    private MapView mapView;
    private BaiduMap mapViewMap;
    private Thread requestGPS;
    private ClientJNI clientJNI;
    /**
     * Holds the ids that already have a marker; only the GPS thread reads or adds to it.
     */
    List<Integer> voideId = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("电子地图");
        mapView = findViewById(R.id.map_view);

        SDKInitializer.initialize(getApplicationContext());


        // Both guards keep a repeated initView from creating a second client or a second polling
        // thread.
        if (clientJNI == null)
            clientJNI = ClientJNI.getInstance();

        if (requestGPS == null) {
            requestGPS = new Thread(new GPSRunner());
            requestGPS.start();
        }
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // The marker methods draw on mapViewMap, which is read from the MapView here.
        mapViewMap = mapView.getMap();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();

        // The loop ends after its current sleep, and clearing the handler drops any marker
        // messages still queued.
        cancelled = true;
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * obj[0] is the id and obj[1] the LatLng; each call adds an icon marker and a label, then
     * recentres on the new point.
     */
    private void marker(Object[] obj) {
        mapViewMap.addOverlay(createOverlayOption(obj));
        mapViewMap.addOverlay(createOverlayText(obj));
        mapViewMap.setOnMarkerClickListener(this);

        LatLng latLng = (LatLng) obj[1];
        mapOverlayCenter(latLng);
    }

    private OverlayOptions createOverlayOption(Object[] obj) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
        // The title holds the id as text, and onMarkerClick parses it back into an int.
        OverlayOptions options = new MarkerOptions()
                .title(obj[0] + "")
                .position((LatLng) obj[1])
                .icon(bitmapDescriptor);

        return options;
    }

    private OverlayOptions createOverlayText(Object[] obj) {
        // The label reads "视频 " followed by the id, in magenta at font size 30, at the marker's
        // position.
        OverlayOptions options = new TextOptions()
                .fontSize(30)
                .fontColor(0xFFFF00FF)
                .text("视频 " + obj[0])
                .position((LatLng) obj[1]);
        return options;
    }

    private void mapOverlayCenter(LatLng latLng) {
        MapStatus mapstatus = new MapStatus.Builder()
                .target(latLng) //定位后中心坐标
                .zoom(18) //缩放等级
                .build();
        MapStatusUpdate mapstatusnewmapstatus = MapStatusUpdateFactory.newMapStatus(mapstatus);

        mapViewMap.setMapStatus(mapstatusnewmapstatus);
    }

    /**
     * Adds every marker in one call and centres on the first entry, so the list must not be empty.
     */
    private void markerList(List<Object[]> list) {
        List<OverlayOptions> options = new ArrayList<>();
        for (Object[] obj : list) {
            options.add(createOverlayOption(obj));
        }

        mapViewMap.addOverlays(options);

        mapViewMap.setOnMarkerClickListener(this);

        LatLng latLng = (LatLng) list.get(0)[1];
        mapOverlayCenter(latLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A title that is not numeric would throw NumberFormatException here.
        int index = Integer.valueOf(marker.getTitle());
        // The stream is started before the player screen opens, and the int id plus hardware
        // decoding are passed on as extras.
        clientJNI.startNetVideo(index, true);
        Intent intent = new Intent(getApplicationContext(), VideoBallPlayActivity.class);
        intent.putExtra("device_id", index);
        intent.putExtra("resource_name", "视频 " + index);
        intent.putExtra("hard_dec", true);
        startActivity(intent);
        return false;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_baidu_map;
    }

    private class GPSRunner implements Runnable {

        @Override
        public void run() {
            while (!cancelled) {
                // Waits 2000 ms before each poll, including the first.
                Util.msleep(2 * 1000);
                String gps = clientJNI.getGPS();

                Loger.i(" <=======RG========> " + gps);

                // This exact reply means no fix yet, so the pass is skipped.
                if ("Did not get to GPRMC".equals(gps))
                    continue;

                Object[] obj = GPSUtils.gpsDecoder(gps);
                if (obj == null)
                    continue;

                // With voideId [3], a fix for id 3 posts nothing and a fix for id 5 adds 5 and
                // posts it, so each id is drawn once, at its first position.
                if (voideId.size() > 0) {
                    boolean isNewId = true;
                    for (Integer mess : voideId) {
                        if (mess.intValue() == Integer.valueOf((String) obj[0]).intValue()) {
                            isNewId = false;
                            break;
                        }
                    }
                    if (isNewId) {
                        voideId.add(Integer.valueOf((String) obj[0]));
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", (String) obj[0]);
                        bundle.putParcelable("latlng", (LatLng) obj[1]);
                        message.setData(bundle);
                        myHandler.sendMessage(message);
                    }
                } else {
                    // When the list is empty, the first decoded id is always added and posted.
                    voideId.add(Integer.valueOf((String) obj[0]));
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", (String) obj[0]);
                    bundle.putParcelable("latlng", (LatLng) obj[1]);
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                }


            }
        }
    }

    /**
     * Bound to the main looper so the map calls run on the UI thread; dispatchMessage rebuilds the
     * {id, LatLng} pair from the Bundle.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (cancelled)
                return;
            Object[] obj = new Object[2];
            obj[0] = msg.getData().getString("id");
            obj[1] = msg.getData().getParcelable("latlng");
            marker(obj);
        }
    };
}
