/*
 * Shows devices from a passed list as markers on an AMap map and opens video for an online device
 * when its info window is tapped. initView forwards onCreate to the MapView and configures the map
 * and its listeners. initData reads the server address and device list from the intent and adds
 * one marker per device with a non-zero position. Marker, info-window and map clicks share
 * mMarker, so a map tap can close the last opened window, and the activity's lifecycle callbacks
 * are forwarded to the MapView.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.video.Video4GPresent.Video4GPresent;
import com.pritaza.jganzhiyun.module.video.entity.VideoListBean;
import com.pritaza.jganzhiyun.util.MyLog;

import java.util.List;

public class VideoMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener {

    private MapView mMapView;
    private AMap aMap;
    /**
     * The last marker that was clicked or whose info window was built; onMapClick hides that
     * marker's window.
     */
    private Marker mMarker;
    private Video4GPresent mPresent;
    private UiSettings mUiSettings;
    private List<VideoListBean.DataBean.DevicesBean> deviceList;
    private String mServerIp;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTbTitle("地图显示");
        mPresent = new Video4GPresent(this);

        mMapView = findViewById(R.id.id_map);
        mMapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        aMap.setMyLocationEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);//显示比例尺
        mUiSettings.setZoomControlsEnabled(true);//显示缩放按钮
        mUiSettings.setTiltGesturesEnabled(false);//禁用手势倾斜
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//logo位置
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        // Zoom level 16 is set once; the camera moves in initData change only the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);

    }

    @Override
    public void initData() {

        mServerIp = getIntent().getStringExtra("server_ip");
        deviceList = (List<VideoListBean.DataBean.DevicesBean>) getIntent().getSerializableExtra("data");
        // Devices whose latitude or longitude is exactly 0 are skipped and get no marker.
        for (int i = 0; i < deviceList.size(); i++) {
            LatLng latLng = new LatLng(deviceList.get(i).getLatitude(), deviceList.get(i).getLongitude());
            if (0 == latLng.latitude || 0 == latLng.longitude) {
                continue;
            }
            MyLog.i(TAG, latLng + "");
            int deviceStatus = deviceList.get(i).getOnlineStatus();
            // Online status 0 gives the offline icon; any other value gives the online icon.
            int markicon = 0 == deviceStatus ? R.mipmap.icon_video_small_offline : R.mipmap.icon_video_small_online;
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(markicon);
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(imageView))//加载图标
                    .position(latLng)
                    .title(deviceList.get(i).getDevice_name())
                    .snippet(deviceList.get(i).getAddress())
                    .draggable(true);//是否可拖放
            //在地图上添加Marker，并显示
            Marker marker = aMap.addMarker(markerOption);
            markerOption.getTitle();
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            marker.showInfoWindow();// 设置默认显示一个infowinfow
            // Status must be exactly 1 to recentre; with several online devices the camera moves
            // to each in turn, so for online devices at list positions 2 and 5 the map ends
            // centred on position 5.
            if (1 == deviceStatus) {
                //在线设备：将地图中心移到该设备位置
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        MyLog.i(TAG, "onMapClick：" + latLng);
        if (mMarker != null) {
            mMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        mMarker = marker;
        MyLog.i(TAG, "onMarkerClick：" + marker.getTitle());
        // Markers with an empty title open no window.
        if (!TextUtils.isEmpty(marker.getTitle())) {
            marker.showInfoWindow();
        }
        // Returning true marks the click as handled, so the map skips its default marker-click
        // behaviour and only the code above runs.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        mMarker = marker;
        MyLog.i(TAG, "getInfoWindow：" + marker.getTitle());
        // Builds the whole window from view_infowindow, filling name from the marker title and
        // area from the snippet, which initData set to the device name and address.
        View view = getLayoutInflater().inflate(R.layout.view_infowindow, null);
        ((TextView) view.findViewById(R.id.name)).setText(marker.getTitle());
        ((TextView) view.findViewById(R.id.area)).setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        MyLog.i(TAG, "getInfoContents：" + marker.getTitle());
        // Returns null; the window's content is supplied by getInfoWindow.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MyLog.i(TAG, "onInfoWindowClick：" + marker.getTitle());
        // Devices are matched by name against the marker title; each online match before the first
        // offline one calls showVideoFunction with the server address, and the first offline match
        // shows a toast and ends the loop.
        for (int i = 0; i < deviceList.size(); i++) {
            if (marker.getTitle().equals(deviceList.get(i).getDevice_name())) {
                VideoListBean.DataBean.DevicesBean devicesBean = deviceList.get(i);
                if(0==devicesBean.getOnlineStatus()){
                    toast(getString(R.string.video_device_offline));
                    return;
                }
                mPresent.showVideoFunction(devicesBean, mServerIp);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

}
