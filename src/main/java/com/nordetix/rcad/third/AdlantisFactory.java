/*
 * Builds Adlantis banner views for the factory base and serves as their request listener itself.
 * Each view gets the first Adlantis key, this factory as listener and a full-width layout 50dp
 * high, and is then wrapped in an AdlantisAd. A received ad triggers notifyShowView. A failure
 * reports AD_UNKONWN_ERROR and unhooks the listener from the current ad's view.
 */
package com.nordetix.rcad.third;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.bean.ErrorCode;
import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;
import com.nordetix.rcad.util.Logger;

import jp.adlantis.android.AdRequestListener;
import jp.adlantis.android.AdRequestNotifier;
import jp.adlantis.android.AdlantisView;

public class AdlantisFactory extends BaseAdFactory implements AdRequestListener{
	static final String TAG="AdlantisAdapter";
	private boolean debug;
	/**
	 * The params array is not read.
	 */
	public AdlantisFactory(Context ctxRef,AdType adType,Object[]params) {
		super(ctxRef,adType);
		
	}
	/**
	 * Uses the first Adlantis key. A missing key array is rethrown as NordetixException.
	 */
	private String getPubisherId(){
		// Any failure reading the key array, such as a missing or empty array, is logged and
		// rethrown as NordetixException.
		try{
			String key=SdkEnum.ADLANTIS.getKeys()[0];
			if(debug) Logger.i(TAG, "ADLANTIS key:"+key, null);
			return key;
		}catch(Exception e){
			Logger.d(TAG, "Get ADLANTIS Error!", e);
			throw new NordetixException(e);
		}
	}

	
	@Override
	protected Ad generateBannerAd() {
		AdlantisView adlantisView =new AdlantisView(this.getContext());
		adlantisView.setPublisherID(getPubisherId());
        adlantisView.addRequestListener(this);
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        // 50dp 高度换算为像素
        int h = (int) (50.0f * scale + 0.5f);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h);
		adlantisView.setLayoutParams(param);
		return new AdlantisAd(adlantisView,adType);
	}

    @Override
    public void onTouchAd(AdRequestNotifier notifier) {
        // Touches are only logged; nothing is reported to the base class.
        Log.d("AdRequestListener","onTouchAd");
    }

    @Override
    public void onReceiveAd(AdRequestNotifier notifier) {
        Log.d("AdRequestListener","onReceiveAd");
        AdlantisFactory.this.notifyShowView();
    }

    @Override
    public void onFailedToReceiveAd(AdRequestNotifier notifier) {
        Log.d("AdRequestListener","onFailedToReceiveAd");
        AdlantisFactory.this.notifyBadView(ErrorCode.AD_UNKONWN_ERROR);
        // Detaching stops further callbacks from that view; a missing current ad or a view of
        // another type is caught and printed.
        try {
            Ad currentAd=this.getCurrentAd();
            AdlantisView v=(AdlantisView)currentAd.getView();
            v.removeRequestListener(this);
        } catch (Exception e) {
           e.printStackTrace();
        }
        
    }

    class AdlantisAd extends Ad{

		public AdlantisAd(Object view, AdType adType) {
			super(view, SdkEnum.ADLANTIS.getSdkCode(), adType,AdlantisFactory.this.getContext());
		}
		@Override
        protected void showBannerAd() {
            Logger.i(AdlantisFactory.TAG,"[showBannerAd] AdlantisAd show banner Ad",null);
        }
		@Override
		protected void destroyBannerAd() {
			super.destroyBannerAd();
            Logger.i(AdlantisFactory.TAG,"[destroyBannerAd] AdlantisAd destroy banner Ad",null);
		}
    	
    }
	
}
