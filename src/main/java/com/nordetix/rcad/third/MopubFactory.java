/*
 * Builds fullscreen interstitials with MoPubInterstitial. generatePopupAd starts a load and wraps
 * the interstitial in MopubAd, which shows it on showPopupAd and destroys it on destroyPopupAd.
 * One listener field is shared by every interstitial this factory makes; it reports a load as
 * shown and any failure as AD_UNKONWN_ERROR.
 */
package com.nordetix.rcad.third;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubInterstitial;
import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;

public class MopubFactory extends BaseAdFactory {
	String TAG="MopubFactory";
	/**
	 * The parameter array p is not read.
	 */
	public MopubFactory(Context ctxRef, AdType adType, Object[] p) {
		super(ctxRef, adType);
	}
	 
	private String getKey(){
		try {
			// An empty key array is logged and rethrown as NordetixException.
			return SdkEnum.MOPUB.getKeys()[0];
		} catch (Exception e) {
			Logger.e(TAG,"Get MOBFOX key Error!",e);
			throw new NordetixException(e);
		}
	}
	
	@Override
	protected  Ad generatePopupAd() {
		// The context must be an Activity; any other Context fails this cast with
		// ClassCastException.
		MoPubInterstitial interstitial = new MoPubInterstitial((Activity)getContext(), getKey());
		interstitial.setListener(listener);
		interstitial.load();
		return new MopubAd(interstitial,adType);
	}
	
	class MopubAd extends Ad{
		public MopubAd( Object view, AdType adType) {
			super(view, SdkEnum.MOPUB.getSdkCode(), adType,MopubFactory.this.getContext());
		}
		
		@Override
		protected void showPopupAd() {
			// Base handling runs before the interstitial is shown.
			super.showPopupAd();
			((MoPubInterstitial)view).show();
		}
		
		@Override
		protected void destroyPopupAd() {
			((MoPubInterstitial)view).setListener(null);
			((MoPubInterstitial)view).destroy();
		}
	}
	
	MoPubInterstitial.MoPubInterstitialListener listener=new MoPubInterstitial.MoPubInterstitialListener()
	{
		String TAG="MoPubInterstitial";
		@Override
		public void OnInterstitialLoaded() {
			Logger.i(TAG,"Mopub Interstitial OnInterstitialLoaded",null);
			notifyShowView();
		}

		@Override
		public void OnInterstitialFailed() {
			Logger.i(TAG,"Mopub OnInterstitialFailed",null);
			notifyBadView(ErrorCode.AD_UNKONWN_ERROR);
		}
	};
}
