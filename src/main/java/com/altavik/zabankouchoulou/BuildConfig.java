package com.altavik.zabankouchoulou;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altavik.zabankouchoulou";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cafe_bazaar";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "5.5.4";
  public static final int MARKET_INDEX = 1;
  public static final int CHANEL_NUMBER = 0;
  public static final String tapsellAppKey = "YOUR_TAPSELL_APP_KEY";
  public static final String tapsellVideoZoneId = "YOUR_TAPSELL_VIDEO_ZONE_ID";
  public static final String tapsellInterstitialBannerZoneId = "YOUR_TAPSELL_INTERSTITIAL_BANNER_ZONE_ID";
  public static final String tapsellStandardBannerZoneId = "YOUR_TAPSELL_STANDARD_BANNER_ZONE_ID";
  public static final String tapsellNativeBannerZoneId = "YOUR_TAPSELL_NATIVE_BANNER_ZONE_ID";
  public static final String cheshmak_tracker = "YOUR_CHESHMAK_TRACKER_KEY";
}
