/*
 * Gathers the shared constants of the ad view code: log tags, keys for statistics and stored
 * parameters, failure limits, placement and content type codes, handler message codes and session
 * return codes. All are compile-time constants, so the compiler copies their values into the
 * classes that use them, and those classes must be recompiled when a value changes.
 */
package com.nordetix.rcad.view.constants;

/**
 * @category 常量类
 */
public class Constant {
	public static final String RcAdTag = "RcAdSDK"; // log打印tag
	public static final String ManagerTag = "NordetixManager"; // log打印tag
	public static final String BannerTag = "nordetixBannerView"; // log打印tag
	public static final String IconTag = "nordetixIconView"; // log打印tag
	public static final String PopupTag = "nordetixPopupView"; // log打印tag
	public static final String countPlmKey = "plmKey"; // 请求都传此key
	public static final String countRetCode = "retCode"; // 返回码
	public static final String countLabel = "label"; // 调用api名称

	// 统计数据
	public static final String countRequestTime = "requestTime"; // 访问服务器的时间
	public static final String countAdType = "adType";
	public static final String countAdId = "adId";
	public static final String countAdinfoId = "adinfoId";
	public static final String countRuntime = "Runtime";
	public static final String countErrorText = "errorText";
	public static final String countPlmId = "plmId"; // 标记是哪方的请求
	public static final String countSdkCode = "sdkCode";

	// 存储param
	public static final String CURRENT_APP_ID = "app_id";
	/**
	 * Keys under which the current app id and the lists of already sent app ids and adinfo ids are
	 * stored.
	 */
	public static final String SENT_APP_IDS = "app_ids";
	public static final String sentAdinfo_ids="adinfo_ids";

	// 时间
	public static final int adFailedTime = 3;
	public static final int loadImageFailedTime = 3;
	public static final int httpFailedTime = 3;
	/**
	 * 1000 ms × 60 × 60 × 24 = 86,400,000, one day in milliseconds; AdViewDB computes its own
	 * repeat window from the configured refreshTimeLimit instead.
	 */
	public static final int saveAdOutTime = 1000 * 60 * 60 * 24;

	// NordetixAd具体使用类型
	public static final int typeBanner = 1;
	public static final int typePopup = 2;
	public static final int typeIcon = 3;
	public static final int typeFull = 4;
	public final static int TYPE_INTERSTITIAL = 5;
	public static final String ADLAYOUT_INTERSTITIAL = "adlayout_Interstitial";

	// handler
	public static final int handlerRefreshBanner = 0;
	public static final int handlerGetBannerPic = 1;
	public static final int handlerGetBannerIconPic = 2;
	public static final int handlerGetIconPic = 3;
	public static final int handlerGetIconPopPic = 4;
	public static final int handlerGetPopupPic = 5;
	public static final int handlerPopOnclick = 6;
	public static final int handlerGetFullIconPic = 7;
	public static final int handlerGetFullBackPic = 8;
	public static final int handlerGetInterstitialPic = 9;

	public static final int handlerListCodeSucceed = -1;
	public static final int handlerListCodeFailed = -2;
	public static final int handlerImageFailed = -3;
	public static final int handlerNOFill = -4;
	public static final String handlerListMessageFailed = "Network_Connection_Failed";

	// 广告类型
	public static final int BannerIcon = 1;
	public static final int BannerPic = 2;
	public static final int PopupPic = 3;
	public static final int PopupHtml5 = 4;
	public static final int Icon1Html5 = 5;
	public static final int Icon2Html5 = 6;
	public static final int Icon1Pic = 7;
	public static final int Icon2Pic = 8;
	public static final int FullScreen = 9;
	public static final int TABLE_PLAQUE_PIC = 9;


	// 默认图片存储在sd卡地址
	public static final String SDImageUrl = "/nordetixImage";

	public static final String sentSession="sessionId";
	public static final String sessionInvalidMessage="sessionId_invalid";

	public static final int sessionValid=0;//返回码为0 有效
	public static final int sessionInvalid=-5;//返回码为-5 服务器api层面返回 请求参数不合法
	public static final int sessionOtherError=-6;//其他error 视为session无效 继续下一次的请求 如解析错误等
	
}
