/*
 * Fetches ad lists from a server for each ad type, caches them in memory, and hands them out one
 * ad at a time. getList either serves a cached non-empty list or queues createTask on the shared
 * pool. That task posts JSON with retries, decodes the reply and reports back through handler
 * messages. getBean then pops entries from the cached list, skipping any that deDupe rejects.
 * sendCount and loadDrawable run reporting and image downloads on the same pool.
 */
package com.nordetix.rcad.view.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.bean.ResultBean;
import com.nordetix.rcad.view.bean.ViewBean;
import com.nordetix.rcad.view.constants.Constant;
import com.nordetix.rcad.view.constants.JsonParam;
import com.nordetix.rcad.view.db.AdViewDB;
import com.nordetix.rcad.view.util.DecodeUtil;
import com.nordetix.rcad.view.util.JsonUtil;
import com.nordetix.rcad.view.util.NordetixHttpUtil;
import com.nordetix.rcad.util.ThreadPoolHelper;
import com.nordetix.rcad.view.util.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告任务管理类，用于管理多线程请求广告等逻辑
 * 
 */
public class NordetixAdManager {
	/**
	 * Shared by every instance: the constructor reassigns it, destory shuts it down and nulls it,
	 * and each submitting method gets it again when null, so work can still be queued after
	 * destory.
	 */
	private static ThreadPoolHelper threadPool = null;

	/**
	 * Belongs to the instance, so it is lost when destory drops the singleton; queued tasks read
	 * it when they run, not when they are created.
	 */
	private String sessionId = null;
	private static NordetixAdManager adManager;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public NordetixAdManager() {
		threadPool = ThreadPoolHelper.getInstance();
	}

	public synchronized static NordetixAdManager getInstance() {
		if (adManager == null) {
			adManager = new NordetixAdManager();
		}
		return adManager;
	}

	/**
	 * Clears cached lists, stops the pool and drops the singleton; the next getInstance builds a
	 * fresh manager whose sessionId is null.
	 */
	public static void destory() {
		if (imageCache != null) {
			imageCache.clear();
		}
		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		if (adManager != null) {
			adManager = null;
		}
	}

