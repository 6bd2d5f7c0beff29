/*
 * Base class for an ad that reports to an optional AdService2: each instance stamps its creation
 * time and sends request, click and display events to the service through ReportManager. A display
 * or click is reported from the Task when one is set, otherwise from the service's position and
 * the tag's id. Subclasses must supply getLayout; the other hooks here do nothing or return a
 * fixed default. Methods that reach m_TorrozaContext expect it to have been given non-null.
 */
package com.torroza.android.internal;

import android.app.Activity;
import android.content.Intent;

import com.torroza.android.TorrozaActivity;
import com.torroza.android.TorrozaAdView;
import com.torroza.android.reports2.AdClick;
import com.torroza.android.reports2.AdDisplay;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.reports2.ReportManager;
import com.torroza.android.rtb.RTBAd;
import com.torroza.android.rules.AdTag;
import com.torroza.android.v2.TagInfo;
import com.torroza.android.v2.Task;

public abstract class Ad {
	protected TorrozaContext m_TorrozaContext;
	protected AdTag m_Tag;
	protected final AdService2 m_Service;
	
	public Task task;
	
	protected String m_MM4RMSource;

	/**
	 * Volatile, so a change made on one thread is seen by readers on other threads without
	 * locking.
	 */
	public volatile boolean m_AdViewed = false;
	
	/**
	 * Set once at construction, so every request report from this ad carries this time rather than
	 * the moment the request was made.
	 */
	final protected long m_Timestamp;
	
	protected Ad(TorrozaContext parent, AdService2 service) {
		m_Timestamp = ReportManager.getTimestamp();
		m_TorrozaContext = parent;
		m_Service = service;
		// The service is marked ready at construction only when a parent exists and has an
		// interstitial layout; otherwise this is left to readyToReport().
		if (m_Service != null && parent != null) {
			if (parent.interstitialLayout() != null) {
				m_Service.readyToReport();
			}
		}
	}
	
	public void setTag(AdTag tag) {
		m_Tag = tag;
	}
	
	public void init(TorrozaActivity activity) {		
	}
	
	public boolean activityFinished(Intent data) {
		return false;
	}
	
	public void readyToReport() {
		if (m_Service != null) {
			m_Service.readyToReport();
		}
	}
	
	public abstract AdLayout getLayout(Activity activity);

	public final String getRequestURL(AdTag tag) {
		return tag.adRequestUrl;
	}
	
	public int prepare(String ad) {
		return 0;
	}
	
	protected void addRequestToReport(int responseCode, AdTag tag) {
		if (m_Service != null) {
			TagInfo aRequest = new TagInfo(responseCode, m_Timestamp, tag);				
			m_Service.addAdNetRequest(aRequest);
		}
	}	
	
	/**
	 * Returns ReportManager's result only on the tag path; the Task path still reports but returns
	 * false, and so does a missing service.
	 */
	protected boolean addClickToReport() {
		if (m_Service != null) {
			if (task == null) {
				AdClick aClick = new AdClick(m_Service.position , m_Tag == null ? null : m_Tag.tagId);
				return ReportManager.addClickEvent(m_Service, aClick);
			} else {
				TorrozaLog.d("Ad.addDisplayToReport using Task");
				ReportManager.addClickEvent(m_Service, task);
			}	
		}
		
		return false;
	}
	
	/**
	 * Synchronized on this ad, so two display reports for it do not run at once; returns the
	 * AdDisplay it built, or null when the Task path was used or there is no service.
	 */
	synchronized public AdDisplay addDisplayToReport() {
		AdDisplay aDisplay = null;
		if (m_Service != null) {
			if (task != null) {
				TorrozaLog.d("Ad.addDisplayToReport using Task");
				ReportManager.addDisplayEvent(m_Service, task);
			} else {
				aDisplay = new AdDisplay(m_Service.position, m_Tag == null ? null : m_Tag.tagId);
				// RTB ads attach themselves to the display record through setRTB before it is
				// reported.
				if (this instanceof RTBAd) {
					aDisplay.setRTB((RTBAd)this);
				}
				ReportManager.addDisplayEvent(m_Service, aDisplay);
			}	
		}
		
		return aDisplay;
	}
	
	protected boolean mm4rmExpanded() {
		return m_TorrozaContext.mm4rmExpanded(this);
	}
	
	protected void mm4rmRestored() {
		m_TorrozaContext.mm4rmRestored(this);
	}

	protected void SDKAdVisible(boolean sdkAdVisible) {
		m_TorrozaContext.SDKAdVisible(sdkAdVisible);
	}
	
    public String getPosition() {
		return m_TorrozaContext.getPosition();
	}
    
    public void setAttributes(Integer backgroundColor, Integer repeatIntervalSeconds, String animationType) {
    }
    
    public void setSize(int width, int height) {
    }
    
    public void setAdView(TorrozaAdView adView) {
    	if(m_Service != null) {
    		m_Service.setAdView(adView);
    	}
    }
    public static boolean readyToReport(TorrozaAdView adView) {
    	return adView.readyToReport();
    }
    
    public void setSwitcher (TorrozaAdSwitcher switcher) {
    }
    
    public TorrozaAdSwitcher getSwitcher() {
    	return null;
    }
    
    public boolean display() {
    	return false;
    }
}
