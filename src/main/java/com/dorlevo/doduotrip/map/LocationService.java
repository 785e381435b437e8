/*
 * Wraps one location client for the instance. The constructor creates the client with a default
 * option that is built lazily. Listeners are attached and detached through the client, and start
 * and stop act only when the client's started state calls for it. Construction, start and stop
 * hold the instance's lock object, but the listener and option methods do not. Replacing the
 * option stops a running client and leaves it stopped, so start must be called again.
 */
package com.dorlevo.doduotrip.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 即时定位的服务类
 */
public class LocationService {
	private LocationClient client = null;
	/**
	 * option caches the default configuration after its first use; DIYoption keeps the last option
	 * passed to setOption.
	 */
	private LocationClientOption option, DIYoption;
	private Object lock = new Object();

	public LocationService(Context locationContext) {
		synchronized (lock) {
			if (client == null) {
				client = new LocationClient(locationContext);
				client.setLocOption(getDefaultOption());
			}
		}
		
	}
	
	/***
	 * 获取默认定位参数配置
	 */
	public LocationClientOption getDefaultOption() {
		// Built once per instance, so later calls return the same object, and any change a caller
		// makes to it is seen by every holder.
		if (option == null) {
			option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("");// 设置坐标类型
			option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setIsNeedLocationDescribe(true);// 设置是否需要位置描述信息
			option.setNeedDeviceDirect(false);// 设置返回的定位结果是否包含手机机头的方向
			option.setLocationNotify(false);// 设置是否当gps有效时按照1S1次频率输出GPS结果
			option.setIgnoreKillProcess(true);// 设置是否在stop的时候杀死定位进程
			option.setIsNeedLocationDescribe(true);// 设置是否需要位置描述信息
			option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList()里得到
			option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
			option.setIsNeedAltitude(false);// 设置定位结果是否包含海拔信息
		}
		return option;
	}
	
	/***
	 * 注册监听
	 */
	public boolean registerListener(BDLocationListener listener) {
		// A null listener is skipped and reported as false; any other listener is registered and
		// true is returned.
		boolean isSuucess = false;
		if (listener != null) {
			client.registerLocationListener(listener);
			isSuucess = true;
		}
		return isSuucess;
	}
	/**
	 * 设置定位参数
	 * 
	 * @param option
	 *            定位参数
	 * @return true设置成功, false 设置失败
	 */
	public boolean setOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (null != option) {
			// The client is stopped before the new option is applied and is not restarted here.
			if (client.isStarted()) {
				client.stop();
			}
			DIYoption = option;
			client.setLocOption(DIYoption);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	/***
	 * 开始定位
	 */
	public void start() {
		synchronized (lock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}
	/***
	 * 取消监听
	 */
	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}
	
	/***
	 * 停止定位
	 */
	public void stop() {
		synchronized (lock) {
			if (null != client && client.isStarted()) {
				client.stop();
			}
		}
	}
}
