/*
 * Holds the test app SID and ad place ID that AdUtils uses for its single fallback request.
 */
package com.zallalin.ads;

public class Constant {

    //测试广告ID
    public static final String APP_ID_TEST = "YOUR_TEST_APP_SID";
    public static final String AD_PLACE_ID_TEST = "YOUR_TEST_AD_PLACE_ID";

}
