/*
 * Shows an AMap map with the device location drawn as a custom icon, and lets the user drop points
 * by tapping the map. Each tap adds a red marker and appends its coordinate to latLngList, and
 * tapping a marker removes both the marker and the matching entry. Every location update recenters
 * the camera at zoom 16 and draws a polyline through the stored points in tap order. The MapView's
 * create, resume, pause, save and destroy calls are forwarded from the activity's own lifecycle
 * callbacks.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.LatLngInfo;
import com.pritaza.jganzhiyun.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 电箱位置  定位打点
 */
public class SmartBreakerMapActivity extends BaseActivity implements
        AMap.OnMyLocationChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener {

    private AMap aMap;
    private MyLocationStyle myLocationStyle;

    /**
     * Points kept in tap order; in the polyline the first point is colored red, the second blue
     * and the rest green.
     */
    private List<LatLngInfo> latLngList = new ArrayList<>();

    private TextView idAddress;
    private MapView mMapView;

    private int workingAreaId;

    @Override
    protected int getLayout() {
        return R.layout.activity_base_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.smart_breaker_map));
        Intent intent = getIntent();
        // A missing extra yields 0.
        workingAreaId = intent.getIntExtra("workingAreaId", 0);
        idAddress = findViewById(R.id.id_current_address);
        mMapView = findViewById(R.id.id_map);
        //在activity执行onCreate()时，执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        // The map is only fetched and configured while aMap is unset.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // 设置定位的位置样式
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标
            // A fully transparent stroke and fill, plus zero stroke width, hide the accuracy
            // circle around the location icon.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0)); // 设置圆形的填充颜色
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置。
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位
            aMap.setOnMyLocationChangeListener(this);// 绑定定位信息更新监听
            aMap.setOnMapClickListener(this);
            aMap.setOnMarkerClickListener(this);
        }
    }

    /**
     * 画线
     */
    private void addPolylinesWithColors() {
        List<Integer> colorList = new ArrayList<Integer>();
        PolylineOptions mPolylineOptions = new PolylineOptions();
        // 折现的宽度
        mPolylineOptions.width(8);
        // colorValues takes one color per vertex, so colorList grows in step with the points: four
        // taps give red, blue, green, green.
        for (int i = 0; i < latLngList.size(); i++) {
            // 折现的点的颜色
            if (i == 0) {
                colorList.add(Color.RED);// 红
            } else if (1 == i) {
                colorList.add(Color.BLUE);// 蓝
            } else {
                colorList.add(Color.GREEN);// 绿
            }
            // 添加点经纬度
            mPolylineOptions.add(new LatLng(latLngList.get(i).getLatitude(), latLngList.get(i).getLongitude()));
        }
        mPolylineOptions.colorValues(colorList);
        aMap.addPolyline(mPolylineOptions);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // A null location is treated as a failed fix, and only a toast is shown.
        if (null != location) {
            MyLog.i(TAG, "onMyLocationChange：" + location.getExtras());
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng gpsLatLng = new LatLng(latitude, longitude);
            location.getExtras().getString("Address");
            // Longitude is shown before latitude, each as the raw double value.
            idAddress.setText("经度：" + longitude + "\n纬度：" + latitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gpsLatLng, 16));
            // The line is rebuilt from whatever points latLngList holds at the moment of this fix.
            addPolylinesWithColors();
        } else {
            toast("定位失败，请检查您的定位权限");
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        MyLog.i(TAG, "onMapClick：" + latLng);
        // The 0.5/0.5 anchor centers the marker icon on the tapped point.
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).position(latLng).anchor(0.5f, 0.5f).draggable(true);
        idAddress.setText("经度：" + latLng.longitude + "\n纬度：" + latLng.latitude);
        aMap.addMarker(markerOptions);
        LatLngInfo latLngInfo = new LatLngInfo();
        latLngInfo.setLatitude(latLng.latitude);
        latLngInfo.setLongitude(latLng.longitude);
        // The exact tapped doubles are stored, which onMarkerClick later compares with ==.
        latLngList.add(latLngInfo);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The point at the marker's position leaves latLngList too, so later polylines skip it.
        for (LatLngInfo latLngInfo : latLngList) {
            // Exact double equality matches the entry made from the same tap; when several entries
            // share a position, only the first is removed.
            if (latLngInfo.getLatitude() == marker.getPosition().latitude && latLngInfo.getLongitude() == marker.getPosition().longitude) {
                latLngList.remove(latLngInfo);
                // Stopping right after the removal is required, because continuing a for-each over
                // an ArrayList after remove would throw ConcurrentModificationException.
                break;
            }
        }
        // 移除该标记点
        marker.remove();
        // Returning true consumes the click, so the map's default marker handling does not run.
        return true;
    }
}
