// Stand-in for the Baidu mobile ad SDK's interstitial owner (not served by any registry): only what
// c uses.
package com.baidu.mobads.production.d;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

class b {

    static class Logger {
        void d(String msg) {
            Log.d("BaiduMobAds", msg);
        }

        void d(String msg, Throwable t) {
            Log.d("BaiduMobAds", msg, t);
        }
    }

    final Logger v = new Logger();
    boolean z;
    final ViewGroup e;

    b(ViewGroup e) {
        this.e = e;
    }

    static WindowManager access$4500(b owner, Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
