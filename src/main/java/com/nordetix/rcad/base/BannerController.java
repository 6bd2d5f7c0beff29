/*
 * Shows banner ads inside the RcAd container view. After the base showAd runs, addView replaces
 * the container's children with the received ad's view. preShowAd places a view into the container
 * beforehand, and addViewWithAnimation offers a faded swap instead of an instant one.
 */
package com.nordetix.rcad.base;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.nordetix.rcad.RcAd;
import com.nordetix.rcad.bean.Ad;
import com.nordetix.rcad.constants.AdType;

/**
 * 
 * BannerController, 负责第三方Banner广告的展示。包括播放动画。
 */
public class BannerController extends AdController {
	
	static String	TAG		= BannerController.class.getSimpleName();
	boolean	debuggable	= true;

	public BannerController(RcAd rcAd) {
		super(rcAd);
	}

	@Override
	protected void showAd() {
		super.showAd();
        addView();
    }
	
	@Override
	protected void preShowAd(View view) {
		// With two or more children, the view is added at full size and the first child is raised
		// above it, so the new view sits beneath that child. With zero or one child, it is added
		// with zero height.
		if(rcAd != null){
			if(rcAd.getChildCount()>1){
				rcAd.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				rcAd.bringChildToFront(rcAd.getChildAt(0));
			}else{
				rcAd.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
			}
		}
	}

	private void addView() {
		 Ad ad = getReceivedAd().getAd();
		 View view = (View)ad.getView();
		if(rcAd != null){
			// Clearing first keeps at most one ad view in the container, so repeated shows do not
			// stack banners.
			if (rcAd.getChildCount() > 0) {
	            rcAd.removeAllViews();
	        }
	       
	        rcAd.addView(view);
		}
	}
	
	private void addViewWithAnimation() {
		 Ad ad = getReceivedAd().getAd();
		 final View view = (View)ad.getView();
		if(rcAd != null){
			if (rcAd.getChildCount() == 0) {
	            if (rcAd.getChildCount() > 0) {
	                rcAd.removeAllViews();
	            }
	           
	            rcAd.addView(view);
	        } else {
	            // Cross-fade: the container fades from full alpha to 0.4 over 300 ms, and only
	            // when that ends are the children replaced and a 0.3-to-1.0 fade-in started.
	            final AlphaAnimation in = new AlphaAnimation(0.3f, 1.0f);
	            in.setDuration(300);
	            AlphaAnimation out = new AlphaAnimation(1.0f, 0.4f);
	            out.setDuration(300);
	            out.setAnimationListener(new Animation.AnimationListener() {
	                public void onAnimationStart(Animation animation) {

	                }

	                public void onAnimationRepeat(Animation animation) {
	                }

	                public void onAnimationEnd(Animation animation) {
	                    if (rcAd.getChildCount() > 0) {
	                    	rcAd.removeAllViews();
	                    }
	    		        rcAd.addView(view);
	    	            rcAd.startAnimation(in);
	                }
	            });
	            rcAd.setAnimation(out);
	        }
		}
	}

	@Override
	protected AdType getAdType() {
		return AdType.BANNER;
	}
}
