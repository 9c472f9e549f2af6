/*
 * Runnable that logs, clears flag z on its owner, empties the owner's view e and removes e from
 * the container that access$4500 returns, logging any exception instead of throwing it.
 */
package com.baidu.mobads.production.d;

class c implements Runnable {
    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public void run() {
        this.a.v.d("remote Interstitial.removeAd");

        this.a.z = false;
        try {
            this.a.e.removeAllViews();
            b.access$4500(this.a, this.a.e.getContext()).removeView(this.a.e);
        } catch (Exception e) {
            this.a.v.d("Interstitial.removeAd", e);
        }
    }
}
