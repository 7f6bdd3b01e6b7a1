/*
 * Application object that keeps process-wide state in static fields: the login user, task
 * observer, image manager, data dictionary, location and OAuth values. onCreate builds these
 * helpers and attaches itself to a cell location provider. It then hands location startup, heap
 * tuning, dictionary loading and cache trimming to the shared thread pool. Location fixes arrive
 * in onLocationChanged, which uploads coordinates for a logged-in user, stores them, resolves an
 * address, and reports to the optional AppLocationListener.
 */
package com.fentetix.blty.app;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mapbar.android.location.CellLocationProvider;
import com.mapbar.android.location.Geocoder;
import com.fentetix.blty.data.Email;
import com.fentetix.blty.data.LoginPullService;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.data.SearchCondition;
import com.fentetix.blty.http.HttpClient;
import com.fentetix.blty.image.ImageManager;
import com.fentetix.blty.manager.AppLocationListener;
import com.fentetix.blty.manager.LocationManager;
import com.fentetix.blty.manager.SysManager;
import com.fentetix.blty.task.TaskObserver;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.sync.ImageSyncTask;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.LocationUtils;
import com.fentetix.blty.tools.StringTool;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApplication extends Application implements LocationListener {
	
	public static LoginPullService loginPullService;

	public static Context appContext = null; // 应用上下文

	public static TaskObserver taskObserver = null; // 任务观察器

	public static ImageManager imageManager = null; // 图片管理器

	public static HashMap<String, TreeMap<String,String>> dataDictionary = null; // 数据字典

	public static LoginUser loginUser = null; // 当前登录用户信息

	public static String userEmail = null; // 当前登录用户的邮箱
	
	public static boolean isUpload = false; // 头像是否上传成功
	
	public static Email email = null; // 发邮件的对象
	
	public static SearchCondition searchCondition = null; // 搜索条件
	
	public static String versionUrl = "";
	
	/**头像上传状态*/ 
	public static int isUploadAvatar = 0;
	
	private static CellLocationProvider cellLocationProvider;

	private static HttpClient httpClient = null;

	private static ExceptionHandler exceptionHandler = null;

	public static ArrayList<String> listData = new ArrayList<String>();

	public static String bltyHeadPath = null;

	public static File bltyHeadFile = null;

	public static Double longitude = null;

	public static Double latitude = null;

	public static String locationAddress = null;
	
	/**
	 * Set to true only after an upload returns code 1; until then, every fix for a logged-in user
	 * starts another upload.
	 */
	private static boolean isUploadLocation = false; // 是否已上传位置
	
	/**
	 * Set by enableLocation, where the no-argument overload clears it to null; locationLoaded
	 * reports to it.
	 */
	private static AppLocationListener appLocationListener = null; // 获取位置时回调函数
	
	// OAuth 2.0
	public static String clientId = "YOUR_QQ_CLIENT_ID";

	public static String scope = "get_user_info";

	public static String target = "_self";

	public static String callback = "tencentauth://auth.qq.com";

	/**
	 * Both stay null until assigned elsewhere; satisfyConditions needs both to be non-empty.
	 */
	public static String openid = null;

	public static String accesstoken = null;

	private static ExecutorService executor = null; // 异步线程控制器
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		taskObserver = new TaskObserver();
		imageManager = new ImageManager();
		exceptionHandler = new ExceptionHandler(appContext);
		
		loginUser = new LoginUser();
		
    	loginPullService = new LoginPullService();
		
		// 初始化基站定位信息
    	cellLocationProvider = new CellLocationProvider(appContext);
    	// Registers this Application as the listener, so fixes arrive in onLocationChanged once
    	// enableLocation starts the provider.
    	cellLocationProvider.addLocationListener(this);

		// dataDictionary stays null until this pool job has finished, so code reading it right
		// after launch can see null.
		getExecutorService().execute(new Runnable() { // 异步执行
					@Override
					public void run() {
						// 开始定位
						enableLocation();

						// 设置堆内存利用率目标 (范围0.0f-1.0f)
						VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

						// 设置虚拟机GC处理内存起始点内存值（6M）
						VMRuntime.getRuntime().setMinimumHeapSize(6 * (1 << 20));

						// 获取数据字典
						dataDictionary = SysManager.getInstance()
								.getDataDictionary();

						// 检测cache目录是否占用100M以上空间，如果是则清除
						if (ImageSyncTask
								.isCacheFolderLargeThan(Configuration.MAX_IMAGE_CACHE_SIZE)) {
							ImageSyncTask.clearCacheFolder();
						}
					}
				});

		listData.add("Hi,你好,能和才貌双全的你交个朋友吗?");
		listData.add("十分冒昧的发了这封信问候你，希望联系我");
		listData.add("看了你的资料感觉我们很多地方都合适,能交个朋友吗");
		listData.add("好啊!遇见你是今天最开心的事情");
		listData.add("树立了人生最伟大的目标,就是和你一起看海");
		listData.add("发现你和我孩子他妈DNA是一样的哦,怎么办呢?");
	}

	@Override
	public void onLowMemory() {
		imageManager.clearOnLowMemory();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		if (httpClient != null)
			httpClient.shutdown();
		imageManager.clearAll();
		disableLocation();
		super.onTerminate();
	}

	/**
	 * 
	 * 全局异常处理
	 * 
	 */
	public static void handlerException(Exception ex) {
		exceptionHandler.handle(ex);
	}

	/**
	 * 
	 * 获取线程池
	 * 
	 */
	public static ExecutorService getExecutorService() {
		// Lazily builds a fixed pool of MAX_THREAD_POOL_SIZE (15) threads on the first call;
		// onCreate makes that call, so later tasks share the pool.
		if (executor == null)
			executor = Executors
					.newFixedThreadPool(Configuration.MAX_THREAD_POOL_SIZE);
		return executor;
	}

	/**
	 * 
	 * 获取http连接的Client
	 * 
	 */
	public static HttpClient getHttpClient() {
		// Lazily creates a client bound to appContext. setHttpClient can replace it, and
		// onTerminate shuts down whichever client is current.
		if (httpClient == null) {
			httpClient = new HttpClient(appContext);
		}
		return httpClient;
	}

	/**
	 * 
	 * 设置httpClient
	 * 
	 */
	public static void setHttpClient(HttpClient httpClient_) {
		httpClient = httpClient_;
	}

	/**
	 * 
	 * 开启定位
	 * 
	 */
	public static void enableLocation() {
		enableLocation(null);
	}
	
	/**
	 * Stores the listener (null clears it), creates the provider if onCreate has not, then starts
	 * location updates.
	 */
	public static void enableLocation(AppLocationListener appLocationListener_) {
		appLocationListener = appLocationListener_;
		if (cellLocationProvider == null) {
	    	cellLocationProvider = new CellLocationProvider(appContext);
	    }
    	cellLocationProvider.enableLocation();
	}
	
	/**
	 * 
	 * 停止定位
	 * 
	 */
	public static void disableLocation() {
		if (cellLocationProvider != null) {
    		cellLocationProvider.disableLocation();
    	}
	}
	
	public static boolean satisfyConditions() {
		return !StringTool.isEmpty(openid) && !StringTool.isEmpty(accesstoken);
	}
	
	@Override
	public void onLocationChanged(final Location location) {
		// A null location still notifies the listener, passing the previous coordinates and
		// address.
		if (location != null) {
			if (loginUser != null && loginUser.isLogin()) { // 已登录时上传位置
				// gps2km takes the new longitude and latitude first, then the stored pair. For
				// example, a move of 1.4 km triggers a new upload, while 0.6 km does not.
				if (!isUploadLocation // 还未成功上传地点
						|| longitude == null || latitude == null // 位置信息还未设置
						|| LocationUtils.gps2km(location.getLongitude(), location.getLatitude(), 
								longitude, latitude) > 1.0) { // 移动距离大于1公里，重新上传坐标
					getExecutorService().execute(new Runnable() { // 异步上传
								public void run() {
									TaskResult<Void> result = LocationManager
											.getInstance()
											.uploadLocation(
													loginUser == null ? "0" : loginUser.getUserId(),
													location.getLongitude(),
													location.getLatitude());
										if (result.getCode() == 1) { // 成功上传地点
											isUploadLocation = true;
										}
								}
							});
				}
			}
			// The stored pair is updated on every fix, even when no upload happens, so the 1 km
			// test compares against the last fix rather than the last uploaded one.
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			
			// Reads an address string from the extras when present; otherwise the address is
			// cleared so stale text is not reported.
			if (location.getExtras() != null) {
				locationAddress = location.getExtras().getString("address");
			} else {
				locationAddress = null;
			}
			// With no address, reverse geocoding runs on the pool and the listener is notified
			// only if a result is found. With an address, the listener is notified at once.
			if (StringTool.isEmpty(locationAddress)) {
				getExecutorService().execute(new Runnable() { // 异步获取地址信息
							@Override
							public void run() {
								try {
									Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
									// Reads the static latitude and longitude when the job runs,
									// which a newer fix may have replaced; asks for at most one
									// result.
									List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
									if (addresses != null && addresses.size() > 0) {
										Address address = addresses.get(0);
										StringBuilder sbGeo = new StringBuilder();
										// getMaxAddressLineIndex is inclusive, hence the <=. Lines
										// are joined with no separator, so lines A and B give AB.
										for (int i = 0;i <= address.getMaxAddressLineIndex(); i++) {
											sbGeo.append(address.getAddressLine(i));
										}
										locationAddress = sbGeo.toString();
										
										locationLoaded();
									}
								} catch (IOException e) {}
							}
						});
			} else {
				locationLoaded();
			}
		} else {
			DebugTool.warn("无法获得定位信息...");
			
			locationLoaded();
		}
	}
	
	private void locationLoaded() {
		// Passes the current static coordinates and address; with no listener, nothing is
		// reported.
		if (appLocationListener != null) {
			appLocationListener.onLocationLoaded(longitude, latitude, locationAddress);
		} else {
			appLocationListener = null;
		}
			
	}

	@Override
	public void onProviderDisabled(String provider) {
		DebugTool.info("location provider disabled...");
	}

	@Override
	public void onProviderEnabled(String provider) {
		DebugTool.info("location provider enabled...");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
