/*
 * Obtains a device position from a provider's last known location and publishes it as longitude
 * and latitude strings in the shared Database fields. initLocation picks the provider,
 * startLocation checks for a cached fix and registers a listener, and updateLocation stores the
 * coordinates, unregisters the listener and reports success to the callback. The manager, listener
 * and location fields are shared between these calls, so initLocation must run before any other
 * method, onDestroy included.
 */
package com.mx.talnerix.lord.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.mx.talnerix.lord.constant.Database;
import com.mx.talnerix.lord.interfaces.TaskCallback;

/**
 * 有关地理位置的测试与应用
 */
public class GPSUtil {

	/**
	 * Assigned only in initLocation; startLocation, updateLocation and onDestroy all call it.
	 */
	LocationManager lm;
	/**
	 * Replaced on each startLocation call, so after a failed network attempt it holds the GPS
	 * listener and removeUpdates reaches only that latest one.
	 */
	LocationListener locationListener;
	/**
	 * The cached fix from the provider startLocation accepted; initLocation passes it to
	 * updateLocation.
	 */
	Location location;
	public String networkProvider=LocationManager.NETWORK_PROVIDER;
	public String gpsProvider=LocationManager.GPS_PROVIDER;
	
	/**
	 * 初始化
	 * @param mContext
	 * @param callback
	 */
	public void initLocation(Context mContext,TaskCallback callback){
		lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
        	// The network provider is tried first, and GPS only when the network has no last known
        	// location. onFailed is called when neither provider has one, or when a provider call
        	// throws (for example without the location permission).
        	if(startLocation(networkProvider,mContext,callback)){
				updateLocation(location,mContext,callback);
			}else if(startLocation(gpsProvider,mContext,callback)){
				updateLocation(location,mContext,callback);
			}else{
				callback.onFailed();
			}
		} catch (Exception e) {
			Log.i("gps",e.getMessage());
			callback.onFailed();
		}
	}
	
	/**
	 * 当前可获取的定位方案
	 */
	public boolean startLocation(String providerName,final Context mContext,final TaskCallback callback){
		// This local shadows the field and is copied to it only when it is non-null.
		Location location = lm.getLastKnownLocation(providerName);
		locationListener = new LocationListener() {
	        @Override
	        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	                System.out.println("onStatusChanged");
	        }
	         
	        @Override
	        public void onProviderEnabled(String arg0) {
	                System.out.println(arg0);
	        }
	         
	        @Override
	        public void onProviderDisabled(String arg0) {
	                System.out.println(arg0);
	        }
	         
	        @Override
	        public void onLocationChanged(Location l) {
	                System.out.println(l.toString());
	                // A new fix is stored the same way, and updateLocation then removes this
	                // listener, so updates end after it.
	                updateLocation(l,mContext,callback);
	        }
		};
		/*
		 *@param provider 注册一个定位的方法
		 *@param minTime 注册一个定位的时间间隔
		 *@param minDistance 注册一个定位的移动距离
		 *@param 位置变化监听器
		 */
		if(location!=null) try {
			// Updates are requested only for a provider that already has a cached fix; a failure
			// here is logged and the cached fix is still accepted below.
			lm.requestLocationUpdates(providerName, 500, 0, locationListener);
		}catch (Exception e) {
			Log.i("gps",e.getMessage());
		}
		if(location!=null){
			this.location=location;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 保存Location对象中的经纬度
	 */
	public void updateLocation(Location location,Context mContext,TaskCallback callback){
        if(location != null){
                // Doubles become decimal strings, e.g. a longitude of 116.4 is stored as "116.4".
                Database.LONGITUDE = (location.getLongitude())+"";
                Database.LATITUDE = (location.getLatitude())+"";
                lm.removeUpdates(locationListener);
        }else{
                System.out.println("没有获取到定位对象Location");
        }
        // onSucceed runs even when location is null, so the callback alone does not show whether
        // the coordinates changed.
        callback.onSucceed();
	}
	
	/**
	 * 反注册GPS定位监听器，减少耗电量
	 */
	public void onDestroy(){
		
		lm.removeUpdates(locationListener);
	}
}
