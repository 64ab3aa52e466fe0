package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener: the stand-in never loads an ad, so it is never called. */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
