package com.nordetix.rcad.constants;

/**
 * ad types
 */
public enum AdType {
    /*Small ad image header，banner*/
    BANNER(1),

    /*Ad image spring*/
    POPUP(2),

    /*Ad icon*/
    ICON(3),

    /** full-screen ad*/
    FULLSCREEN(4),

    /**
     * No failure counter in SdkEnum covers this type.
     */
    VEDIO(5),
    /**
     * 插屏广告(合成图片+Icon)
     */
    INTERSTITIAL_COMPOSE(6),
    /**
     * 插屏广告( Ad image spring)
     */
    INTERSTITIAL_ONLY(6);

    AdType(int code) {
        this.code = code;
    }

    int code;

    public int getCode() {
        return code;
    }

}
