/*
 * Builds JSON statistics records for ad requests, impressions, clicks and fallback jumps, and
 * posts each kind to its own endpoint of a statistics server on a background thread. A single
 * instance is shared through getInstance, which refreshes the session ID on every call, so each
 * record carries the session read at the latest getInstance call. Callers fill a StaticsBean, or a
 * StaticsBeanExt for jumps, and pass it to one count method. That method maps the bean fields onto
 * JSON keys and hands the string to postData. Impressions and clicks whose plmKey names the host
 * SDK are only logged, not posted.
 */
package com.nordetix.rcad.statics;

import android.content.Context;

import com.nordetix.rcad.base.RefreshedSessionManager;
import com.nordetix.rcad.bean.SessionResult;
import com.nordetix.rcad.config.GlobalConfiguration;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.HttpRequest;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.util.ThreadPoolHelper;
import com.nordetix.rcad.util.URLConnectionRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StaticsManager{
	private static final String TAG="StaticsManager";
	/**
	 * Stays "default" until a session lookup succeeds; a later failed lookup keeps the last good
	 * value rather than resetting it.
	 */
	private String session="default";
	private static StaticsManager instance;
	/**
	 * Plain holder filled by callers; taskId is sent under the key plmId, and plmKey is matched
	 * against the host SDK name to decide whether impressions and clicks are posted.
	 */
	public static class StaticsBean{
		int taskId;
		String label;
		String plmKey;
		int retCode;
		String errorText;
		long requestTime;
		AdType adType;
		long runtime;
		public int getTaskId() {
			return taskId;
		}
		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getPlmKey() {
			return plmKey;
		}
		public void setPlmKey(String plmKey) {
			this.plmKey = plmKey;
		}
		public int getRetCode() {
			return retCode;
		}
		public void setRetCode(int retCode) {
			this.retCode = retCode;
		}
		public String getErrorText() {
			return errorText;
		}
		public void setErrorText(String errorText) {
			this.errorText = errorText;
		}
		public long getRequestTime() {
			return requestTime;
		}
		public void setRequestTime(long requestTime) {
			this.requestTime = requestTime;
		}
		public AdType getAdType() {
			return adType;
		}
		public void setAdType(AdType adType) {
			this.adType = adType;
		}
		public long getRuntime() {
			return runtime;
		}
		public void setRuntime(long runtime) {
			this.runtime = runtime;
		}
	}
	
	/**
	 * Used only by countJump, where previousSdk and previousSdkRuntime describe the SDK that
	 * failed and the inherited fields describe the SDK jumped to.
	 */
	public static class StaticsBeanExt extends StaticsBean {
		String previousSdk;
		String nextSdk;
		long previousSdkRuntime;
		long nextSdkRuntime;
		
		public String getPreviousSdk() {
			return previousSdk;
		}
		public void setPreviousSdk(String previousSdk) {
			this.previousSdk = previousSdk;
		}
		public String getNextSdk() {
			return nextSdk;
		}
		public void setNextSdk(String nextSdk) {
			this.nextSdk = nextSdk;
		}
		public long getPreviousSdkRuntime() {
			return previousSdkRuntime;
		}
		public void setPreviousSdkRuntime(long previousSdkRuntime) {
			this.previousSdkRuntime = previousSdkRuntime;
		}
		public long getNextSdkRuntime() {
			return nextSdkRuntime;
		}
		public void setNextSdkRuntime(long nextSdkRuntime) {
			this.nextSdkRuntime = nextSdkRuntime;
		}
	}

	private StaticsManager(Context ctx){}
	/**
	 * Any exception from the session lookup, including one from a null result, is logged and
	 * swallowed, so callers still get an instance.
	 */
	private void init(Context ctx){
		try{
			SessionResult result=RefreshedSessionManager.getInstance(ctx).getSessionResult();
			this.session=result.getSessionID();
		}catch(Exception e){
			Logger.e(TAG, "Session is null!", null);
		}
	
	}
	/**
	 * Not synchronized; the Context from the first call builds the instance, and every call passes
	 * its own Context to init to refresh the session.
	 */
	public static StaticsManager getInstance(Context ctx){
		if(instance==null){
			instance=new StaticsManager(ctx);
		}
		instance.init(ctx);
		return instance;
	}
	
	
	
	
	/**
	 * Returns at once; the POST runs on the shared thread pool with the config's RETRY_COUNT set
	 * to 2, and an IOException is only printed, so callers learn nothing about delivery.
	 */
	private void postData(final String url,final String data){
		ThreadPoolHelper.getInstance().submit(new Runnable(){
			@Override
			public void run() {
				try {
					HttpRequest.RequestConfig cfg=new HttpRequest.RequestConfig();
					cfg.RETRY_COUNT=2;
					URLConnectionRequest request=new URLConnectionRequest(cfg);
					request.postRequest(url, data);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 请求统计:sessionId,plmId,sdkCode,label,plmKey,retCode,errorText,requestTime,adType,runtime
	 * @param tmp
	 */
	public void countRequest(StaticsBean tmp){
		
		// A JSONException stops filling the object, but the partly built record is still posted
		// below.
		JSONObject json=new JSONObject();
		try {
			json.put("sessionId", session);
			json.put("plmId", tmp.taskId);
			json.put("sdkCode", GlobalConfiguration.AdConfig.sdkKey);
			json.put("label", tmp.label);
			json.put("plmKey", tmp.plmKey);
			json.put("retCode", tmp.retCode);
			if(tmp.errorText!=null){
				json.put("errorText", tmp.errorText);
			}
			json.put("requestTime", tmp.requestTime);
			json.put("adType", tmp.adType.getCode());
			// A negative runtime leaves the key out, e.g. -1 sends no runtime, while the default 0
			// is sent as 0.
			if(tmp.runtime>=0){
				json.put("runtime", tmp.runtime);	
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.i(TAG, "请求统计 "+tmp,null);
		postData("http://ads.statsserver.example/AdlayoutBossWeb/log/PlatformRequest.do", json.toString());
	}
	/**
	 * 展示统计: sessionId,plmId,sdkCode,label,plmKey,retCode,errorText,requestTime,adType,runtime
	 * @param tmp
	 */
	public void countImpression(StaticsBean tmp){
		JSONObject json=new JSONObject();
		try {
			json.put("sessionId", session);
			json.put("plmId", tmp.taskId);
			json.put("sdkCode", GlobalConfiguration.AdConfig.sdkKey);
			json.put("label", tmp.label);
			json.put("plmKey", tmp.plmKey);
			json.put("retCode", tmp.retCode);
			if(tmp.errorText!=null){
				json.put("errorText", tmp.errorText);
			}
			json.put("requestTime", tmp.requestTime);
			json.put("adType", tmp.adType.getCode());
			if(tmp.runtime>=0){
				json.put("runtime", tmp.runtime);	
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try{
			// The host SDK enum name is compared to plmKey ignoring case, e.g. plmKey "admob"
			// matches a constant named ADMOB; a match only logs, and any exception here is printed
			// so nothing is posted.
			if(SdkEnum.getHostSdk().name().equalsIgnoreCase(tmp.getPlmKey())){
				Logger.i(TAG, "展示统计 isHost", null);
			}else{
				String url="http://ads.statsserver.example/AdlayoutBossWeb/log/ShowPolymerize.do";
				postData(url, json.toString());
				Logger.i(TAG, "展示统计 not Host", null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	/**
	 * 点击统计:sessionId,plmId,sdkCode,label,plmKey,retCode,requestTime,adType,runtime
	 * @param tmp
	 */
	public void countClick(StaticsBean tmp){
		JSONObject json=new JSONObject();
		try {
			json.put("sessionId", session);
			json.put("plmId", tmp.taskId);
			json.put("sdkCode", GlobalConfiguration.AdConfig.sdkKey);
			json.put("label", tmp.label);
			json.put("plmKey", tmp.plmKey);
			// Clicks always report retCode 0 and never include errorText, whatever the bean holds.
			json.put("retCode", 0);
			json.put("requestTime", tmp.requestTime);
			json.put("adType", tmp.adType.getCode());
			if(tmp.runtime>=0){
				json.put("runtime", tmp.runtime);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try{
			if(SdkEnum.getHostSdk().name().equalsIgnoreCase(tmp.getPlmKey())){
				Logger.i(TAG, "点击统计 isHost ", null);
			}else{
				Logger.i(TAG, "点击统计 not Host ", null);
				String url="http://ads.statsserver.example/AdlayoutBossWeb/log/ClickPolymerize.do";
				postData(url, json.toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 失败跳转统计 sessionId,plmId,sdkCode,label,plmKey,skip_plm_id,retCode,errorText,requestTime,adType,runtime,runtime2
	 * @param tmp
	 */
	public void countJump(StaticsBeanExt tmp){
		JSONObject json=new JSONObject();
		try {
			json.put("sessionId",session );
			json.put("plmId", tmp.taskId);
			json.put("sdkCode", GlobalConfiguration.AdConfig.sdkKey);
			json.put("label", tmp.label);
			// The keys are shifted for jumps: plmKey carries previousSdk, and skip_plm_id carries
			// the bean's own plmKey.
			json.put("plmKey", tmp.previousSdk);
			json.put("skip_plm_id", tmp.plmKey);
			json.put("retCode", tmp.retCode);
			if(tmp.errorText!=null){
				json.put("errorText", tmp.errorText);
			}
			json.put("requestTime", tmp.requestTime);
			json.put("adType", tmp.adType.getCode());
			// The bean's own runtime goes out as runtime2 and previousSdkRuntime as runtime, each
			// left out when negative.
			if(tmp.runtime>=0){
				json.put("runtime2", tmp.runtime);	
			}
			if(tmp.previousSdkRuntime>=0){
				json.put("runtime", tmp.previousSdkRuntime);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike impressions and clicks, jumps are posted without a host SDK check.
		Logger.i(TAG, "失败跳转统计 "+json,null);
		String url="http://ads.statsserver.example/AdlayoutBossWeb/log/FailJumpPolymerize.do";
		postData(url, json.toString());
	}
	
}
