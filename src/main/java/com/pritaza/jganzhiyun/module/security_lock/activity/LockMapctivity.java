/*
 * Shows one or more locks on an AMap map and refreshes them by polling a server every three
 * seconds. initData reads the lock details from the launching Intent, sets up the map, and
 * schedules one of two Runnables: getGPSLockMap for a lock of type GPRS, or getLockMap for
 * Bluetooth locks. Each Runnable sends a network request and, on success, stores the response and
 * redraws markers on the UI thread. When a marker's name matches the requested lock, its
 * coordinates are kept in jd and wd, and the top-right menu can pass them to an external map app.
 * The activity also feeds the device's own position to the map through the LocationSource and
 * AMapLocationListener callbacks.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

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
import com.pritaza.jganzhiyun.module.security_lock.entity.FavoritePointInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.GPRSlocationInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.GPSUtil;
import com.pritaza.jganzhiyun.util.MyLog;
import com.pritaza.jganzhiyun.util.ThreadPoolManager;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockMapctivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, View.OnClickListener, AMap.InfoWindowAdapter, LocationSource, AMapLocationListener {
    /**
     * Markers created on the first Bluetooth poll; later polls only search this list to change
     * icons, so markers are never added to it after that first pass.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * marker is the most recently added marker; click is the marker whose info window the user
     * opened, and each Bluetooth redraw reopens it.
     */
    private Marker marker, click;
    private MarkerOptions markerOption;
    private MapView mMapView;
    private AMap aMap;
    private TextView idLatLng;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Longitude (jd) and latitude (wd) of the lock matching lockName. Both stay 0.0 until a poll
     * finds that lock.
     */
    private double jd, wd;
    private int markicon = R.drawable.ic_lock_close;
    private ImageView img;
    private UiSettings mUiSettings;
    private CustomDialogSingle dialogin, dialogs;
    private String lockName, lockType;
    private LatLng latlng;
    private boolean lock_map_navigation;
    private int lockIds, lockStatus;
    private final Object lock = new Object();
    /**
     * Becomes true once any poll finds the lock named lockName. No shown code resets it, so the
     * "no location" warning stops after the first match.
     */
    private final AtomicBoolean ismark =new AtomicBoolean(false);
    /**
     * True until the first successful poll has been drawn. Bluetooth polls use it to choose
     * between creating markers and updating icons, and both paths use it to move the camera only
     * once.
     */
    private final AtomicBoolean first = new AtomicBoolean(true);
    /**
     * Latest Bluetooth response, written from the request callback under lock and read by the info
     * window's image click. It is volatile so that the click sees the newest value.
     */
    private volatile FavoritePointInfo favoritePointInfos;
    private GPRSlocationInfo gprslocationinfos;
    private ScheduledExecutorService executorService;
    @Override
    protected int getLayout() {
        return R.layout.activity_lock_mapctivity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Builds the map view and forwards savedInstanceState to it. MapView needs onCreate before
        // getMap() in initMap can return a usable map.
        setTbTitle(getString(R.string.search_map));
        setTbMenuBackground(R.mipmap.nai);
        mMapView = (MapView) findViewById(R.id.bmapView);
        idLatLng = (TextView) findViewById(R.id.id_lat_lng);
        mMapView.onCreate(savedInstanceState);
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to defaults: lock_ids becomes 0, status becomes 1 and
        // lock_map_navigation becomes false, while lock_name and lock_type become null.
        lockName = intent.getStringExtra("lock_name");
        lock_map_navigation = intent.getBooleanExtra("lock_map_navigation", false);
        lockType = intent.getStringExtra("lock_type");
        lockIds = intent.getIntExtra("lock_ids", 0);
        lockStatus = intent.getIntExtra("status", 1);
        executorService = ThreadPoolManager.getInstance().getScheduledExecutor();
        // The map must exist before polling starts, because the first scheduled run fires 100 ms
        // later and its callbacks draw on aMap.
        this.initMap();
        MyLog.i(TAG, "lockType=" + lockType);
        // Only the exact string "GPRS" selects the single-lock GPRS poll. A null, empty or any
        // other lock_type falls through to the Bluetooth poll of all locks.
        if (!TextUtils.isEmpty(lockType) && lockType.equals("GPRS")) {//GPRS
            executorService.scheduleAtFixedRate(getGPSLockMap, 100, 3000, TimeUnit.MILLISECONDS);
        } else {//蓝牙
            executorService.scheduleAtFixedRate(getLockMap, 100, 3000, TimeUnit.MILLISECONDS);
        }
    }

    private void initMap() {
        // The null guard keeps the existing AMap and UiSettings if initMap runs again, so the
        // listeners and settings below are applied to the same map.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        // The location source is registered before my-location is enabled, so enabling it calls
        // activate on this activity to start the location client.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setTiltGesturesEnabled(false);//禁用倾斜手势
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        //定位样式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        // 绑定 Marker 被点击事件
        aMap.setOnMarkerClickListener(this);
        //绑定 infoWindow 点击事件
        aMap.setOnInfoWindowClickListener(this);
        //绑定 InfoWindowAdapter
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 蓝牙锁添加marker
     *
     * @param favoritePointInfo
     */
    private void addMarkersToMap(final FavoritePointInfo favoritePointInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Walks every lock in the response. On the first pass each lock gets a new marker;
                // on later passes only the icon of an existing marker whose title and position
                // both equal the lock's name and coordinates is swapped. A lock at a new position
                // therefore matches no marker and keeps its old icon.
                for (int i = 0; i < favoritePointInfo.getLockMap().size(); i++) {
                    latlng = new LatLng(favoritePointInfo.getLockMap().get(i).getLatitude(), favoritePointInfo.getLockMap().get(i).getLongitude());
                    // Status 0 picks the open-lock drawable; any other value picks the closed one.
                    // The same rule applies to openclosestatus in the GPRS path.
                    if (favoritePointInfo.getLockMap().get(i).getStatus() == 0) {//开
                        markicon =R.drawable.ic_lock_open;
                    } else {//关闭
                        markicon = R.drawable.ic_lock_close;
                    }
                    // The icon is rendered through an ImageView because
                    // BitmapDescriptorFactory.fromView builds the marker bitmap from a view.
                    img=new ImageView(LockMapctivity.this);
                    img.setImageResource(markicon);
                    //非首次进入时只更新已有marker的图标
                    if (!first.get()) {
                        for (Marker mar : markers) {
                            if (favoritePointInfo.getLockMap().get(i).getLocks_name().equals(mar.getTitle()) && latlng.equals(mar.getPosition())) {
                                mar.setIcon(BitmapDescriptorFactory.fromView(img));
                            }
                        }
                    } else {
                        markerOption = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(img))
                                .position(latlng)
                                .title(favoritePointInfo.getLockMap().get(i).getLocks_name())
                                .snippet(favoritePointInfo.getLockMap().get(i).getArea_name())
                                .draggable(true);
                        marker = aMap.addMarker(markerOption);
                        if (!markers.contains(marker))
                            markers.add(marker);
                    }

                    // When the lock's name equals the requested lockName, the map stops tracking
                    // the device. On the first pass it also centres on the lock and opens its info
                    // window; marker here is the one just added for this same entry. The
                    // coordinates are always stored for navigation.
                    if (!TextUtils.isEmpty(lockName)) {
                        if (lockName.equals(favoritePointInfo.getLockMap().get(i).getLocks_name())) {
                            aMap.setMyLocationEnabled(false);// 不显示定位到自身位置
                            if (first.get()) {
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));// 移动到该点位置
                                marker.showInfoWindow();
                            }
                            jd = favoritePointInfo.getLockMap().get(i).getLongitude();
                            wd = favoritePointInfo.getLockMap().get(i).getLatitude();
                            ismark.set(true);
                        }
                    }
                }
                // This is cleared only after the whole list has been processed, so every entry of
                // the first response takes the create-marker branch.
                first.compareAndSet(true, false);
                if (click != null)
                    click.showInfoWindow();//不会重复显示
                // If no poll has yet found the requested lock, device tracking is turned back on.
                // The warning appears only when a lock name was given, and repeats on each poll
                // until a match is seen.
                if (!ismark.get()) {
                    aMap.setMyLocationEnabled(true);
                    if (!TextUtils.isEmpty(lockName))
                        toast("该锁具没有上传位置");
                }
            }
        });
    }

    private void clearMarkers() {
        // Removes every marker that the map reports as currently on screen, and leaves the markers
        // list untouched.
        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        for (int i = 0; i < mapScreenMarkers.size(); i++) {
            mapScreenMarkers.get(i).remove();
        }
    }

    /**
     * GPRS 锁
     *
     * @param gprslocationinfo
     */
    private void addGPSMarkersToMap(final GPRSlocationInfo gprslocationinfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A GPRS poll shows a single lock, so the previous marker is removed before the
                // new one is added. Only one GPRS marker is on the map at a time.
                if (marker != null)
                    marker.remove();
                GPRSlocationInfo.GPRSLockInfoBean gprsLockInfo = gprslocationinfo.getGPRSLockInfo();
                latlng = new LatLng(gprsLockInfo.getLatitude(), gprsLockInfo.getLongitude());
                if (gprslocationinfo.getGPRSLockInfo().getOpenclosestatus() == 0) {//开
                    markicon = R.drawable.ic_lock_open;
                } else {//关闭
                    markicon = R.drawable.ic_lock_close;
                }
                ImageView img = new ImageView(LockMapctivity.this);
                img.setImageResource(markicon);
                markerOption = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(img))
                        .position(latlng)
                        .title(gprslocationinfo.getGPRSLockInfo().getLocks_name())
                        .snippet(gprslocationinfo.getGPRSLockInfo().getArea_name())
                        .draggable(true);
                marker = aMap.addMarker(markerOption);
                // For a matching name the info window is reopened on every poll. compareAndSet
                // moves the camera on the first match only, so later polls do not undo the user's
                // panning.
                if (!TextUtils.isEmpty(lockName) && lockName.equals(gprslocationinfo.getGPRSLockInfo().getLocks_name())) {
                    aMap.setMyLocationEnabled(false);// 不显示定位到自身位置
                    marker.showInfoWindow();
                    if (first.compareAndSet(true, false))
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));// 移动到该点位置
                    jd = gprsLockInfo.getLongitude();
                    wd = gprsLockInfo.getLatitude();
                    ismark.set(true);
                }
                // Unlike the Bluetooth path, this warning does not check whether lockName is
                // empty, so it repeats every poll until the lock name matches.
                if (!ismark.get()) {
                    aMap.setMyLocationEnabled(true);// 显示定位到自身位置
                    toast("该锁具没有上传位置");
                }
            }
        });
    }

    /**
     * 获取GPRS 锁的位置信息
     */
    private Runnable getGPSLockMap = new Runnable() {
        @Override
        public void run() {
            // Each run requests the location of lockIds. Message 1 is the only value that stores
            // the response and redraws the map; message 1000 shows the re-login dialog, and any
            // other value shows a failure toast.
            AccountRequest.getGPRSlcokLocation(lockIds, new Response.Listener<GPRSlocationInfo>() {
                @Override
                public void onResponse(GPRSlocationInfo response) {
                    if (response == null) {
                        toast("数据错误");
                        return;
                    }
                    if (response.getMessage() == 1) {
                        // The write is guarded by lock and published through a field, so other
                        // readers see either the old response or the complete new one.
                        synchronized (lock) {
                            gprslocationinfos = response;
                        }
                        addGPSMarkersToMap(response);
                    } else if (response.getMessage() == 1000) {//重新登录
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built once and reused, so repeated 1000 responses
                                // on later polls show the same dialog instead of stacking new
                                // ones. Confirming it exits the whole application.
                                if (dialogin == null) {
                                    View view = LayoutInflater.from(LockMapctivity.this).inflate(R.layout.key_connet, null);
                                    TextView tvName = (TextView) view.findViewById(R.id.key_connet);
                                    tvName.setText("登录信息已失效，请重新登录");

                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LockMapctivity.this);
                                    builder.setTitle("提示").setContentView(view)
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
                            }
                        });
                    } else {
                        toast("请求失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    toast("网络请求异常");
                }
            });
        }
    };

    /**
     * 获取蓝牙锁的位置信息
     */
    private Runnable getLockMap = new Runnable() {
        @Override
        public void run() {
            // Same flow as the GPRS poll, but it fetches all Bluetooth lock positions without a
            // lock id and passes them to addMarkersToMap.
            AccountRequest.getLockMap(new Response.Listener<FavoritePointInfo>() {
                @Override
                public void onResponse(FavoritePointInfo response) {
                    if (response == null) {
                        toast("数据错误");
                        return;
                    }
                    if (response.getMessage() == 1) {
                        synchronized (lock) {
                            favoritePointInfos = response;
                        }
                        addMarkersToMap(response);
                    } else if (response.getMessage() == 1000) {//重新登录
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialogin == null) {
                                    View view = LayoutInflater.from(LockMapctivity.this).inflate(R.layout.key_connet, null);
                                    TextView tvName = (TextView) view.findViewById(R.id.key_connet);
                                    tvName.setText("登录信息已失效，请重新登录");

                                    CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(LockMapctivity.this);
                                    builder.setTitle("提示").setContentView(view)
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
                            }
                        });
                    } else {
                        toast("请求失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    toast("网络请求异常");
                }
            });
        }
    };

    /**
     * Returns false for a null or empty package name, or when the package manager throws
     * NameNotFoundException. GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but
     * kept their data.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Releases the map and location client, then shutdownNow cancels the scheduled polling so
        // no further requests or redraws start after destruction.
        super.onDestroy();
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        executorService.shutdownNow();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle events forwarded to it; the same holds for
        // onPause and onSaveInstanceState below.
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

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 单击事件回调
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Remembering the clicked marker lets each Bluetooth redraw reopen its info window.
        // Returning false leaves the map's own click handling in place.
        click = marker;
        MyLog.i(TAG, "click Marker " + marker.getTitle());
        marker.showInfoWindow();
        return false;
    }

    /**
     * 点击infoWindow的时候
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Clearing click stops the polling redraw from reopening the window the user just closed.
        click = null;
        marker.hideInfoWindow();//隐藏infoWindow
    }

    /**
     * 点击右上方的图标时，弹出导航地图选择框
     */
    @Override
    protected void onClickMenu() {
        naviSelector();
    }

    /**
     * 导航选择框的回调函数，通过id判断打开哪个地图。
     */
    @Override
    public void onClick(View v) {
        // Both buttons pass the stored latitude wd first and longitude jd second. If no matching
        // lock was found, both are still 0.0.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bd) {
            //调用百度地图
            if (checkApkExist(this, "com.baidu.BaiduMap"))
                openBaiDuMap(wd, jd);
            else
                toast("未安装百度地图");
        } else if (id == R.id.gd) {
            //调用高德地图
            if (checkApkExist(this, "com.autonavi.minimap")) {
                openGaoDeMap(wd, jd);
            } else {
                toast("未安装高德地图");
            }
        }
    }

    /**
     * 导航地图选择框布局
     */
    private void naviSelector() {
        // A new selector view is inflated on every call, but a view is placed into a dialog only
        // when the dialog is built.
        View view = LayoutInflater.from(this).inflate(R.layout.map_selector, null);
        TextView gd = (TextView) view.findViewById(R.id.gd);
        TextView bd = (TextView) view.findViewById(R.id.bd);
        gd.setOnClickListener(this);
        bd.setOnClickListener(this);

        // The dialog is reused until its close button sets dialogs back to null, and the next open
        // then builds a new dialog with a fresh view.
        if (dialogs == null) {
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
            builder.setTitle("选择导航地图").setContentView(view)
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialogs = null;
                        }
                    });
            dialogs = builder.create();
        }
        dialogs.show();
    }

    /**
     * 在高德地图中显示该点
     *
     * @param lat 纬度
     * @param lng 经度
     */
    private void openGaoDeMap(double lat, double lng) {
        // Builds a viewMap URI carrying lockName, lat and lon. setPackage limits the Intent to the
        // app checked in onClick, so no app chooser appears.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("androidamap://viewMap?sourceApplication=")
                .append("&poiname=").append(lockName)
                .append("&lat=").append(lat)
                .append("&lon=").append(lng)
                .append("&dev=0");
        Intent intent = new Intent("android.intent.action.VIEW",
                android.net.Uri.parse(stringBuilder.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * 打开高德地图应用
     * 开始导航，并以当前位置的坐标为起点，target的坐标为终点，进行导航。
     */
    private void openGaoDeNavi(double lat, double lng) {
        // Same pattern as openGaoDeMap, but with the navi action, which routes from the current
        // position to lat and lon.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("androidamap://navi?sourceApplication=")
                .append("yitu8_driver").append("&lat=").append(lat)
                .append("&lon=").append(lng)
                .append("&dev=0")
                .append("&style=").append("0");
        Intent intent = new Intent("android.intent.action.VIEW",
                android.net.Uri.parse(stringBuilder.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * 在百度地图中标注该点,传入的是高德(gcj02)坐标，转换为百度(bd09)坐标后使用；
     */
    private void openBaiDuMap(double gcjLat, double gcjLon) {
        // The stored coordinates are GCJ-02, as returned by AMap. The helper returns a two-element
        // array read here as index 0 = latitude and index 1 = longitude in BD-09.
        double[] doubles = GPSUtil.gcj02_To_Bd09(gcjLat, gcjLon);
        double bdLat = doubles[0];
        double bdLon = doubles[1];
        //第一个参数为destination的经纬度
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("baidumap://map/marker?location=")
                .append(bdLat).append(",")
                .append(bdLon).append("&")
                .append("title=").append(lockName).append("&")
                .append("content=").append(lockName).append("&")
                .append("traffic=on");
        // No package is set, so the system resolves the Intent by its URI scheme alone.
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuilder.toString()));
        startActivity(intent);
    }

    /**
     * 创建并绑定地图信息框
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Each time an info window is built, the coordinate label under the map is also updated.
        // For example, a marker at latitude 30.5 and longitude 114.3 shows "经度：114.3" on one line
        // and "纬度：30.5" on the next.
        double lat, lng;
        lat = marker.getPosition().latitude;
        lng = marker.getPosition().longitude;
        idLatLng.setText("经度：" + lng + "\n纬度：" + lat);

        View infoWindow = getLayoutInflater().inflate(R.layout.view_infowindow, null);
        //绑定窗口覆盖物并设置信息
        TextView tv_mark_name, tv_area_name;
        ImageView ico;
        tv_mark_name = (TextView) infoWindow.findViewById(R.id.name);
        tv_mark_name.setText("名称：" + marker.getTitle());
        tv_area_name = (TextView) infoWindow.findViewById(R.id.area);
        tv_area_name.setText("区域：" + marker.getSnippet());
        ico = (ImageView) infoWindow.findViewById(R.id.ico);
        // A tap on the image looks up the latest Bluetooth response for the entry whose name and
        // area equal this marker's title and snippet. Its file paths are gathered and opened as an
        // image gallery. If that entry has no files, the image is hidden and the search stops. For
        // GPRS locks favoritePointInfos stays null, so the tap does nothing.
        ico.setOnClickListener(v -> {
            if (favoritePointInfos != null) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < favoritePointInfos.getLockMap().size(); i++) {
                    if (marker.getTitle().equals(favoritePointInfos.getLockMap().get(i).getLocks_name())
                            && marker.getSnippet().equals(favoritePointInfos.getLockMap().get(i).getArea_name())) {
                        if (favoritePointInfos.getLockMap().get(i).getLockFile() != null && favoritePointInfos.getLockMap().get(i).getLockFile().size() > 0) {
                            for (int j = 0; j < favoritePointInfos.getLockMap().get(i).getLockFile().size(); j++) {
                                list.add(favoritePointInfos.getLockMap().get(i).getLockFile().get(j).getFile_src());
                            }
                            if (list.size() > 0) {
                                Intent intent = new Intent(LockMapctivity.this, ViewPagerActivity.class);
                                intent.putStringArrayListExtra("images", list);
                                startActivity(intent);
                            }
                        } else {
                            ico.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }
        });
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here is fine because getInfoWindow already supplies the whole window
        // view.
        return null;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when my-location is enabled. The client is created only if none
        // exists, and it keeps requesting locations continuously in high-accuracy mode.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and set to null, so the next activate builds a fresh
        // one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only successful fixes reach the map's listener, which draws the device position.
        // Failures are only logged, with their error code and text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                MyLog.e("定位AmapErr", errText);
            }
        }
    }
}
