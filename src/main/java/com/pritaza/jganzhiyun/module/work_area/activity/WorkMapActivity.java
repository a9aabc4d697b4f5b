/*
 * Shows the locks or smart switches of one working area as markers on an AMap map, and lets the
 * user pass a chosen marker to an external navigation app. initView reads the mode and area id
 * from the intent and sets up the map. It then fetches either the switch list (type 2) or the lock
 * list, and both responses end up in mMapInfo. addMarkersToMap draws that list, and the
 * info-window image button searches it later. Building an info window stores its marker in
 * mMarker, which the toolbar's navigation picker reads for the coordinates it opens in the AMap or
 * Baidu map app. Location fixes flow from AMapLocationClient through onLocationChanged into the
 * listener the map hands to activate.
 */
package com.pritaza.jganzhiyun.module.work_area.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.security_lock.activity.ViewPagerActivity;
import com.pritaza.jganzhiyun.module.security_lock.entity.FavoritePointInfo;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkSwitchInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.GPSUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;

public class WorkMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, View.OnClickListener, AMap.InfoWindowAdapter, LocationSource, AMapLocationListener {
    private AMap aMap;
    MapView mMapView = null;
    /**
     * Scratch value that addMarkersToMap reassigns for every marker; the initializer only matters
     * before the first marker is drawn.
     */
    private int markicon = R.drawable.icon_mark_lock;
    private UiSettings mUiSettings;
    private CustomDialogSingle dialogs;
    private TextView idLatLng;
    private int workingAreaId;
    private LatLng latlng;
    /**
     * 1 selects the lock list and 2 the smart-switch list; addMarkersToMap also uses it to pick
     * the icon set.
     */
    private int mType = 1;
    private MarkerOptions markerOption;
    /**
     * Marker whose info window was built last; the navigation buttons read its position and title.
     */
    private Marker mMarker;
    private CustomDialogSingle dialogin;
    private String deviceName;
    /**
     * Points from the last successful response, kept so the info-window image button can find the
     * entry behind a marker by name and area. The lock request replaces this list object, while
     * the switch request clears and refills it in place.
     */
    private List<FavoritePointInfo.LockMapBean> mMapInfo = new ArrayList<>();
    /**
     * Set by activate and cleared by deactivate; onLocationChanged only forwards fixes while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    protected int getLayout() {
        return R.layout.activity_lock_mapctivity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getString(R.string.search_map));
        // Both extras fall back to defaults when absent: area 0, and type 1, which means lock
        // mode.
        workingAreaId = getIntent().getIntExtra("workingAreaId", 0);
        mType = getIntent().getIntExtra("type", 1);
        mMapView = (MapView) this.findViewById(R.id.bmapView);
        idLatLng = (TextView) this.findViewById(R.id.id_lat_lng);
        // The MapView must receive onCreate before its map is used, so this call comes before
        // initMap.
        mMapView.onCreate(savedInstanceState);
        initMap();
        if (2 == mType) {
            // deviceName is only read in switch mode; in lock mode it stays null.
            deviceName = getIntent().getStringExtra("device_name");
            getSwitchMapRequest();
        } else {
            getLockMapRequst();
        }
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        naviSelector();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // gd and bd are the two rows of the picker dialog built in naviSelector, which registers
        // this activity as their listener. Both read mMarker, so an info window must have been
        // built before the picker is used.
        switch (v.getId()) {
            case R.id.gd://高德地图
                if (checkApkExist(this, "com.autonavi.minimap")) {
                    openGaoDeMap(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
                } else {
                    toast("未安装高德地图");
                }
                break;
            case R.id.bd://百度地图
                if (checkApkExist(this, "com.baidu.BaiduMap")) {
                    openBaiDuMap(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
                } else {
                    toast("未安装百度地图");
                }
                break;
        }
    }

    /**
     * 获取智能开关位置信息
     */
    private void getSwitchMapRequest() {
        // Each SmartSwitchListBean is copied into a LockMapBean, with the device name as the name
        // and the area name as the area. Switches and locks can then share the drawing and
        // info-window code.
        AccountRequest.getWorkingAreaSmartSwitch(workingAreaId, "", 0, new Response.Listener<WorkSwitchInfo>() {
            @Override
            public void onResponse(WorkSwitchInfo response) {
                hideWaitDialog();
                // Message 1 is success. 1000 shows a one-button dialog whose confirm calls
                // BaseApplication's exit; the dialog is built once and cached in dialogin. Any
                // other value toasts a failure.
                if (response.getMessage() == 1) {
                    List<WorkSwitchInfo.SmartSwitchListBean> smartSwitchList = response.getSmartSwitchList();
                    // An empty list returns early, leaving mMapInfo and any markers already drawn
                    // unchanged.
                    if (smartSwitchList.size() == 0) {
                        return;
                    }
                    mMapInfo.clear();
                    for (int i = 0; i < smartSwitchList.size(); i++) {
                        FavoritePointInfo.LockMapBean bean = new FavoritePointInfo.LockMapBean();
                        bean.setLatitude(smartSwitchList.get(i).getLatitude());
                        bean.setLongitude(smartSwitchList.get(i).getLongitude());
                        bean.setLocks_name(smartSwitchList.get(i).getDeviceName());
                        bean.setArea_name(smartSwitchList.get(i).getAreaName());
                        mMapInfo.add(bean);
                    }
                    addMarkersToMap(mMapInfo);
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(WorkMapActivity.this).inflate(R.layout.key_connet, null);
                        TextView tv = (TextView) view.findViewById(R.id.key_connet);
                        tv.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(WorkMapActivity.this);
                        builder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only toast and hide the wait dialog; mMapInfo and the markers are
                // left as they were.
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * 获取门锁数据
     */
    private void getLockMapRequst() {
        showWaitDialog();
        AccountRequest.getWorkingAreaLockMap(workingAreaId, new Response.Listener<FavoritePointInfo>() {
            @Override
            public void onResponse(FavoritePointInfo response) {
                hideWaitDialog();
                if (response == null) {
                    toast("数据错误");
                    return;
                }
                if (response.getMessage() == 1) {
                    mMapInfo.clear();
                    // The old list object is emptied first, then the field is pointed at the
                    // response's list, so mMapInfo and the drawn markers come from the same data.
                    mMapInfo = response.getLockMap();
                    addMarkersToMap(response.getLockMap());
                } else if (response.getMessage() == 1000) {
                    if (dialogin == null) {
                        View view = LayoutInflater.from(WorkMapActivity.this).inflate(R.layout.key_connet, null);
                        TextView tv = (TextView) view.findViewById(R.id.key_connet);
                        tv.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(WorkMapActivity.this);
                        builder.setTitle("提示")
                                .setContentView(view)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        BaseApplication.getInstance().exit();
                                    }
                                });
                        dialogin = builder.create();
                    }
                    dialogin.show();
                } else {
                    toast("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    private void initMap() {
        // getMap and getUiSettings are fetched only once, while the settings below are applied on
        // every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
        }
        // Registering this activity as the LocationSource makes the map call activate when the
        // my-location layer turns on, which starts the location client.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);//控制比例尺控件是否显示
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setTiltGesturesEnabled(false);//禁止倾斜手势
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//设置logo位置
        // LOCATE mode centres the camera on the first fix. Zoom 16 is set here, before any marker
        // is added.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }

    /**
     * 给地图添加自定义的图标
     */
    private void addMarkersToMap(List<FavoritePointInfo.LockMapBean> data) {
        // Re-enabled on every call because a matched device further down turns the layer off.
        aMap.setMyLocationEnabled(true);
        for (int i = 0; i < data.size(); i++) {
            latlng = new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude());
            // TextUtils.equals treats two nulls as equal, so in lock mode, where deviceName is
            // null, only beans with a null name get the first icon. Example in switch mode with
            // deviceName "S1" and names S1 and S2: S1 gets switch_blue and S2 gets switch_green.
            if (TextUtils.equals(deviceName, data.get(i).getLocks_name())) {
                if (2 == mType) {
                    markicon = R.drawable.switch_blue;
                } else {
                    markicon = R.drawable.icon_mark_lock;
                }
            } else {
                if (2 == mType) {
                    markicon = R.drawable.switch_green;
                } else {
                    markicon = R.drawable.icon_mark_lock_sel;
                }
            }
            ImageView ivMarker = new ImageView(this);
            ivMarker.setImageResource(markicon);
            // The icon is rendered from an ImageView. Title and snippet carry the name and area,
            // which getInfoWindow displays and the image button matches against mMapInfo.
            markerOption = new MarkerOptions().
                    icon(BitmapDescriptorFactory.fromView(ivMarker))
                    .position(latlng)
                    .title(data.get(i).getLocks_name())
                    .snippet(data.get(i).getArea_name())
                    .draggable(true);
            Marker marker = aMap.addMarker(markerOption);
            // The marker named deviceName has its info window opened and the camera centred on it.
            // With several matches, each one moves the camera, so the last match decides where it
            // ends up.
            if (!TextUtils.isEmpty(deviceName)) {
                if (deviceName.equals(data.get(i).getLocks_name())) {
                    aMap.setMyLocationEnabled(false);
                    marker.showInfoWindow();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the map never called deactivate; deactivate sets the client to
        // null, so this check skips it after a deactivation.
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs these lifecycle calls forwarded from the activity, just as with
        // onCreate in initView.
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

    /**
     * 监听点击marker事件
     *
     * @param marker
     * @return true 表示已经占用了此事件，不会再返回infoWindow。
     * false 表示还没有占用此事件，将返回上面设置的infoWindow；
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }

    /**
     * 监听点击infoWindow事件
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * 监听获取 infoWindow 的view，如果返回null，则使用默认的view
     *
     * @param marker
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // Called by the map each time a marker's info window is shown. Besides returning the view,
        // it writes the coordinates into idLatLng and stores the marker in mMarker for navigation.
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        idLatLng.setText("经度：" + longitude + "\n纬度：" + latitude);
        // The menu background is set only when the point is not exactly (0, 0); a marker at
        // 0.0/0.0 still shows its coordinates text.
        if (0.0 != latitude || 0.0 != longitude) {
            setTbMenuBackground(R.mipmap.nai);
        }
        mMarker = marker;
        View infoWindow = getLayoutInflater().inflate(R.layout.view_infowindow, null);
        TextView name = (TextView) infoWindow.findViewById(R.id.name);
        TextView area = (TextView) infoWindow.findViewById(R.id.area);
        name.setText("名称：" + marker.getTitle());
        area.setText("位置：" + marker.getSnippet());
        final ImageView ico = (ImageView) infoWindow.findViewById(R.id.ico);
        ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for entries whose name and area both equal the marker's title and snippet.
                // The first match without files hides the icon and stops. Each match that has
                // files adds its file_src values to images and opens ViewPagerActivity with the
                // list gathered so far.
                if (null != mMapInfo) {
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < mMapInfo.size(); i++) {
                        if (marker.getTitle().equals(mMapInfo.get(i).getLocks_name())) {
                            if (marker.getSnippet().equals(mMapInfo.get(i).getArea_name())) {
                                if (null == mMapInfo.get(i).getLockFile() || mMapInfo.get(i).getLockFile().size() <= 0) {
                                    ico.setVisibility(View.GONE);
                                    return;
                                } else {
                                    for (int j = 0; j < mMapInfo.get(i).getLockFile().size(); j++) {
                                        images.add(mMapInfo.get(i).getLockFile().get(j).getFile_src());
                                    }
                                    if (images.size() > 0) {
                                        Intent intent = new Intent(WorkMapActivity.this, ViewPagerActivity.class);
                                        intent.putStringArrayListExtra("images", images);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a full view, so this null result is never needed for
        // content.
        return null;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is created and started only once per activation. deactivate destroys it and
        // nulls the field, so a later activate builds a new one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 接收定位回调方法
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate are dropped because mListener is null by then.
        if (mListener != null && amapLocation != null) {
            // LOCATION_SUCCESS counts as a fix and is passed to the map; every other code is only
            // logged.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                MyLog.e("定位AmapErr", errText);
            }
        }
    }

    /**
     * 导航地图选择
     */
    private void naviSelector() {
        // The picker view is inflated on every call but only used when a new dialog is built. The
        // close button nulls dialogs, so the next menu tap builds a fresh dialog; while dialogs is
        // still set, further taps show nothing new.
        View view = LayoutInflater.from(this).inflate(R.layout.map_selector, null);
        TextView gd = (TextView) view.findViewById(R.id.gd);
        TextView bd = (TextView) view.findViewById(R.id.bd);
        gd.setOnClickListener(this);
        bd.setOnClickListener(this);
        if (dialogs == null) {
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
            builder.setTitle("选择导航地图")
                    .setContentView(view)
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialogs = null;
                        }
                    });
            dialogs = builder.create();
            dialogs.show();
        }
    }

    /**
     * 检查是否安装了指定包名的应用
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager; otherwise
        // NameNotFoundException is read as not installed.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 在高德地图中打开标记位置
     */
    private void openGaoDeMap(double lat, double lon) {
        // The URI carries the marker title as poiname and the coordinates unchanged. setPackage
        // limits the intent to the app that onClick checked for.
        StringBuffer stringBuffer = new StringBuffer()
                .append("androidamap://viewMap?sourceApplication=")
                .append("&poiname=").append(mMarker.getTitle())
                .append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(0);
        Intent i = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        i.addCategory("android.intent.category.DEFAULT");
        i.setPackage("com.autonavi.minimap");
        startActivity(i);
    }

    private void openBaiDuMap(double lat, double lon) {
        // The coordinates are converted with GPSUtil.gcj02_To_Bd09, taking index 0 as latitude and
        // 1 as longitude. The title fills both title and content. No package is set, so any app
        // that handles the baidumap scheme can receive the intent.
        double[] doubles = GPSUtil.gcj02_To_Bd09(lat, lon);
        double bLat = doubles[0];
        double bLon = doubles[1];
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/marker?" +
                "location=" + bLat + "," + bLon +
                "&title=" + mMarker.getTitle() +
                "&content=" + mMarker.getTitle() +
                "&traffic=on"));
        startActivity(intent);
    }
}
