/*
 * Builds banner ads with the com.adsdk.sdk AdView. generateBannerAd creates the view with the key
 * from SdkEnum.MOBFOX and wraps it in MobfoxAd, tagged with the MOBFOX SDK code. MobfoxListener
 * turns a successful load into notifyShowView and a missing ad into notifyBadView with AD_NO_FILL.
 * Banner teardown detaches the listener and releases the view.
 */
package com.nordetix.rcad.third;

import android.content.Context;

import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;

public class MobfoxFactory extends BaseAdFactory{
	static final String TAG="MobfoxFactory";
	boolean debug =false;
	public MobfoxFactory(Context ctxRef, AdType adType,Object[] p) {
		super(ctxRef, adType);
		// debug is taken from p[0] only when p has at least two elements; a cast failure is caught
		// and leaves it false.
		if(p!=null&&p.length>1){
			try {
				this.debug=(Boolean) p[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Ad generateBannerAd() {
		Logger.d(TAG,"MobfoxFactory generateBannerAd ",null);
		AdView adView = new AdView(getContext(),"http://my.mobfox.com/request.php",getKey(), true, true);
	    adView.setAdListener(new MobfoxListener());
		// Always tagged BANNER, whatever adType the factory was built with.
		return new MobfoxAd(adView,AdType.BANNER);
	}
	
	/**
	 * Clicks, closes and shown events are only logged; only load success and no-fill reach the
	 * base factory.
	 */
	class MobfoxListener implements AdListener{

		@Override
		public void adClicked() {
			Logger.i(TAG,"MobfoxListener adClicked",null);
		}

		@Override
		public void adClosed(com.adsdk.sdk.Ad ad, boolean completed) {
			Logger.i(TAG,"MobfoxListener adClosed",null);
		}

		@Override
		public void adLoadSucceeded(com.adsdk.sdk.Ad ad) {
			Logger.i(TAG,"MobfoxListener adLoadSucceeded",null);
			notifyShowView();
		}

		@Override
		public void adShown(com.adsdk.sdk.Ad ad, boolean succeeded) {
			Logger.i(TAG,"MobfoxListener adShown",null);
		}

		@Override
		public void noAdFound() {
			Logger.i(TAG,"MobfoxListener noAdFound",null);
			notifyBadView(ErrorCode.AD_NO_FILL);
		}
	}
	
	 class MobfoxAd extends Ad{
		public MobfoxAd( Object view, AdType adType) {
			super(view, SdkEnum.MOBFOX.getSdkCode(), adType,MobfoxFactory.this.getContext());
		}
		@Override
		protected void destroyBannerAd() {
			Logger.d(TAG,"MobfoxFactory generateBannerAd ",null);
			// Base teardown runs before the listener is detached and the AdView released.
			super.destroyBannerAd();
			((AdView)view).setAdListener(null);
			((AdView)view).release();
		}
	}
	

	
	private String getKey(){
		try {
			// An empty key array causes an index error, which is logged and rethrown as
			// NordetixException.
			return SdkEnum.MOBFOX.getKeys()[0];
		} catch (Exception e) {
			Logger.e(TAG,"Get MOBFOX key Error!",e);
			throw new NordetixException(e);
		}
	}
	
}
