/*
 * Wraps the Google Play services location APIs for one geofence and for live location updates.
 * init must store a Context before the first getInstance, whose constructor builds a
 * GoogleApiClient that calls back into this object, plus a GeofencingClient. After connect,
 * onConnected builds a high-accuracy LocationRequest, starts fused location updates that are
 * relayed to the LocationUpdateListener, and then calls the ConnectedListener. To arm a fence, a
 * caller sets it with addGeofence(region) and then calls addGeofences, which needs a connected
 * client and permission and registers the fence against a PendingIntent aimed at
 * GeofenceIntentService. removeGeofences drops what that PendingIntent registered.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.location.LocationFetcher;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Set in createLocationRequest; requestLocationUpdates relies on it having been built first.
     */
    public LocationRequest locationRequest;
    /**
     * Milliseconds between requested updates: 10 * 1000 is 10 s, and fastestInterval is half of
     * that, 5 s.
     */
    public static long interval = 10 * 1000;
    public static final long fastestInterval = 10 * 1000 / 2;
    private LocationUpdateListener locationListener;
    private ConnectedListener connectedListener;
    GeofencingClient geofencingClient;
    private GoogleApiClient apiClient;
    /**
     * Holds at most one fence, because addGeofence clears the list before adding.
     */
    private ArrayList<Geofence> geofences;
    private PendingIntent pendingIntent;
    /**
     * Static so the private constructor can read it; init must set it first, or the constructor
     * throws IllegalStateException.
     */
    private static Context appContext;
    private static volatile GeofenceManager instance;

    private GeofenceManager() {
        if (appContext == null) {
            throw new IllegalStateException("Application Context is not set!! Please call GeofenceSngleton.init() with proper application context");
        }
        apiClient = new GoogleApiClient.Builder(appContext).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        geofencingClient = LocationServices.getGeofencingClient(appContext);//实例化geofencingClient
        geofences = new ArrayList<>();//创建geofence线性集合
    }


    private PendingIntent getGeofencePendingIntent() {
        if (pendingIntent!= null) {
            return pendingIntent;
        }
        // Every call uses request code 0 and the same explicit intent, so the system hands back a
        // PendingIntent matching the one used at registration. This lets removeGeofences target
        // the fences that addGeofences added.
        Intent intent = new Intent(appContext, GeofenceIntentService.class);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 (S), a mutability flag is required: mutable, as the location service
        // fills in the transition that fired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getService(appContext, 0, intent, flag);
    }

    private GeofencingRequest buildGeofencingRequest() {//包装地理区域请求
        // With both initial triggers, a fence added while the device is already inside or outside
        // fires that transition at once instead of waiting for a crossing.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);//设置初始化触发方式为进入和离开
        builder.addGeofences(geofences);//设置需要监听的地理区域
        return builder.build();
    }

    /**
     * The first check skips the lock once an instance exists. The second check, inside the lock,
     * stops two threads that both saw null from building two clients.
     */
    public static GeofenceManager getInstance() {
        if (instance == null) {
            synchronized (GeofenceManager.class) {//加锁
                if (instance == null) {//第二次判空
                    instance = new GeofenceManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {//保存 Application Context
        appContext = context;
    }


    public void addGeofence(GeofenceRegion region) {
        // Replaces any earlier fence rather than adding to it; the change reaches the system only
        // when addGeofences runs.
        geofences.clear();
        // The expiration of 5000000 is in milliseconds, about 83 minutes, after which the system
        // drops the fence unless it is registered again.
        geofences.add(new Geofence.Builder()//使用googleAPI构建geo对象
                .setRequestId(region.getRequestId())   //设置此区域的id
                .setCircularRegion(region.getLatitude(),
                        region.getLongitude(),
                        region.getRadius()) //设置圆形区域的经纬度和半径
                .setExpirationDuration(5000000) //设置区域的过期时间
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
    }

    public boolean isPermissionGranted() {//判断当前定位权限
        boolean permitted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permitted) {//权限不足
            return false;
        }
        return LocationFetcher.isLocationAvailable(appContext);//返回定位是否可用
    }

    //连接googleAPI
    public void connect() {//首先检查连接是否存在
        if (apiClient.isConnected()) {//如果已经连接则进行断开连接，重新连接API
            apiClient.disconnect();
        }
        // Reconnecting makes onConnected run again, which builds a fresh LocationRequest and calls
        // the ConnectedListener.
        apiClient.connect();//连接
    }

    protected void createLocationRequest() {//构建地理库请求对象
        locationRequest = new LocationRequest();
        locationRequest.setInterval(interval);//设置更新间隔
        locationRequest.setFastestInterval(fastestInterval);//设置最快更新间隔
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);//设置优先级为高精度
        // Needs a connected client, which holds when this runs from onConnected.
        requestLocationUpdates();//请求位置更新
    }

    //断开连接googleAPI
    public void disconnect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public void reverseGeocode(LatLng latLng, AddressFetchTask.AddressCallback callback) {//反查地址，结果通过callback回调
        new AddressFetchTask(appContext.getApplicationContext(), callback).execute(latLng);//创建任务并执行
    }

    public void removeGeofences() {//删除地理区域并将设定的pendingIntent传入移除地理区域
        geofencingClient.removeGeofences(getGeofencePendingIntent());
    }

    public void setConnectedListener(ConnectedListener connectedListener) {
        this.connectedListener = connectedListener;
    }

    public void setLocationListener(LocationUpdateListener locationListener) {
        this.locationListener = locationListener;
    }

    //向geofenceClient添加GeoList
    public void addGeofences() {
        if (!apiClient.isConnected()) {
            Log.i("GeofenceManager", "无法连接谷歌服务");
            return;
        }
        // Clears the fences held for this PendingIntent before adding, so the system keeps at most
        // the current one. The removal runs even when the permission check below fails.
        removeGeofences();
        // Without permission, or with location off, nothing is added and no listener reports it.
        if (isPermissionGranted()) {

            geofencingClient.addGeofences(buildGeofencingRequest(), getGeofencePendingIntent())//向geofencing添加地理区域
                    .addOnSuccessListener(new OnSuccessListener<Void>() {//成功调用成功监听器
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i("GeofenceManager", "add success");
                            Log.i("GeofenceManager", "地理围栏服务开启");
                        }
                    }).addOnFailureListener(new OnFailureListener() {//失败调用失败监听器
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i("GeofenceManager", "add fail");
                        }
                    });
        }

    }

    //请求位置更新
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        if (!isPermissionGranted()) {//若权限不可用，return
            return;
        }
        // Passes this as the listener, so each fix arrives in onLocationChanged and is forwarded
        // to the LocationUpdateListener if one is set.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);//向融合定位服务发送请求，参数分别为client对象，请求实例对象，监听器
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {//成功连接后调用
        // Updates are requested before onReady is called, so a listener reacting to onReady
        // already has them requested.
        createLocationRequest();//构建地点请求对象
        if (connectedListener != null) {//连接监听器监听监听连接后的事件
            connectedListener.onReady();
        }
        Log.i("GeofenceManager", "GoogleApiClient onConnected");
    }

    public interface ConnectedListener {
        void onReady();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i("GeofenceManager", "GoogleApiClient onConnectionFailed ->" + connectionResult.getErrorCode());
        // SERVICE_MISSING gets its own message; every other error code shows a generic
        // connect-failed toast.
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
            Toast.makeText(appContext.getApplicationContext(), "Google play service missing", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(appContext.getApplicationContext(), "Google play service connect failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationListener != null) {
            locationListener.onLocation(location);
        }
    }


    public interface LocationUpdateListener {
        void onLocation(Location location);
    }
}