	// 本地引用
	// Pool threads store lists here while the UI thread reads and takes from them.
	protected static Map<String, SoftReference<ResultBean>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<ResultBean>>());

	/**
	 * 接口回调
	 * 
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * Reports only through handler: a cached non-empty list is sent at once as
	 * handlerListCodeSucceed, otherwise the network task is queued and replies later. The cache
	 * key is the endpoint URL, so each ad type has a single cache slot.
	 */
	public void getList(final int adtype, final NordetixHandler handler,
			final String adinfo_ids, final Context context) {

		String url = null;
		switch (adtype) {
		case Constant.typeBanner:// 取横幅广告
			url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsBanner.do";
			break;
		case Constant.typePopup:// 取宣传广告
			url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsPopup.do";
			break;
		case Constant.typeIcon:// 取宣传图标广告
			url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsIcon.do";
			break;
		case Constant.typeFull:// 取全屏插屏广告
			url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsFull.do";
			break;
		case Constant.TYPE_INTERSTITIAL:// 取插屏广告
			url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsTablePlaque.do";
			break;
		}
		final String str_url = url;

		// A cleared soft reference or an emptied list counts as a miss, so once getBean has
		// drained the list, the next call fetches again.
		SoftReference<ResultBean> softReference = imageCache.get(str_url);
		if (softReference != null) {
			ResultBean resultBeanCache = softReference.get();
			if (resultBeanCache != null && resultBeanCache.getList() != null
					&& resultBeanCache.getList().size() != 0) {
				handler.obtainMessage(Constant.handlerListCodeSucceed, resultBeanCache).sendToTarget();
				return;
			}
		}

		if (handler.getIsLogger())
			Logger.d("RcAdSDK", "自主广告 获得sessionId 为： " + sessionId, null);
		if (threadPool == null) {
			threadPool = ThreadPoolHelper.getInstance();
		}
		threadPool.submit(createTask(adtype, handler, adinfo_ids, context,
				str_url));

	}

	/**
	 * Joins package ids with '|': packages a and b give "a|b", and null or empty input gives an
	 * empty string.
	 */
	private String buildAppsParam(List<AppManager.AppMode> apps) {
		if (apps == null || apps.size() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (AppManager.AppMode appMode : apps) {
			if (i != 0) {
				sb.append("|");
			}
			sb.append(appMode.packageId);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Runs on a pool thread. Interstitial requests also carry the package list from AppManager;
	 * other types send only sessionId and adinfo_ids.
	 */
	protected Runnable createTask(final int adtype,
			final NordetixHandler handler, final String adinfo_ids,
			final Context context, final String str_url) {

		return new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				String strJson = null;
				if (adtype != Constant.TYPE_INTERSTITIAL) {
					json = JsonUtil.sendJson(sessionId, adinfo_ids);
				} else {
					AppManager appManager = AppManager.getInstance(context);
					List<AppManager.AppMode> apps = appManager.queryPowerApps();
					json = JsonUtil.buildInterstitialJson(sessionId,
							adinfo_ids, buildAppsParam(apps));
				}
				// 最多请求三次，每次失败后等待时间递增
				for (int i = 0; i < 3; i++) {
					if (handler.getIsLogger())
						Logger.d("RcAdSDK", "自主广告 请求广告列表，发送地址为："
								+ str_url + " 上传参数为" + json.toString(), null);
					strJson = NordetixHttpUtil.post(str_url, json, handler);
					if (strJson != null) {
						break;
					} else {
						// Waits 1 s, 2 s, then 3 s after the first, second and third failures, so
						// three failed posts add 6 s before handlerListCodeFailed is sent.
						long delayTime = 1000 + ((long) i) * 1000;
						SystemClock.sleep(delayTime);
					}
				}
				if (handler.getIsLogger())
					Logger.d("RcAdSDK", "自主广告 获得广告列表内容为： " + strJson,
							null);
				if (strJson != null) {
					ResultBean resultBean = DecodeUtil.getResultBean(adtype,
							strJson);
					if (resultBean != null && !resultBean.equals("")) {
						// Statuses other than the three handled here send no message to the
						// handler.
						switch (resultBean.getStatus()) {
						case JsonParam.STATU_OK:
							// The list returned by getViewBeanList replaces the decoded one before
							// caching, so getBean later pops from the same entries that were sent
							// to the handler.
							List<ViewBean> viewBeanlist = getViewBeanList(
									handler, resultBean, adtype, context);
							if (viewBeanlist != null
									&& viewBeanlist.size() != 0) {

								resultBean.setList(viewBeanlist);

								imageCache.put(str_url,
										new SoftReference<ResultBean>(
												resultBean));
								handler.obtainMessage(Constant.handlerListCodeSucceed, resultBean)
										.sendToTarget();
							} else if (resultBean.getIsIdle() == 1) {
								handler.obtainMessage(Constant.handlerListCodeFailed).sendToTarget();
							} else {
								handler.obtainMessage(Constant.handlerNOFill).sendToTarget();
							}
							return;
						case JsonParam.STATU_SESSION_EXPIRED:
							handler.obtainMessage(Constant.sessionInvalid, resultBean).sendToTarget();
							return;
						case JsonParam.STATU_ERROR:
							handler.obtainMessage(Constant.sessionOtherError, resultBean).sendToTarget();
							return;
						}
					} else {
						handler.obtainMessage(Constant.handlerNOFill).sendToTarget();
					}

				} else {
					handler.obtainMessage(Constant.handlerListCodeFailed).sendToTarget();
				}
			}
		};

	}

	/**
	 * Stores the given ResultBean under the same endpoint key that getList and getBean read,
	 * replacing any earlier entry.
	 */
	public void updateCache(ResultBean resultBean, String str_url) {
		imageCache.put(str_url, new SoftReference<ResultBean>(resultBean));
	}

	/**
	 * Fire and forget: the reply is only logged, and any exception inside the task is caught and
	 * logged, so the caller is never told whether reporting succeeded.
	 */
	public void sendCount(final NordetixHandler handler, final String url,
			final String sessionId, final ViewBean viewBean,
			final String countSdkCode, final String label,
			final String countPlmKey, final int retCode,
			final String errorText, final long RequestTime,
			final int adType, final long runTime) {
		if (threadPool == null) {
			threadPool = ThreadPoolHelper.getInstance();
		}
		Runnable task_runnable = new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = JsonUtil.countJson(sessionId, viewBean,
							countSdkCode, label, countPlmKey, retCode,
							errorText, RequestTime, adType, runTime);
					if (handler.getIsLogger())
						Logger.d("RcAdSDK",
								"自主广告 开始发送统计信息地址为：" + url + " 参数为：" + json.toString(), null);
					String strJson = NordetixHttpUtil.post(url, json, handler);
					if (handler.getIsLogger())
						Logger.d("RcAdSDK", "自主广告 统计返回结果 " + strJson, null);
				} catch (Exception e) {
					Log.e("RcAdSDK", "统计出错", e);
				}
			}
		};
		threadPool.submit(task_runnable);
	}

	/**
	 * Posts the decoded Bitmap with the caller's handlerCode, or handlerImageFailed after three
	 * failed loads.
	 */
	public void loadDrawable(final Context context, final String imageUrl,
			final NordetixHandler handler, final int handlerCode) {
		if (threadPool == null) {
			threadPool = ThreadPoolHelper.getInstance();
		}
		Runnable task_runnable = new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				String str_url = imageUrl;
				for (int i = 0; i < 3; i++) {
					bitmap = NordetixHttpUtil.loadImageFromUrl(context,
							str_url, handler);
					if (bitmap != null) {
						break;
					} else {
						// The replacement always starts from the original imageUrl, so the second
						// and third attempts use the same URL; if that host is absent, all three
						// attempts use the original.
						long delayTime = 1000 + ((long) i) * 1000;
						// 失败后改用备用域名重试
						str_url = imageUrl.replace("adserver-cdn.example",
								"adserver.example");
						SystemClock.sleep(delayTime);
					}
				}

				if (bitmap != null) {
					handler.obtainMessage(handlerCode, bitmap).sendToTarget();
				} else {
					handler.obtainMessage(Constant.handlerImageFailed).sendToTarget();
				}
			}
		};
		threadPool.submit(task_runnable);
	}

	/**
	 * Decides whether an ad may be shown. It returns true if the link gives no package name, and
	 * false if the package is installed, recording it via saveInstalledPack. Otherwise it returns
	 * whatever AdViewDB.isValid says for that package, type and time. A null bean gives false.
	 */
	private Boolean deDupe(ViewBean viewBean, int type, Context context) {
		if (viewBean != null) {
			String targetPack = Utils.getPackageFromUrl(viewBean.getLink_url());
			if (targetPack == null) {
				return true;
			} else {
				Date date = Utils.getTime();
				AdViewDB adViewDB = new AdViewDB(context);

				boolean installed = false;

				PackageInfo packageInfo;
				try {
					packageInfo = context.getApplicationContext()
							.getPackageManager().getPackageInfo(targetPack, 0);
					if (packageInfo != null) {
						installed = true;
					} else {
						installed = false;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				if (installed) {
					adViewDB.saveInstalledPack(targetPack, targetPack, type,
							date, viewBean);
					Logger.d("RcAdSDK", "程序已经安装,包名为--->" + targetPack, null);
					return false;
				} else {
					if (adViewDB.isValid(targetPack, type, date, viewBean)) {
						Logger.d(
								"RcAdSDK",
								"自主广告 广告Adinfo_id： " + viewBean.getAdinfo_id()
										+ " 通过排重，未被点击过!", null);
						return true;
					} else {
						Logger.d(
								"RcAdSDK",
								"自主广告 广告Adinfo_id： " + viewBean.getAdinfo_id()
										+ " 被点击过!", null);

						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * For a normal reply (isIdle 0), returns a new list with the same entries. For an idle reply,
	 * returns the decoded list itself, which may be null. A null bean, or a null or empty list,
	 * gives an empty list.
	 */
	public List<ViewBean> getViewBeanList(NordetixHandler handler,
			ResultBean resultBean, int type, Context context) {
		List<ViewBean> list = new ArrayList<ViewBean>();
		if (resultBean != null) {
			if (resultBean.getIsIdle() == 0) {
				if (resultBean.getList() != null) {
					if (handler.getIsLogger())
						Logger.d("RcAdSDK",
								"自主广告 获得广告list后 开始进行是否点击过广告排重处理 ", null);
					if (resultBean.getList().size() != 0) {
						for (int i = 0; i < resultBean.getList().size(); i++) {

							list.add(resultBean.getList().get(i));
						}
						return list;
					}
				}
			} else {
				if (handler.getIsLogger())
					Logger.d("RcAdSDK", "自主广告 获得垫底广告list ", null);
				return resultBean.getList();
			}
		}
		return list;
	}

	/**
	 * Takes ads from the front of the cached list, removing each one; a rejected ad triggers a
	 * recursive call for the next. With three cached ads where the first two are rejected, the
	 * third is returned and the list is left empty. Returns null when nothing is cached or every
	 * ad is rejected.
	 */
	public ViewBean getBean(int adtype, Context context) {
		String str_url = null;
		switch (adtype) {
		case Constant.typeBanner:// 取横幅广告
			str_url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsBanner.do";
			break;
		case Constant.typePopup:// 取宣传广告
			str_url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsPopup.do";
			break;
		case Constant.typeIcon:// 取宣传图标广告
			str_url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsIcon.do";
			break;
		case Constant.typeFull:// 取全屏插屏广告
			str_url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsFull.do";
			break;
		case Constant.TYPE_INTERSTITIAL:// 取插屏广告
			str_url = "http://ads.adserver.example/AdlayoutBossWeb/advertising/getAdvertsingsTablePlaque.do";
			break;
		}
		SoftReference<ResultBean> softReference = imageCache.get(str_url);
		if (softReference != null) {
			ResultBean resultBean = softReference.get();
			if (resultBean != null && resultBean.getList() != null
					&& resultBean.getList().size() != 0) {
				ViewBean bean = resultBean.getList().get(0);

				resultBean.getList().remove(0);

				imageCache.put(str_url, new SoftReference<ResultBean>(
						resultBean));

				// A null entry has already been removed, but it ends the search with null instead
				// of trying the next ad.
				if (bean != null) {

					if (deDupe(bean, adtype, context)) {
						return bean;
					} else {
						return getBean(adtype, context);
					}

				}
			}
		}

		return null;
	}

}
