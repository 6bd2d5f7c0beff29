/*
 * Serializable session record: an id, a creation time in milliseconds and an expiry span;
 * getSessionStatus derives the session's state from these and the current clock.
 */
package com.nordetix.rcad.bean;

import java.io.Serializable;

public class SessionResult implements Serializable{
	
	private static final long serialVersionUID = 8945673752620051994L;
	private String sessionID ;
	/**
	 * 过期时间
	 */
	private long expireTime ;
	
	/**
	 * session创建时间
	 */
	private long createdTime ;
	
	
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	@Override
	public String toString() {
		return "SessionResult [sessionID=" + sessionID + ", expireTime="
				+ expireTime + ", createdTime=" + createdTime
				+ ", SessionStatus=" + getSessionStatus() + "]";
	}
	
	/**
	 * Works in seconds: creation milliseconds are divided by 1000 and expireTime is added as
	 * seconds. Example: created 1,000,000 ms gives 1000 s; with expireTime 7200 the end is 8200;
	 * at now 5000 s, 8200 < 8600, so PENDING_EXPIRED. EMPTY is never returned.
	 */
	public SessionStatus getSessionStatus(){
		long expireTime = getExpireTime();
		
		long sessionCreatedTime = getCreatedTime() / 1000;
		long now = System.currentTimeMillis() / 1000;
		
		SessionStatus sessionStatus;
		if(sessionCreatedTime + expireTime < now){
			sessionStatus = SessionStatus.EXPIRED;
		}else if(sessionCreatedTime + expireTime < now + 3600){
			sessionStatus = SessionStatus.PENDING_EXPIRED;
		}else{
			sessionStatus = SessionStatus.NORMAL;
		}
		return sessionStatus;
		
	}

	public enum SessionStatus {
		EXPIRED, NORMAL, PENDING_EXPIRED, EMPTY;
	}

}
