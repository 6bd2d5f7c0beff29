/*
 * Sets up a TorrozaAdView banner and a TorrozaInterstitial but returns null from both generate
 * methods, so callers receive no Ad object. The banner view is configured and then dropped. The
 * interstitial is kept in the interstitial field, replacing any earlier one, and its own listener
 * shows it once it is received. None of the listeners call notifyShowView or notifyBadView.
 */
package com.nordetix.rcad.third;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;
import com.torroza.android.TorrozaInterstitial;
import com.torroza.android.TorrozaInterstitialListener;
import com.nordetix.rcad.base.BaseAdFactory;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.constants.AdType;

public class TorrozaFactory extends BaseAdFactory {
	 private TorrozaInterstitial interstitial = null; 
	 private static String TAG = "TorrozaFactory";
	 boolean debug = false;

	public TorrozaFactory(Context ctxRef, AdType adType,Object[] p) {
		super(ctxRef, adType);
		// debug comes from p[0] only when p has at least two elements; a failed cast is caught and
		// leaves it false.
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
		TorrozaAdView footer = new TorrozaAdView("footer", getContext());
        // Set the default refresh interval to never refresh (ie, control this manually)
        // 设置广告更新间隔。如果填 0，则不更新广告。
        footer.setRefreshInterval(0);
        // The black background is applied before the listener is set; every listener callback is
        // empty.
        footer.setBackgroundColor(Color.BLACK);
        // Set your listener for this view.
        footer.setListener(new TorrozaAdViewListener() {
            @Override
            public void onFailedToReceiveAd(TorrozaAdView adView) {
            }

            @Override
            public void onReceiveAd(TorrozaAdView adView) {
            }
            
            @Override
            public void onPresentScreen(TorrozaAdView adView) {
            }

            @Override
            public void onDismissScreen(TorrozaAdView adView) {
            }

            @Override
            public void onHide(TorrozaAdView adView) {
            }
        });
		// The configured banner is neither returned nor stored, so the caller always gets null.
		return null;
	}
	
	/**
	 * Each call overwrites the interstitial field.
	 */
	@Override
	public Ad generatePopupAd() {
		// Requires an Activity context. The received callback displays the interstitial that
		// loaded, even when a newer one has been created since.
		interstitial = new TorrozaInterstitial("static_int", (Activity)getContext(),
                new TorrozaInterstitialListener() {
                    @Override
                    public void onInterstitialFailedToReceive(
                            TorrozaInterstitial interstitial) {
                    }
    
                    @Override
                    public void onInterstitialDismiss(TorrozaInterstitial interstitial) {
                    }
    
                    @Override
                    public void onInterstitialDisplay(TorrozaInterstitial interstitial) {
                    }
    
                    @Override
                    public void onInterstitialReceived(TorrozaInterstitial interstitial) {
                        interstitial.display();
                    }
                });
		// Null is returned at once; the interstitial appears later, from onInterstitialReceived.
		return null;
	}
}
