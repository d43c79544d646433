/*
 * Sets up the app process once at startup: onCreate stores the singleton, configures the shared
 * image loader, creates the chat helper and starts push. The account methods here all delegate to
 * HwsHXSDKHelper, whose values are kept in its preferences model, so they need onCreate to have
 * run first. Open activities are tracked only through addActivity and removeActivty, which callers
 * invoke themselves.
 */
package com.belvinor.ws.basehws;

import android.app.Activity;
import android.app.Application;

import com.belvinor.ws.hxapi.HwsHXSDKHelper;
import com.belvinor.ws.hxapi.domain.User;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

import common.utils.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：启动时初始化图片加载、聊天助手和推送，并记录打开着的Activity
 */
public class HwsApplication extends Application {

	/**
	 * Null until onCreate assigns it.
	 */
	private static HwsApplication instance;

	/** 打开着的Activity */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static HwsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the chat helper is created, because HwsHXSDKHelper.getInstance passes
		// HwsApplication.getInstance into onInit, which calls getApplicationContext on it and
		// would fail on null.
		instance = this;

		initImageLoader();
		// 初始化聊天助手
		HwsHXSDKHelper.getInstance();
		// 初始化推送
		JPushInterface.init(this);
	}

	/**
	 * Universal Image Loader：图片缓存在应用私有缓存目录的images文件夹中
	 */
	private void initImageLoader() {
		// Lowered thread priority keeps image work behind the UI, each image keeps a single size
		// in memory, and the disk cache is unbounded with file names hashed from the image URI by
		// MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(new File(Utils.getImageCacheDir(this))))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivty(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 获取当前登录的聊天账号
	 */
	public String getUserName() {
		return HwsHXSDKHelper.getInstance().getHXId();
	}

	/**
	 * 保存登录的聊天账号
	 */
	public void setUserName(String username) {
		HwsHXSDKHelper.getInstance().setHXId(username);
	}

	/**
	 * 保存登录的聊天密码
	 */
	public void setPassword(String pwd) {
		HwsHXSDKHelper.getInstance().setPassword(pwd);
	}

	/**
	 * 设置内存中的好友列表
	 */
	public void setContactList(Map<String, User> contactList) {
		HwsHXSDKHelper.getInstance().setContactList(contactList);
	}

	/**
	 * 退出聊天账号并清空内存中的好友列表
	 * @param emCallBack 可为null
	 */
	public void logout(EMCallBack emCallBack) {
		// The in-memory contacts are dropped before logout, and the helper's logout also clears
		// the saved password.
		HwsHXSDKHelper.getInstance().setContactList(null);
		HwsHXSDKHelper.getInstance().logout(emCallBack);
	}
}
