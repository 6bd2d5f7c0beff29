/*
 * Lists the supported third-party ad SDKs, each bound at declaration to a factory class, and keeps
 * mutable per-SDK state on the enum constants themselves, so that state is shared across the whole
 * process. At runtime, setters give each constant its sdk code, keys and host and configured
 * flags, and other code then finds constants by name, code or host flag. countFailedTimes tallies
 * request failures per ad type, getFailedTimes reads them back for comparison with
 * getMaxFaildCount, and destroy zeroes the tallies.
 */
package com.nordetix.rcad.constants;

import com.nordetix.rcad.base.AbsAdFactory;
import com.nordetix.rcad.third.AdMobFactory;
import com.nordetix.rcad.third.AdlantisFactory;
import com.nordetix.rcad.third.ChartboostFactory;
import com.nordetix.rcad.third.FlurryFactory;
import com.nordetix.rcad.third.ImobileFactory;
import com.nordetix.rcad.third.InMobiFactory;
import com.nordetix.rcad.third.MillennialFactory;
import com.nordetix.rcad.third.MobfoxFactory;
import com.nordetix.rcad.third.MopubFactory;
import com.nordetix.rcad.third.NordetixAdviewFactory;
import com.nordetix.rcad.util.Logger;

/**
 * All the third-party SDK's
 *
 * The failed counters count the number of failed requests per ad type.
 */
public enum SdkEnum {
    ADMOB(AdMobFactory.class), 
    INMOBI(InMobiFactory.class), 
    ADLAYOUT(NordetixAdviewFactory.class),
    MMEDIA(MillennialFactory.class),
    FLURRY(FlurryFactory.class), 
    IMOBILE(ImobileFactory.class), 
    ADLANTIS(AdlantisFactory.class), 
    /**
     * Null factory class: getFactoryClass() returns null for this entry, as for TORROZA, so callers
     * must check before instantiating.
     */
    MEDIBA(null),
    CHARTBOOST(ChartboostFactory.class), 
    TORROZA(null),
    MOPUB(MopubFactory.class),
	MOBFOX(MobfoxFactory.class);

    SdkEnum(Class<? extends AbsAdFactory> clazz) {
        this.clazz = clazz;
    }

    Class<? extends AbsAdFactory> clazz = null;

    /**
     * Stays -1 until setSdkCode runs, and getSdkEnum(int) returns the first match in declaration
     * order, so getSdkEnum(-1) on fresh state yields ADMOB.
     */
    int sdkCode = -1;// sdk code 
    String[] keys;

    boolean isHostSdk = false;// defaults to false
    boolean isConfigured = false;// default false

    /**
     * Four tallies cover the ad types: POPUP and FULLSCREEN share popupFailedCount, while VEDIO
     * and INTERSTITIAL_COMPOSE have no counter and are neither counted nor reported.
     */
    int bannerFailedCount;
    int popupFailedCount;
    int iconFailedCount;
    int InterstitialFailedCount;

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public int getSdkCode() {
        return this.sdkCode;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public Class<? extends AbsAdFactory> getFactoryClass() {
        return clazz;
    }

    public boolean isHostSdk() {
        return isHostSdk;
    }

    public void setHostSdk(boolean isHostSdk) {
        this.isHostSdk = isHostSdk;
    }

    public boolean isConfigured() {
        return isConfigured;
    }

    public void setConfigured(boolean isConfigured) {
        this.isConfigured = isConfigured;
    }


    /**
     * to calculate the number of request failures.
     */
    public synchronized void countFailedTimes(AdType adType) {
        // The logged value is the count before this call's increment, for example 0 on the first
        // failure. getFailedTimes is also synchronized on this constant, so the nested call
        // re-enters the lock already held.
        Logger.i("SdkEnum","countFailedTimes " + getFailedTimes(adType) + " " + this, null);
        switch (adType) {
            case BANNER:
                bannerFailedCount ++;
                break;
            case POPUP:
            case FULLSCREEN:
                popupFailedCount ++;
                break;
            case ICON:
                iconFailedCount ++;
                break;
            case INTERSTITIAL_ONLY:
                InterstitialFailedCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Obtain specified ad types for the sdk failure time.
     */
    public synchronized int getFailedTimes(AdType adType) {
        int rlt = 0;
        switch (adType) {
            case BANNER:
                rlt = bannerFailedCount;
                break;
            case POPUP:
            case FULLSCREEN:
                rlt = popupFailedCount;
                break;
            case ICON:
                rlt = iconFailedCount;
                break;
            case INTERSTITIAL_ONLY:
                rlt = InterstitialFailedCount;
                break;
            // Ad types without a counter fall through here and read as 0.
            default:
                break;
        }
        return rlt;
    }

    /**
     * max failure count,before change other sdk to request;
     * default value is 2.
     */
    public int getMaxFaildCount() {
        // Fixed at 2 for every constant, whatever the ad type.
        return 2;
    }

    public static SdkEnum getHostSdk() {
        // Scans in declaration order and returns the first constant flagged as host, so if several
        // are flagged the earlier one wins; returns null when none is flagged.
        for (SdkEnum e : SdkEnum.values()) {
            if (e.isHostSdk) {
                return e;
            }
        }
        return null;
    }

    /**
     * according to the string to get sdkEnum
     * @param sdkName
     * @return
     */
    public static SdkEnum getSdkEnum(String sdkName) {
        for (SdkEnum e : SdkEnum.values()) {
            // The match ignores case, so "admob" and "AdMob" both give ADMOB; a null sdkName
            // matches no constant and yields null.
            if (e.name().equalsIgnoreCase(sdkName)) {
                return e;
            }
        }
        return null;
    }

    public static SdkEnum getSdkEnum(int sdkCode) {
        for (SdkEnum e : SdkEnum.values()) {
            if (e.sdkCode == sdkCode) {
                return e;
            }
        }
        return null;
    }

    public static String toString2() {
        SdkEnum[] values = SdkEnum.values();
        StringBuffer sb = new StringBuffer();
        for (SdkEnum e : values) {
            // Appends one segment per constant; an untouched entry renders as "ADMOB code:-1
            // isHostSdk false isConfigured false keys null | ".
            sb.append(e.name()).append(" code:" + e.getSdkCode()).append(" isHostSdk ").append(e.isHostSdk())
                    .append(" isConfigured ").append(e.isConfigured);
            String[] keys = e.getKeys();
            sb.append(" keys ");
            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    sb.append(keys[i]).append(' ');
                }
                sb.append("| ");
            } else {
                sb.append("null | ");
            }
        }
        return sb.toString();
    }

    /**
     * resets the failure counters
     */
    public static void destroy() {
        SdkEnum[] values = SdkEnum.values();
        // Only the failure counters are reset; sdk codes, keys and the host and configured flags
        // keep their values.
        for (SdkEnum s : values) {
            s.bannerFailedCount = 0;
            s.popupFailedCount = 0;
            s.iconFailedCount = 0;
            s.InterstitialFailedCount = 0;
        }
    }

}
