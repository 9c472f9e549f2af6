// Stand-in for the Baidu mobile ad SDK (not served by any registry). No ad server can be had, so
// once added to a window the banner reports onAdFailed on the main thread, unless a test sets fill.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    /** Set only by tests: the banner then reports onAdReady. */
    public static boolean fill;
    public static String appSid;

    public final String adPlaceId;
    private AdViewListener listener;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onAdReady(AdView.this);
                } else {
                    listener.onAdFailed("no fill");
                }
            }
        });
    }
}
