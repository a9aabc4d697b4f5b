/*
 * Base screen showing an AMap map with the device's location dot and optional titled markers. The
 * MapView is created in initView, and each lifecycle callback here forwards to it, so the map
 * follows the activity's create, resume, pause, save and destroy. initLatLngData places a marker
 * for each LatLngInfo and turns the location layer off. The last marker clicked or given an info
 * window is kept in mMarker so that a tap on the bare map can hide its window. Location fixes
 * recenter the camera at zoom 16.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.LatLngInfo;
import com.pritaza.jganzhiyun.util.MyLog;

import java.util.List;

public class BaseMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMyLocationChangeListener {
    /**
     * Last marker passed to onMarkerClick or getInfoWindow; onMapClick hides its window.
     */
    private Marker mMarker;
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    private MyLocationStyle myLocationStyle;


    @Override
    protected int getLayout() {
        return R.layout.activity_base_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.id_map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);

        // Map, UI settings and location style are set up only while aMap is null; the lines after
        // this block use mUiSettings and myLocationStyle, so they rely on the block having run.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            myLocationStyle = new MyLocationStyle();
            //初始化定位蓝点样式类
            myLocationStyle.interval(1000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
            //设置定位蓝点的Style
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
            // 设置圆形的边框颜色
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            // 设置圆形的边框粗细
            myLocationStyle.strokeWidth(0);
            // 设置圆形的填充颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//设置定位蓝点的展示模式
            aMap.setMyLocationEnabled(true);//设置为true表示定位可用
        }

        mUiSettings.setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        mUiSettings.setScaleControlsEnabled(true);//设置是否显示比例尺控件
        mUiSettings.setZoomControlsEnabled(true);//设置是否显示缩放按钮
        mUiSettings.setTiltGesturesEnabled(false);//设置地图是否可以手势倾斜
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//设置地图logo的位置
        aMap.setMyLocationStyle(myLocationStyle);
        // Starts at zoom 16, the same level onMyLocationChange restores on every fix.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//改变地图的缩放级别
        //注册监听函数
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMyLocationChangeListener(this);

    }

    @Override
    public void initData() {

    }

    /**
     * A null or empty list adds nothing. Each entry becomes a draggable marker whose icon is
     * rendered from an ImageView holding the entry's image resource, and whose title and snippet
     * feed getInfoWindow.
     */
    public void initLatLngData(List<LatLngInfo> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                double Lat0 = list.get(i).getLatitude();
                double Lng0 = list.get(i).getLongitude();
                int img0 = list.get(i).getImage();
                LatLng llA0 = new LatLng(Lat0, Lng0);
                ImageView imgView = new ImageView(this);
                imgView.setImageResource(img0);

                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(imgView))
                        .position(llA0)
                        .title(list.get(i).getTitle())
                        .snippet(list.get(i).getSnippet())
                        .draggable(true);
                // This marker variable is local, so the mMarker field is not changed by this
                // method.
                Marker mMarker = aMap.addMarker(markerOptions);
                markerOptions.getTitle();
                // The location layer is switched off as soon as one marker has been added.
                aMap.setMyLocationEnabled(false);

                // Each marker's window is opened and the camera is centered on it in turn, so with
                // several entries the camera ends on the last one.
                mMarker.showInfoWindow();
                CameraUpdate cu = CameraUpdateFactory.changeLatLng(llA0);
                aMap.moveCamera(cu);
            }

        }
    }

    /**
     * 监听点击infowindow窗口事件回调
     */

    @Override
    public void onInfoWindowClick(Marker marker) {
        MyLog.i(TAG, "onInfoWindowClick：" + marker.getTitle());
    }

    /**
     * 自定义infowindow窗口
     */

    @Override
    public View getInfoWindow(Marker marker) {
        // Markers with an empty title get null instead of a view; titled ones show their title and
        // snippet in view_infowindow.
        mMarker = marker;
        if (TextUtils.isEmpty(mMarker.getTitle())) {
            return null;
        }
        View infoWindow = getLayoutInflater().inflate(R.layout.view_infowindow, null);
        TextView name = (TextView) infoWindow.findViewById(R.id.name);
        TextView area = (TextView) infoWindow.findViewById(R.id.area);
        name.setText(mMarker.getTitle());
        area.setText(mMarker.getSnippet());

        return infoWindow;
    }

    /**
     * 监听customView
     */

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 监听点击的地图事件
     */

    @Override
    public void onMapClick(LatLng latLng) {
        // Nothing happens until a marker has been clicked or has had its window drawn.
        if (mMarker != null) {
            mMarker.hideInfoWindow();
        }
    }

    /**
     * 监听点击的marker事件
     */

    @Override
    public boolean onMarkerClick(Marker marker) {
        mMarker = marker;
        MyLog.i(TAG, "onMarkerClick：" + marker.getTitle());
        // Returning false leaves the click to the map's default handling once the marker has been
        // remembered.
        return false;
    }

    /**
     * 监听保存地图状态事件
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Each non-null fix recenters on the new position and resets zoom to 16, so a zoom the
        // user chose is undone at the next fix; a null location only shows a permission hint.
        if (location != null) {
            MyLog.i(TAG, "onMyLocationChange：" + location.getLatitude() + "，" + location.getLongitude());
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            LatLng llA0 = new LatLng(lat, lng);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(llA0);
            aMap.moveCamera(cu);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        } else {
            toast("定位失败，请检查您的定位权限");
        }
    }
}
