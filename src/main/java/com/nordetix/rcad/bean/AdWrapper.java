/*
 * Wraps one Ad with the bookkeeping of a single request: task id and name, timestamps and
 * durations, the last SDK tried, remaining count, fill flag and an AdState. showAd, destroyAd and
 * stopRefeshing forward to the wrapped Ad and do nothing when it is null. Numeric fields start at
 * -1 as "not set", except requestTimeAt, which the constructor stamps with the wall clock in
 * milliseconds.
 */
package com.nordetix.rcad.bean;

import com.nordetix.rcad.util.Logger;

public class AdWrapper {
	public static enum AdState{
		NORMAL,//正常接收到广告
		JUMP,//接收到广告，但是因为通知而跳过
		DEFAULT;//没有广告或者请求广告超时
	}
	/**
	 * -1 until setPlayTime is called.
	 */
	private int playTime = -1;
	private int taskId;
	private String taskName;
	private Ad ad;
	private boolean isFilled ;
	/**
	 * Stamped in the constructor and exposed as getFirstRequestTimeAt; the setter can overwrite
	 * it.
	 */
	private long requestTimeAt = -1;
	/**
	 * 最后一次向服务器发送请求时所花费的时间
	 */
	private long reqConsumedTime = -1;
	/**
	 * 发送最后一次请求所花的时间
	 */
	private long lastSdkConsumedTime = -1;
	private int lastSdk = -1;
	/**
	 * 剩余有效广告数
	 */
	private int remainedAd = -1;
	
	/**
	 * 广告展示的时间
	 */
	private long showTimeAt = -1;
	
	/**
	 * A new wrapper counts as NORMAL until it is set to JUMP or DEFAULT.
	 */
	private AdState adState = AdState.NORMAL;
	/**
	 * 返回的skipSdk代码     
	 */
	private int skipSdk;
	public AdWrapper(Ad ad) {
		super();
		this.ad = ad;
		requestTimeAt = System.currentTimeMillis();
	}
	public int getRemainedAd() {
		return remainedAd;
	}
	public void setRemainedAd(int remainedAd) {
		this.remainedAd = remainedAd;
	}
	
	/**
	 * The log line runs before the null check, so a null ad still logs, printing "null".
	 */
	public void showAd(){
		Logger.d("AdWrapper", "展示成功showAd "+ad, null);
		if(ad!=null){
			ad.showAd();
		}
	}

	public void destroyAd() {
		if (ad != null) {
			ad.destroyAd();
		}
	}

	public void stopRefeshing() {
		if (ad != null) {
			ad.stopRefreshing();
		}
	}

	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	public long getFirstRequestTimeAt() {
		return requestTimeAt;
	}

	public void setFirstRequestTimeAt(long requestTime) {
		this.requestTimeAt = requestTime;
	}
	public long getReqConsumedTime() {
		return reqConsumedTime;
	}
	public void setReqConsumedTime(long consumeTime) {
		this.reqConsumedTime = consumeTime;
	}
	public int getSkipSdk() {
		return skipSdk;
	}
	public void setSkipSdk(int skipSdk) {
		this.skipSdk = skipSdk;
	}
	public Ad getAd() {
		return ad;
	}
	public void setAd(Ad ad) {
		this.ad = ad;
	}
	public AdState getAdState() {
		return adState;
	}
	public void setAdState(AdState adState) {
		this.adState = adState;
	}
	/**
	 * Example: request at 1000 ms taking 250 ms gives 1250. While reqConsumedTime is still -1 the
	 * result is requestTimeAt minus 1.
	 */
	public long getTimeFirstResult() {
		return reqConsumedTime + requestTimeAt;
	}


	public long getShowTimeAt() {
		return showTimeAt;
	}
	public void setShowTimeAt(long showTimeAt) {
		this.showTimeAt = showTimeAt;
	}
	public long getLastSdkConsumedTime() {
		return lastSdkConsumedTime;
	}
	public int getLastSdk() {
		return lastSdk;
	}
	public void setLastSdk(int lastSdk) {
		this.lastSdk = lastSdk;
	}
	public void setLastSdkConsumedTime(long lastSdkConsumedTime) {
		this.lastSdkConsumedTime = lastSdkConsumedTime;
	}






	/**
	 * Leaves out fill flag, show time, remaining count and last SDK fields.
	 */
	@Override
	public String toString() {
		return "AdWrapper [ad=" + ad + ", taskId=" + taskId + ", taskName="
				+ taskName + ", playTime=" + playTime + ", requestTime="
				+ requestTimeAt + ", consumeTime=" + reqConsumedTime
				+ ", skipSdk=" + skipSdk + ", adState=" + adState + "]";
	}
	public boolean isFilled() {
		return isFilled;
	}
	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}
	




















}
