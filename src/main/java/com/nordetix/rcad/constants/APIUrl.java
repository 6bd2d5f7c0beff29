/*
 * Builds the server endpoint addresses by appending fixed paths to one base address, so changing
 * BASE_URL moves every endpoint together. The constants cover ad retrieval for each ad format, the
 * app list, the SDK list, show and click logging, and session creation.
 */
package com.nordetix.rcad.constants;

/**
 * APIUrls
 */
public class APIUrl {

    /**
     * Ends with a slash because each path below is appended without a leading one.
     */
    private static final String BASE_URL = "http://ads.adserver.example/AdlayoutBossWeb/";

    /**
     * get ads
     */
    public static final String bannerAddress = BASE_URL + "advertising/getAdvertsingsBanner.do";
    public static final String popupAddress = BASE_URL + "advertising/getAdvertsingsPopup.do";
    public static final String iconAddress = BASE_URL + "advertising/getAdvertsingsIcon.do";
    public static final String fullAddress = BASE_URL + "advertising/getAdvertsingsFull.do";
    public static final String INTERSTITIAL_ADDRESS = BASE_URL + "advertising/getAdvertsingsTablePlaque.do";

    /**
     * get apps
     */
    public static final String APP_LIST_ADDRESS = BASE_URL +"platform/getRcAppPage.do";

    /**
     * Obtaining SDK list
     */
    public static final String SDKLIST_URL = BASE_URL + "platform/getPlatformTag.do";

    /**
     * log
     */
    public static final String countShowAddress = BASE_URL + "log/ShowHost.do";
    /**
     * countShowAddress and SHOW_HOST_AD_STATICS_URL resolve to the same path, as do
     * countOnClickedAddress and CLICK_HOST_AD_STATICS_URL, so a path change must be made in both
     * constants of each pair.
     */
    public static final String countOnClickedAddress = BASE_URL + "log/ClickHost.do";

    public static final String REQUEST_STATICS_URL = BASE_URL + "log/PlatformRequest.do";
    public static final String SHOW_HOST_AD_STATICS_URL = BASE_URL + "log/ShowHost.do";
    public static final String CLICK_HOST_AD_STATICS_URL = BASE_URL + "log/ClickHost.do";
    public static final String SHOW_POLYMERIZE_AD_STATICS_URL = BASE_URL + "log/ShowPolymerize.do";
    public static final String CLICK_POLYMERIZE_AD_STATICS_URL = BASE_URL + "log/ClickPolymerize.do";
    public static final String JUMP_STATICS_URL = BASE_URL + "log/FailJumpPolymerize.do";

    /**
     * SESSION_URL
     */
    public static final String SESSION_URL = BASE_URL +"user/createUserSession.do";


}
