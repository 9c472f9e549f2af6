/*
 * Loads a Baidu banner ad into a caller's RelativeLayout, tries once more with the test IDs from
 * Constant when the first request fails, and converts dp to pixels. makeAds clears the layout,
 * sets the app SID, adds a new AdView and waits on its listener. When an ad is ready, onAdReady
 * tells the caller and shows both the layout and the view; when it fails, onAdFailed hands over to
 * makeAdsBack. makeAdsBack repeats that setup without the network check or clearing the layout. If
 * the second request also fails it hides everything, so each call makes at most one fallback.
 */
package com.zallalin.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class AdUtils {

    /**
     * If isNetworkConnected returns false, this returns before touching the layout, so nothing is
     * requested and the listener is never called.
     */
    public static void makeAds(final Context context, final RelativeLayout adLayout, String appSid, String adPlaceId, final OnAdLoadListener listener) {
        if (!Utils.isNetworkConnected(context)) {
            return;
        }

        // Views of an earlier request that never reported ready go before the new one comes.
        adLayout.removeAllViews();
        // The SID goes through a static call before the view is built; makeAdsBack later sets the
        // test SID the same way.
        AdView.setAppSid(context, appSid);
        final AdView adView = new AdView(context, adPlaceId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow(JSONObject arg0) {
            }

            @Override
            public void onAdReady(AdView arg0) {
                listener.onLoadSucess();
                adLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String arg0) {
                // The failed view stays in adLayout, and the fallback AdView with the test IDs is
                // added after it.
                makeAdsBack(context, adLayout, Constant.APP_ID_TEST, Constant.AD_PLACE_ID_TEST, listener);
            }

            @Override
            public void onAdClick(JSONObject arg0) {
            }
        });
        adLayout.addView(adView);
    }


    private static void makeAdsBack(Context context, final RelativeLayout adLayout, String appSid, String adPlaceId, final OnAdLoadListener listener) {

        AdView.setAppSid(context, appSid);
        final AdView adView = new AdView(context, adPlaceId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow(JSONObject arg0) {
            }

            @Override
            public void onAdReady(AdView arg0) {
                listener.onLoadSucess();
                adLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String arg0) {
                // Only this second failure hides the layout; the caller's listener hears only
                // success, never failure.
                adLayout.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(JSONObject arg0) {
            }
        });
        adLayout.addView(adView);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dpValue * scale + 0.5f);
    }

    //广告加载监听
    public interface OnAdLoadListener {
        /**
         * Called when either the first or the fallback AdView reports ready.
         */
        public void onLoadSucess();
    }

}
