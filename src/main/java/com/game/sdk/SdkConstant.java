/*
 * Process-wide settings and session values kept in static fields. initSdk overwrites the HS_* keys
 * and BASE_URL from manifest meta-data, and the show switches from the system/init reply. endLogin
 * resets mg_mem_id.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.game.sdk.domain.DeviceBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 的全局设置和状态。HS_* 和 BASE_URL 在初始化时从 AndroidManifest 的 meta-data 读入。
 */
public class SdkConstant {
	/**
	 * Empty until initSdk reads the matching meta-data key. A key absent from the manifest leaves
	 * the value as it was.
	 */
	public static String HS_APPID = "";
	public static String HS_CLIENTID = "";
	public static String HS_CLIENTKEY = "";
	public static String HS_AGENT = "";
	/** 平台地址，以 '/' 结尾 */
	public static String BASE_URL = "http://127.0.0.1:8765/";
	public static String SDK_VERSION = "1.0.0";
	public static String PROJECT_CODE = "zaoyx";
	/** 官方 App 的包名 */
	public static String ZAOYX_PKGNAME = "com.zaoyx.app";
	/** 消息数量广播，extra "countBean" 为 MessageCountBean */
	public static String MSG_RECEIVER_ACTION = "com.game.sdk.MSG_COUNT";
	/** 云手机消息广播，extra "msg" 为 JSON */
	public static String CLOUD_MSG_ACTION = "com.huosdk.cloud.MSG";

	public static DeviceBean deviceBean = new DeviceBean();
	public static String MAC = "";
	public static String ANDROID_ID = "";
	public static String IMEI = "";
	public static String OAID = "";
	public static String MODEL = "";
	public static String packageName = "";

	/** 1 竖屏，0 横屏 */
	public static int screen_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/** 横屏面板是否移到了左边 */
	public static boolean view_direction = false;
	/**
	 * Replaced by isShowFloat from the system/init reply when that field is present.
	 */
	public static boolean isShowFloat = true;
	public static int floatInitX = 0;
	public static int floatInitY = 200;
	/** 0 隐藏普通注册按钮 */
	public static int isShowCommonRegButton = 1;
	/** 1 登录后可弹活动窗口 */
	public static int isShowSdkActivity = 0;

	/** 官方 App 授权登录的 token */
	public static String USER_TOKEN = "";
	public static boolean IS_RECEIVE_TOKEN = false;
	public static String USER_NAME = "";
	public static String USER_LOGIN_PHONE = "";
	/**
	 * Reset to the empty string by endLogin on logout or account switch.
	 */
	public static String mg_mem_id = "";

	/** 打开中的 SDK 界面，登录完成时全部关闭（遍历时可被移除） */
	public static List<Activity> activitieList = new CopyOnWriteArrayList<>();
}
