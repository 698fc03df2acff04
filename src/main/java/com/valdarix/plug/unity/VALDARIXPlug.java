/*
 * Bridges a Unity game to Android and to native helper libraries through static methods the game's
 * C# side can call. Calls from the game go outward: device facts come from Build and the
 * PackageManager, identifiers come from ExtraUtils, online config comes from DBTOnlineConfigAgent,
 * statistics go to NDStatisticLib, and channel fields are written to GameApplication.builder.
 * Results come back through the callback methods. Each one that calls UnitySendMessage forwards
 * its string to the GameObject named by UnityCallbackObject, using a Unity method name equal to
 * its own Java name. The only static field assigned after class load is the cached activity used
 * when recording events.
 */
package com.valdarix.plug.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.standalone.ExtraUtils;
import com.weltaria.common.standalone.NDStatisticLib;
import com.unity3d.player.GameApplication;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class VALDARIXPlug {
    /**
     * Log tag, which resolves to "VALDARIXPlug" at class load; every Log.d call in this class uses
     * it.
     */
    private static final String TAG = VALDARIXPlug.class.getSimpleName();
	/**
	 * Filled lazily by getGameActivity from UnityPlayer.currentActivity. It stays null until a
	 * call finds that activity set, and nothing in this class reassigns it afterwards.
	 */
	private static Activity gameActivity = null;
	/**
	 * Monitor that guards only the one-time assignment of gameActivity; no other code here
	 * synchronizes on it.
	 */
	private static Object lock = new Object();
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage call below. If this string
	 * and the scene object's name differ, the callback messages cannot reach the game object.
	 */
	private static final String UnityCallbackObject = "VALDARIXManager";
	//////////////////////////////////////////////////////////////////
    ///
	//-------------------------  基础配置 --------------------------//
    ///
	//////////////////////////////////////////////////////////////////

	/**
	 * 初始化DBTSDK
	 * */
	public static void initVALDARIX(final boolean debugLocation, final boolean gdprTest, final boolean debug, final boolean openFBAdb, final boolean AF_Type) {
	}


	public static String getAppChannel() {
		return "";
	}

	/**
	 * 设置Appsflyer的source名字
	 * */
	public static void setAfSource(final String sourceName) {
		// This setter and the three below write through the one static GameApplication.builder, so
		// values set here share state with the application class rather than with this bridge.
		GameApplication.builder.setAfSource(sourceName);
	}

	/**
	 * 设置Appsflyer的campaign字段
	 * */
	public static void setAfCampaign(final String campaignName) {
		GameApplication.builder.setAfCampaign(campaignName);
	}

	/**
	 * 设置orichannel字段
	 * */
	public static void setOriChannel(final String orichannel) {
		GameApplication.builder.setOriChannel(orichannel);
	}

	/**
	 * 设置AB字段
	 * */
	public static void setChannelAB(final String channelAB) {
		GameApplication.builder.setChannelAB(channelAB);
	}

	public static int getABChannelId() {
		return 0;
	}

	public static int getOrganicInstall() {
		return 0;
	}

	/**
	 * 获取GameActivity
	 * */
	public static Activity getGameActivity() {
		// 首次调用时取Unity当前的activity
		if (gameActivity == null) {
			// The outer check skips locking once the activity is cached. The inner check, made
			// while holding the lock, stops a second thread that also saw null from overwriting
			// the value the first thread stored.
			synchronized (lock) {
				if (gameActivity == null) {
					// If Unity has no current activity yet, this stores null. The next call then
					// tries again instead of caching a failure.
					gameActivity = UnityPlayer.currentActivity;
				}
			}
		}
		// Returns the first non-null activity seen, even if Unity later reports a different
		// current activity.
		return gameActivity;
	}

	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}

	public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
	}

	public static boolean isLocationInEea() {
		return false;
	}

	public static String getChannel() {
		// A fixed channel code, returned without reading the device, the build or
		// GameApplication.builder.
		return "GP";
	}

	public static void onDestory() {

	}

	public static String getDeviceId(final Context context) {
		// The logged id and the returned id come from two separate ExtraUtils.getDeviceId calls on
		// the same context.
		Log.d(TAG, "getDeviceId:" + ExtraUtils.getDeviceId(context));
		return ExtraUtils.getDeviceId(context);
	}

	public static String getAppVersionName(final Context context) {
		String version = "";
		try {
			// Flag 0 asks for the basic PackageInfo only; versionName is the versionName declared
			// for this app's own package.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null or empty versionName returns "" at once, so that case is never logged.
			if (TextUtils.isEmpty(version)) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "AppVersionName:" + version);
		return version;
	}

	public static String getDeviceModel() {
		// This getter and the five that follow each log and return the same static Build field, so
		// the log line always matches the returned value.
		Log.d(TAG, "DeviceModel:" + Build.MODEL);
		return Build.MODEL;
	}

	public static String getDeviceAndroidVersion() {
		Log.d(TAG, "AndroidVersion:" + Build.VERSION.RELEASE);
		return Build.VERSION.RELEASE;
	}


	public static String getDeviceDevice() {
		Log.d(TAG, "DeviceDevice:" + Build.DEVICE);
		return Build.DEVICE;
	}

	public static String getDeviceBrand() {
		Log.d(TAG, "getDeviceBrand:" + Build.BRAND);
		return Build.BRAND;
	}

	public static String getDeviceProduct() {
		Log.d(TAG, "getDeviceProduct:" + Build.PRODUCT);
		return Build.PRODUCT;
	}

	public static String getDeviceManufacturer() {
		Log.d(TAG, "getDeviceManufacturer:" + Build.MANUFACTURER);
		return Build.MANUFACTURER;
	}

    //////////////////////////////////////////////////////////////////
    ///
	//-------------------------  登陆功能 --------------------------//
    ///
	//////////////////////////////////////////////////////////////////

    /**
     * 登录
     * */
	public static void login() {

	}

	/**
	 * 切换账号
	 * */
	public static void switchLogin() {

	}

	/**
	 * 获取用户信息
	 * */
	public static String getLoginUserInfo() {

		return "";
	}

	/**
	 * @param currentUserData 当前玩家数据
	 * 将用户当前状态更新到SDK侧
	 * */
	public static void flushCurrentUserInfo(final String currentUserData) {
		// The player-state string is passed through unchanged; its format is whatever
		// NDStatisticLib expects.
		NDStatisticLib.flushCurrentUserInfo(currentUserData);
	}

	public static void onLoginSuccessCallback(final String message) {
		// This is the pattern for every callback below: the native side calls it with a result
		// string, and Unity invokes the method of the same name on the UnityCallbackObject
		// GameObject with that string as its argument.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onLoginSuccessCallback", message);
	}

	public static void onLoginFaildCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onLoginFaildCallback", message);
	}

	public static void onSwitchLoginSuccessCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onSwitchLoginSuccessCallback", message);
	}

	public static void onSwitchLoginFaildCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onSwitchLoginFaildCallback", message);
	}


	//////////////////////////////////////////////////////////////////
    ///
	//---------------------------  广告接入 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////


	/**
	 * 显示原生广告
	 * @param position 广告位置
	 * */
	public static void showNativeAd(final int position) {
	}

	/**
	 * 显示原生广告
	 * */
	public static void showNativeAd() {
	}

	/**
	 * 移除原生广告
	 * */
	public static void removeNativeAd() {

	}

	/**
	 * 显示Banner广告
	 * @param position banner位置
	 * */
	public static void showBanner(final int position) {
	}

	/**
	 * @return 插屏广告是否准备好
	 * */
	public static boolean isInterstitialReady() {
		return false;
		
	}
	/**
	 * 隐藏Banner
	 * */
	public static void hideBanner() {

	}

	/**
	 * 展示插屏广告
	 * */
	public static void showInters() {
	}
	public static void showInters(String placementId) {
	}

	/**
	 * @return 视频广告是否准备好
	 * */
	public static boolean isVideoReady() {
		return false;
	}

	/**
	 * 视频广告展示;
	 * */
	public static void playVideoAds() {

	}


	//////////////////////////////////////////////////////////////////
    ///
	//---------------------------    支付   -------------------------//
    ///
	//////////////////////////////////////////////////////////////////

	/**
	 * 调起支付流程
	 * */
	public static void buyProduct(final String jsonPay, final String uid) {

	}

	/**
	 * 获取补发订单列表
	 * */
	public static void getFailedOrders() {

	}

	public static void getFailedOrdersByPlatCallback(final String message) {
		// Delivers the list of reissue-pending orders to the game as one string, for example a
		// JSON array, without parsing it here.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "getFailedOrdersByPlatCallback", message);
	}

	/**
	 * 上报支付结果
	 * */
	public static void notifyProductResult(final String jsonString) {

	}

	public static void onPayResultCallback(final String message) {
		// Payment results and notify acknowledgements travel on two separate Unity methods, so the
		// game must handle both names.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onPayResultCallback", message);
	}

	public static void onNotifyResultCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onNotifyResultCallback", message);
	}

	/**
	 * 获取游戏版号
	 * */
	public static String getGameBanhao() {

		return "" ;

	}

	//----------- 游戏属性打点 ----------//

	/**
	 * 设置用户属性
	 * */
	public static void setUserProperty(final String propertyName, final String propertyValue) {
		// Name and value are logged before forwarding, so a null value appears as "null" in the
		// log.
		Log.d(TAG, "setUserProperty:" + propertyName + " value:" + propertyValue);
		NDStatisticLib.setUserProperty(propertyName, propertyValue);
	}

	/**
	 * 事件打点
	 * */
	public static void onNewEvent(final String eventName) {
		Log.d(TAG, "onNewEvent:" + eventName);
		// Event recording passes the cached Unity activity as its context. Before Unity sets an
		// activity, that argument is null.
		NDStatisticLib.onEvent(getGameActivity(), eventName);
	}

	public static void onNewEvent(final String eventName, final String jsonProperties) {
		Log.d(TAG, "onNewEvent:" + eventName + " jsonProperties:" + jsonProperties);
		// The properties string is forwarded as given.
		NDStatisticLib.onEvent(getGameActivity(), eventName, jsonProperties);
	}

	/**
	 * 开屏广告展示打点，mode_name为background
	 * */
	public static void onNewEventSpritBack() {
		// Sends event "dbt_ad_show" with a fixed JSON body whose mode_name is "background". It
		// goes through onNewEvent, so it is logged and uses the same cached activity.
		onNewEvent("dbt_ad_show", "{\"game_name\":\"sp\",\"mode_name\":\"background\"}");
	}

	/**
	 * 开屏广告展示打点，mode_name为first
	 * */
	public static void onNewEventSpritFirst() {
		// Identical to the background variant except mode_name is "first". The game decides which
		// one to call on each splash display.
		onNewEvent("dbt_ad_show", "{\"game_name\":\"sp\",\"mode_name\":\"first\"}");
	}


	/**
	 * 单次事件打点
	 * */
	public static void onNewEventOnlyOnce(final String eventname) {
		
	}

	public static void onNewEventOnlyOnce(final String eventname, final String propertyJson) {
		
	}

	public static void onNewEventDurationStart(final String eventname) {
		
	}

	public static void onNewEventDurationEnd(final String eventname) {
		
	}

	public static void setTimeInterval(final int timeInteval) {

	}

	public static void onEvent(final String key, final String pageid, final int number) {
	}

	public static void onEventOnlyOnce(final String key, final String pageid, final int number) {
	}

	public static void onDuration(final String key, final String value, final int time) {

	}

	//////////////////////////////////////////////////////////////////
    ///
	//---------------------------  插屏广告 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////

	/**
	 * 广告显示返回
	 * */
	public static void onInterstitialShowCallback(final String message) {
		// The interstitial, banner, native and splash groups below all follow one scheme: show,
		// close and click results each get their own Unity method, so one ad's lifecycle arrives
		// as several separate messages.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onInterstitialShowCallback", message);
	}

	/**
	 * 广告关闭返回
	 * */
	public static void onInterstitialCloseCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onInterstitialCloseCallback", message);
	}

	/**
	 * 广告点击
	 * */
	public static void onInterstitialClickCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onInterstitialClickCallback", message);
	}

	//////////////////////////////////////////////////////////////////
    ///
	//-------------------------  banner广告 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////

	/**
	 * 广告显示返回
	 * */
	public static void onBannerShowCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onBannerShowCallback", message);
	}

	/**
	 * 广告关闭返回
	 */
	public static void onBannerCloseCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onBannerCloseCallback", message);
	}

	/**
	 * banner广告点击
	 */
	public static void onBannerClickCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onBannerClickCallback", message);
	}

	//////////////////////////////////////////////////////////////////
    ///
	//-------------------------  原生广告 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////


	/**
	 *  原生广告展示;
	 * */
	public static void onShowNativeAdCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onShowNativeAdCallback", message);
	}

	/**
	 *  原生广告关闭;
	 * */
	public static void onNativeAdCloseCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onNativeAdCloseCallback", message);
	}

	/**
	 *  原生广告可看;
	 * */
	public static void onNativeAdVisibleCallback(final String message) {
		// Native ads report visibility separately from show, so the game can tell a displayed ad
		// from one actually on screen.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onNativeAdVisibleCallback", message);
	}

	/**
	 *  原生广告获取成功;
	 * */
	public static void onReceiveNativeAdSuccessCallback(final String message) {
		// Successful and failed native-ad loads arrive on different methods. Each message string
		// is passed through as received.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onReceiveNativeAdSuccessCallback", message);
	}

	/**
	 *  原生广告请求数据失败;
	 * */
	public static void onReceiveNativeAdFailedCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onReceiveNativeAdFailedCallback", message);
	}


	/**
	 *  广告点击;
	 * */
	public static void onClickNativeAdCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onClickNativeAdCallback", message);
	}


	//////////////////////////////////////////////////////////////////
    ///
	//-------------------------  开屏广告 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////


	/**
	 *  开屏广告展示;
	 * */
	public static void onSplashShowCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onSplashShowCallback", message);
	}

	/**
	 *  开屏广告关闭;
	 * */
	public static void onSplashCloseCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onSplashCloseCallback", message);
	}

	/**
	 *  开屏广告点击;
	 * */
	public static void onSplashClickCallback(final String message) {
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onSplashClickCallback", message);
	}


	//////////////////////////////////////////////////////////////////
    ///
	//------------------------    视频广告 ----------------------------//
    ///
	//////////////////////////////////////////////////////////////////

	/**
	 *  激励视频奖励回调;
	 * */
	public static void onVideoRewardedCallback(final String message) {
		// Only the rewarded event is forwarded for video ads; this class has no separate show or
		// close callback for them.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onVideoRewardedCallback", message);
	}

	public static String getOnlineParamByKey(final String key) {
		Log.d(TAG, "getOnlineParamByKey:" + key);
		// The config agent is queried twice, once for the log line and once for the return value,
		// so both reads hit DBTOnlineConfigAgent.
		Log.d(TAG, "getOnlineParamByKey result:" + DBTOnlineConfigAgent.getConfigParams(key));
		return DBTOnlineConfigAgent.getConfigParams(key);
	}


	//////////////////////////////////////////////////////////////////
    ///
	//---------------------------  其他支持 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////
	/**
	 * 返回键
	 * */
	public static void onBackPressed() {

	}

	public static void onBackPressedCallback(final String message) {
		// Back-key results reach the game on onBackPressedCallback of the same GameObject as every
		// other callback.
		UnityPlayer.UnitySendMessage(UnityCallbackObject, "onBackPressedCallback", message);
	}

	/**
	 * 打开客服反馈页面
	 * */
	public static void goFeedBack() {
	}

	/**
	 * 打开评价页面
	 * */
	public static void goEvaluate() {

	}

	/**
	 * 敏感词检测
	 * */
	public static String checkSensitiveWord(final String playerName) {
		return "";
	}

	public static void showEligibleAgeAlertStatic() {
	}

	/**
	 * @return 年龄段限制等级
	 * */
	public static int getUnderAgeLimitLevelStatic() {
		return 0;
	}

	/**
	 * 进入休闲专题
	 * */
	public static void jumpLeisureSubject() {
	}

	/**
	 * 跳转用户协议页面
	 * */
	public static void jumpToUserAgreementView() {

	}



	/**
	 * 跳转隐私政策页面
	 * */
	public static void jumpToPrivacyPolicyView() {

	}


	public static void showGDPRDialogInGame() {

	}

	//////////////////////////////////////////////////////////////////
    ///
	//---------------------------  私有方法 -------------------------//
    ///
	//////////////////////////////////////////////////////////////////

	//转为json字符串
	private static String getJsonString(final HashMap<String, Object> payInfo) {
		// A new Gson instance is built on every call. Each map entry becomes a JSON property, for
		// example {"uid" -> "42"} gives {"uid":"42"}, with key order following HashMap iteration
		// rather than insertion order.
		Gson gson = new Gson();
		return gson.toJson(payInfo);
	}

    private static boolean isEmpty(Activity activity) {
        return false;
    }


	public static void overrideUserInfo() {}

}
