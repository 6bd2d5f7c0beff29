/*
 * Builds ad objects with the com.millennialmedia SDK: a banner view (MMAdView) and a fullscreen
 * interstitial (MMInterstitial), each wrapped in the inner MMAd type and tagged with the MMEDIA
 * SDK code. Construction first checks that MMActivity resolves in the app manifest and throws
 * otherwise. Keys come from SdkEnum.MMEDIA through getKey. Both request listeners report back to
 * the base factory through notifyShowView or notifyBadView. Popup requests are gated by a per-day
 * display cap kept in shared preferences.
 */
package com.nordetix.rcad.third;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.millennialmedia.android.MMActivity;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

/*
 * @className MillennialFactory.java
 * @description Millennial生产工厂
 */
public class MillennialFactory extends BaseAdFactory {
boolean debug = false;
	String TAG="MillennialFactory";
	/**
	 * debug is read from p[0] only when p has at least two elements; a non-Boolean or null first
	 * element is caught and leaves debug false.
	 */
	public MillennialFactory(Context ctxRef, AdType adType,Object[] p) {
		super(ctxRef, adType);
		if(p!=null&&p.length>1){
			try {
				this.debug=(Boolean) p[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs last, so a missing MMActivity declaration makes the constructor itself throw.
		checkPermission();
	}

	// MMActivity must be declared in the manifest
	private void checkPermission(){
		// When checkContext() is false the lookup is skipped and nothing is thrown; otherwise the
		// explicit intent for MMActivity must resolve to at least one activity.
		boolean checkContext = checkContext();
		if(checkContext){
			Context context = getContext();
			PackageManager pm = context.getPackageManager();
			Intent mainIntent = new Intent(context, MMActivity.class);
		    List<ResolveInfo> returnList = pm.queryIntentActivities(mainIntent, 0);
		    if (returnList.size() > 0) {
		    } else {
		    	throw new NordetixException("You must declare 'com.millennialmedia.android.MMActivity' in manifest.xml file when integrate Aillennial!"); 
		    }
		}
	}
	
	@Override
	public Ad generateBannerAd()   {
		 // Height is 60 density-independent units converted to pixels and truncated, e.g. density
		 // 1.5 gives 90 px and density 2.0 gives 120 px; width fills the parent.
		 float d = getContext().getResources().getDisplayMetrics().density;
		 int apidMMHeight = 60;
		 int pixelsMMHeight = (int) (apidMMHeight * d);
		 MMAdView mmAdview = new MMAdView(getContext());
		 mmAdview.setApid(getKey(AdType.BANNER));
		 MMRequest request = new MMRequest();
		 mmAdview.setMMRequest(request);
		 mmAdview.setListener(new MMListener()); 
		 mmAdview.setId(MMSDK.getDefaultAdId()); 
		 // The request starts here, before the layout params are set; its outcome arrives in
		 // MMListener.
		 mmAdview.getAd();
		 mmAdview.setLayoutParams(new ViewGroup.LayoutParams(
		                    ViewGroup.LayoutParams.FILL_PARENT,
		                    pixelsMMHeight));
		 return new MMAd(mmAdview, adType);
	}
	
	@Override
	public Ad generatePopupAd() {
		// showDate, showTimes and showMaxTimes (default 5) are read here but never written by this
		// class.
		SharedPreferences share = getContext().getSharedPreferences("mmedia",
				Context.MODE_PRIVATE);
		String date = share.getString("showDate", "");
		int times = share.getInt("showTimes", 0);
		int maxTimes = share.getInt("showMaxTimes", 5);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = simpleDate.format(Utils.getTime());
		// Blocked only when the stored date is today and times >= maxTimes: with the default 5,
		// times 4 passes and times 5 calls destroy() and returns null; a stored date from another
		// day always passes.
		if (nowDate.equals(date) && times > maxTimes - 1) {
				destroy();
				return null;	
		}
		Logger.d(getClass().getSimpleName(),"MillennialFactory generatePopupAd ",null);
		final MMInterstitial interstitial = new MMInterstitial(getContext());
		MMRequest request=new MMRequest();
		interstitial.setMMRequest(request);
		// The FULLSCREEN key is used even for popup requests; getKey gives index 1 for both.
		interstitial.setApid(getKey(AdType.FULLSCREEN));
		interstitial.setListener(new RequestListener() {
					
			@Override
			public void requestFailed(com.millennialmedia.android.MMAd ad,
					MMException exception) {
				notifyBadView(ErrorCode.AD_NO_FILL);
			}
			
			@Override
			public void requestCompleted(com.millennialmedia.android.MMAd ad) {
				// display() returning false after a completed load is also reported as no fill.
				if(interstitial.display()){notifyShowView();}
				else{
					notifyBadView(ErrorCode.AD_NO_FILL);
				}
			}
			
			@Override
			public void MMAdRequestIsCaching(com.millennialmedia.android.MMAd ad) {
				
			}
			
			@Override
			public void MMAdOverlayLaunched(com.millennialmedia.android.MMAd ad) {
				
			}
		});
		interstitial.fetch();
		return new MMAd(interstitial, adType);	
	}
	
	/**
	 * Banner callbacks: a completed request marks the view shown and a failed one reports no fill;
	 * caching and overlay events only print.
	 */
	class MMListener implements RequestListener{
		@Override
		public void MMAdRequestIsCaching(com.millennialmedia.android.MMAd ad) {
			System.out.println("------MMAdRequestIsCaching-----");
			
		}
		
		@Override
		public void requestFailed(com.millennialmedia.android.MMAd ad,
				MMException exception) {
			System.out.println("code-->"+exception.getCode()+" "+exception.getMessage());
			notifyBadView(ErrorCode.AD_NO_FILL);
		}
		
		@Override
		public void requestCompleted(com.millennialmedia.android.MMAd ad) {
			notifyShowView();
		}
		@Override
		public void MMAdOverlayLaunched(com.millennialmedia.android.MMAd ad) {
			System.out.println("------MMAdOverlayLaunched-----");
		}
	}
		
	class MMAd extends Ad {

		public MMAd(Object view, AdType adType) {
			super(view, SdkEnum.MMEDIA.getSdkCode(), adType,MillennialFactory.this.getContext());
		}
		@Override
		protected void showBannerAd() {
			super.showBannerAd();
		}
		
		@Override
		protected void showPopupAd() {
			super.showPopupAd();
			Logger.i(MillennialFactory.this.TAG, "showPopupAd MMA display", null);
		}
		
		@Override
		protected void destroyBannerAd() {
			// The cast assumes view is the MMAdView built by generateBannerAd; the listener is
			// detached after the base teardown.
			super.destroyBannerAd();
			((MMAdView)view).setListener(null);
		}
	}
  
	private String getKey(AdType adType){
		try {
			String key=null;
			// Index 0 is the banner key and index 1 the popup and fullscreen key. Other ad types
			// return null, and a short key array is rethrown as NordetixException.
			String[] k = SdkEnum.MMEDIA.getKeys();
			if(adType==AdType.BANNER){
				key=k[0];
			}else if(adType==AdType.POPUP||adType==AdType.FULLSCREEN){
				key=k[1];
			} 
			return key;	
		} catch (Exception e) {
			Logger.e(TAG,"Get MILLENNIAL key Error!",e);
			throw new NordetixException(e);
		}
	}
	

	
	
	
}
