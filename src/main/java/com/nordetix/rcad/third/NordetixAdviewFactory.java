/*
 * Builds the SDK's own ad views for banner, popup, fullscreen, icon and interstitial slots. Each
 * is wrapped in NordetixAd with the ADLAYOUT SDK code and uses key index 0. Every view gets the
 * same label, the same debug flag and the shared listener. That listener forwards a received ad to
 * notifyShowView and maps NordetixError values onto ErrorCode for notifyBadView. Popup/fullscreen
 * and interstitial requests are each limited per day by counters in separate shared-preference
 * files, and a capped request yields null.
 */
package com.nordetix.rcad.third;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.InterstitialAd;
import com.nordetix.rcad.view.NordetixBannerView;
import com.nordetix.rcad.view.NordetixError;
import com.nordetix.rcad.view.NordetixFullScreenView;
import com.nordetix.rcad.view.NordetixIconView;
import com.nordetix.rcad.view.NordetixPopupView;
import com.nordetix.rcad.view.callback.NordetixAdviewListener;
import com.nordetix.rcad.view.util.Utils;

import java.text.SimpleDateFormat;

public class NordetixAdviewFactory extends BaseAdFactory {
	static final String TAG="NordetixAdviewFactory";
	private String label="";
	private boolean debug = false;
	public NordetixAdviewFactory(Context ctxRef, AdType adType,Object[] p) {
		super(ctxRef, adType);
		// p needs at least two elements; label is assigned before debug, so a bad p[1] still keeps
		// the label, while a bad p[0] leaves both defaults (empty label, debug false).
		if(p!=null&&p.length>1){
			try { 
				this.label=(String) p[0];
				this.debug=(Boolean) p[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected Ad generateBannerAd() {
		NordetixBannerView banner=new NordetixBannerView(getContext(),getKey(),listener,label);
		banner.setIsLogger(debug);
		return new NordetixAd(banner,adType);	
	}
	
	NordetixAdviewListener listener=new NordetixAdviewListener() { 
		@Override
		public void onViewReceiveAd() {
			Logger.d(TAG,"onViewReceiveAd",null);
			notifyShowView();
		}
		
		@Override
		public void onFailedToReceiveAd(NordetixError errorCode) {
			Logger.d(TAG,"onFailedToReceiveAd",null);
			notifyBadView(parse(errorCode));
		}
		
		// A null error maps to AD_UNKONWN_ERROR; the list and image failures both become
		// AD_NETWORK_ERROR, and any value without its own case falls to AD_INTERNAL_ERROR.
		private ErrorCode parse(NordetixError error){
			ErrorCode code;
			if(error==null){
				code=ErrorCode.AD_UNKONWN_ERROR;
			}else{
				switch (error) {
				case NO_FILL:
					code=ErrorCode.AD_NO_FILL;
					break;
				case RCAD_LIST_FAILED:
				case RC_IMAGHE_FALILED:
					code=ErrorCode.AD_NETWORK_ERROR;
					break;
				case SESSION_INVALIB:
					code=ErrorCode.SERVER_SESSION_EXPIRES;
					break;
				case SERVER_NOT_CONNECT:
					code=ErrorCode.SERVER_CONNECT_ERROR;
					break;
				default:
					code=ErrorCode.AD_INTERNAL_ERROR;
					break;
				}
			}
			return code;
		}
		
		@Override
		public void onDisplay() {
			Logger.d(TAG,"DisplayAd",null);
		}
		
		@Override
		public void onClicked() {
			Logger.d(TAG,"onClicked",null);
		}
	};
	
	
	class NordetixAd extends Ad{

		public NordetixAd(Object view, AdType adType) {
			super(view, SdkEnum.ADLAYOUT.getSdkCode(), adType, NordetixAdviewFactory.this.getContext());
		}
		@Override
		protected void showBannerAd() {
			super.showBannerAd();
		}
		
		@Override
		protected void showPopupAd() { 
			super.showPopupAd();
		}
		
		@Override
		protected void destroyBannerAd() {
			// Does not call the base teardown; it detaches the listener, then destroys the banner
			// view.
			NordetixBannerView banner=(NordetixBannerView)view;
			banner.setNordetixListener(null);
			banner.destory();
			Logger.d(TAG,"destroyBannerAd",null);
		}
		
		@Override
		protected void destroyIconAd() {
			((NordetixIconView) view).setNordetixListener(null);
			((NordetixIconView)view).destory();
			Logger.d(TAG,"destroyIconAd",null);
		}
		
		@Override
		protected void destroyPopupAd() {
			Logger.d(TAG,"destroyPopupAd",null);
			((NordetixPopupView)view).setNordetixListener(null);
			((NordetixPopupView)view).destory();
		}
		
		@Override
		protected void destroyInterstitialAd() {
			super.destroyInterstitialAd();
			// A cast failure or an error from the view is caught and only logged, so teardown does
			// not throw from here.
			try {
				((InterstitialAd)view).setNordetixListener(null);
				((InterstitialAd)view).destory();
			} catch (Exception e) {
				Logger.e("RcAdSDK","destroyInterstitialAd",null);
			} 
		}
	}
	  


	@Override
	protected Ad generatePopupAd() {
		// Popup and fullscreen share this "adlayout" counter file; the values are only read here.
		SharedPreferences share = getContext().getSharedPreferences("adlayout",Context.MODE_PRIVATE);
		String date = share.getString("showDate", "");
		int times = share.getInt("showTimes", 0);
		int maxTimes = share.getInt("showMaxTimes", 5);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = simpleDate.format(Utils.getTime());
		NordetixAd ad = null;
		// Same cap test as checkMaxTimes: with the default max 5, today's count 5 calls destroy()
		// and returns null, while count 4 builds a view.
		if (nowDate.equals(date) && times > maxTimes - 1) {
			destroy();
		} else if (adType == AdType.FULLSCREEN) {
			NordetixFullScreenView popupView = new NordetixFullScreenView(getContext(), getKey(), listener, label);
			popupView.setIsLogger(debug);
			ad=new NordetixAd(popupView, adType);
		} else {
			NordetixPopupView popupView = new NordetixPopupView(getContext(),getKey(), listener, label);
			popupView.setIsLogger(debug);
			ad=new NordetixAd(popupView, adType);
		}	
		return ad;
	}
	
	@Override
	protected Ad generateIconAd() {
		NordetixIconView iconView=new NordetixIconView(getContext(),getKey(), listener,label);
		iconView.setIsLogger(debug);
		return new NordetixAd(iconView, adType); 
	}
	
	
	private boolean checkMaxTimes(){ 
		// Uses its own "adlayout_Interstitial" file, so interstitial displays are counted apart
		// from popups.
		SharedPreferences share = getContext().getSharedPreferences("adlayout_Interstitial",Context.MODE_PRIVATE);
		String date = share.getString("showDate", "");
		int times = share.getInt("showTimes", 0);
		int maxTimes = share.getInt("showMaxTimes", 5);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = simpleDate.format(Utils.getTime());
		Logger.d("RcAdSDK", String.format("请求广告：InterstitialAd 展示最大次数:%d，已经展示的次数:%d", maxTimes,times), null);
		// Returns true when showing is allowed: a stored date other than today, or times below
		// maxTimes.
		return !(nowDate.equals(date)&&times>maxTimes-1);
	}
	
	@Override
	protected Ad generateInterstitialAd() { 
		boolean isShow = checkMaxTimes();
		NordetixAd ad= null;
		// A capped request returns null without calling destroy(), unlike generatePopupAd.
		if(isShow){
			InterstitialAd interstitialAd = new InterstitialAd(getContext(), getKey(), listener, label);
			interstitialAd.setIsLogger(debug);
			ad=new NordetixAd(interstitialAd,adType);
		}
		return ad;
	}
	
	private String getKey(){
		try {
			return SdkEnum.ADLAYOUT.getKeys()[0];
		} catch (Exception e) {
			Logger.e(TAG,"Get RcAd key Error!",e);
			throw new NordetixException(e);
		}
	}
}
