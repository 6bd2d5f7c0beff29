/*
 * Creates AdMob banner and interstitial ads for the factory base, wraps each view in an AdMobAd,
 * and routes AdMob events back through the base class notify methods. The constructor reads an
 * optional debug flag from params and checks the manifest and permissions before any ad is built.
 * Generating an ad only starts an asynchronous load and returns the wrapper at once. AdMobListener
 * then reports the request, followed by either show or a failure code, and later display and
 * click. Interstitials are refused once a per-day show count kept in SharedPreferences reaches its
 * cap.
 */
package com.nordetix.rcad.third;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;

import com.google.ads.AdActivity;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.base.MetaHelper;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;
import com.nordetix.rcad.view.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdMobFactory extends BaseAdFactory{
    boolean debug=false;
    String TAG="AdMobFactory";
    public AdMobFactory(Context ctxRef,AdType adType,Object[]params){
        super(ctxRef,adType);
        
        // Only a Boolean in params[0] sets debug; any other type, or a null element, throws inside
        // the try and leaves debug false.
        if(params!=null && params.length >0){
            try{
                debug=(Boolean)params[0];
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Runs at construction, so a missing AdActivity or permission throws NordetixException
        // before any ad is built.
        this.checkPermission();
    }
   /**
    * Check for the AdActivity declaration and the permissions that AdMob needs
    */
    private void checkPermission(){
        // When checkContext reports false, both checks are skipped and no exception is thrown.
        boolean isActivityAlive=checkContext();
        if(isActivityAlive){
            Context currentActivity=getContext();
            PackageManager pm=currentActivity.getPackageManager();
            Intent mainIntent=new Intent(currentActivity, AdActivity.class);
            // An explicit intent for AdActivity resolves to nothing unless that activity is
            // declared in the app manifest, so an empty list means the declaration is absent.
            List<ResolveInfo>returnList=pm.queryIntentActivities(mainIntent, 0);
            int size=returnList.size();
            if(size<=0){
                throw new NordetixException("You must declare 'com.google.ads.AdActivity' in manifest.xml file when integrate Admob!");
            }
            
            int internetPermission=currentActivity.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
            int networkPermission=currentActivity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            // Both INTERNET and ACCESS_NETWORK_STATE must be granted; if either one is missing,
            // the constructor throws.
            boolean isPermit=(internetPermission==PackageManager.PERMISSION_GRANTED && networkPermission==PackageManager.PERMISSION_GRANTED);
            if(!isPermit){
                throw new NordetixException("You must provide permission.INTERNET and permission.ACCESS_NETWORK_STATE when integrate Admob!");
            }
        }
    }
    
    /**
     * AdMob Banner Ad
     */
    @Override
    public Ad generateBannerAd() {
        
            Logger.d(this.getClass().getSimpleName(), "AdMobFactory generateBannerAd ", null);
        
        // The context must be an Activity or this cast throws ClassCastException; the banner uses
        // the first AdMob key.
        AdView admobAdView=new AdView((Activity)this.getContext(), AdSize.BANNER, this.getKey(AdType.BANNER));
        AdRequest request=new AdRequest();
        admobAdView.setAdListener(new AdMobListener());
        // Whatever location MetaHelper returns is attached to the request as is.
        Location currentLocation=MetaHelper.getLocation(this.getContext());
        request.setLocation(currentLocation);
        // loadAd is asynchronous, so the returned AdMobAd wraps a view whose outcome arrives later
        // through AdMobListener.
        admobAdView.loadAd(request);
        
        return new AdMobAd(admobAdView, this.adType);
    }

    /**
     * AdMob Interstitial Ad
     */
    @Override
    public Ad generatePopupAd() {

            // Reads the last show date, the show count for that date and the daily cap, which
            // defaults to 5.
            SharedPreferences share = this.getContext().getSharedPreferences("admob", Context.MODE_PRIVATE);
		    String date=share.getString("showDate", "");
		    int times=share.getInt("showTimes", 0);	   
		    int maxTimes=share.getInt("showMaxTimes", 5);		    
		    SimpleDateFormat simpleDate = new SimpleDateFormat ("yyyy-MM-dd");
		    // Only the day part is compared, so a count stored for an earlier date never blocks
		    // the ad.
		    String nowDate =simpleDate.format(Utils.getTime());
		    
		    // 控制admob每天显示最大值
		    if(nowDate.equals(date)&&times>maxTimes-1){
		    	// Callers get null here after the factory is destroyed. Example: the stored date
		    	// is today with count 5 and cap 5, so 5 > 4 and this branch runs; with count 4, 4
		    	// > 4 is false and an ad is built.
		    	this.destroy();
		    	return null;
		    }else{
		        // Always asks for the FULLSCREEN key, which getKey maps to the second AdMob key,
		        // even when this factory's type is POPUP.
		        InterstitialAd adMobinterstitialAd= new InterstitialAd((Activity)this.getContext(),this.getKey(AdType.FULLSCREEN));
		        adMobinterstitialAd.setAdListener(new AdMobListener());
		        AdRequest request=new AdRequest();
		        Location currentLocation=MetaHelper.getLocation(this.getContext());
		        request.setLocation(currentLocation);
		        adMobinterstitialAd.loadAd(request);
		        return new AdMobAd(adMobinterstitialAd, this.adType);
		    }
    }
    
    /**
     * Get Admob key By AdType
     * @param adType
     * @return
     */
    private String getKey(AdType adType){
    	// Index 0 is the banner key and index 1 the popup and fullscreen key; any other type
    	// yields null, and a short or missing key array is rethrown as NordetixException.
    	try {
    		String key=null;
			String[]k=SdkEnum.ADMOB.getKeys();
			if(adType==AdType.BANNER){
				key=k[0];
			}else if(adType==AdType.POPUP||adType==AdType.FULLSCREEN){
				key=k[1];
			}
			return key;
		} catch (Exception e) {
			Logger.e(TAG, "Get Admob key Error!", e);
			throw new NordetixException(e);
		}
        
    }
    /**
     * AdMob Ad Element
     *
     */
    class AdMobAd extends Ad{

        public AdMobAd(Object view,AdType adType) {
            super(view, SdkEnum.ADMOB.getSdkCode(),adType,AdMobFactory.this.getContext());
        }
        @Override
        protected void showBannerAd() {
            Logger.i(AdMobFactory.this.TAG,"[showBannerAd] AdMobAd show banner Ad",null);
        }
        @Override
        protected void showPopupAd() {
            // Runs the base class popup handling before showing; the view must be the
            // InterstitialAd created in generatePopupAd.
            super.showPopupAd();
            Logger.i(AdMobFactory.this.TAG,"[showPopupAd] AdMobAd show popup Ad",null);
            ((InterstitialAd)view).show();
        }
        @Override
        protected void destroyBannerAd() {
            // Detaching the listener after base cleanup stops later AdMob callbacks from reaching
            // this factory.
            super.destroyBannerAd();
            ((AdView)view).setAdListener(null);
        }

        @Override
        protected void destroyPopupAd() {
            super.destroyPopupAd();
            ((InterstitialAd)view).setAdListener(null);
        }
        
    }
    /**
     * AdMob Listener
     * 
     */
    class AdMobListener implements AdListener{
        
        /**
         * NO_FILL and NETWORK_ERROR map one to one; every other AdMob code becomes
         * AD_INTERNAL_ERROR.
         */
        private ErrorCode parseErrorCode(com.google.ads.AdRequest.ErrorCode code) {
            ErrorCode errorCode = null;
            switch (code) {
            case NO_FILL:// 请求广告成功，但是没有广告返回
                errorCode = ErrorCode.AD_NO_FILL;
                break;
            case NETWORK_ERROR:
                errorCode = ErrorCode.AD_NETWORK_ERROR;
                break;
            default:// 内部错误及其他
                errorCode = ErrorCode.AD_INTERNAL_ERROR;
                break;
            }
            return errorCode;
        }

        /**
         * Called when an ad is clicked and about to return to the application.
         */
        @Override
        public void onDismissScreen(com.google.ads.Ad ad) {
            Logger.d(TAG, "onDismissScreen ", null);
        }

        /**
         * Fill 事件： 当广告请求失败的时候调用此接口方法
         */
        @Override
        public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode errorCode) {
            Logger.e(TAG, "onFailedToReceiveAd ErrorCode:"+errorCode, null);
            
            // The request is reported before the failure, the same order onReceiveAd uses before
            // showing.
            AdMobFactory.this.notifyRequestAd();
            AdMobFactory.this.notifyBadView(this.parseErrorCode(errorCode));
            
        }

        /**
         * Called when an ad leaves the application (e.g. to go to the browser)
         */
        @Override
        public void onLeaveApplication(com.google.ads.Ad ad) {
            Logger.d(TAG, "onLeaveApplication ", null);
            // Within this listener, leaving the application is the only event reported as a click.
            AdMobFactory.this.notifyClicked();
            
        }

        /**
         *  AdMob handlers
         */
        @Override
        public void onPresentScreen(com.google.ads.Ad ad) {
            Logger.d(TAG, "onPresentScreen ", null);
            // Within this listener, display on screen is reported only from this callback.
            AdMobFactory.this.notifyDisplayOnScreen();
            if(AdMobFactory.this.adType!=AdType.FULLSCREEN){
            }
        }

        /**
         * Fill
         */
        @Override
        public void onReceiveAd(com.google.ads.Ad ad) {
            AdMobFactory.this.notifyRequestAd();
            Logger.d(TAG, "onReceiveAd ", null);
            // A received ad that is not ready is reported as no fill rather than shown.
            if(ad.isReady()){
                AdMobFactory.this.notifyShowView();
            }else{
                AdMobFactory.this.notifyBadView(ErrorCode.AD_NO_FILL);
            }
            
        }
        
    }
}
