/*
 * Gives the banner AdView a listener whose callbacks all do nothing, so load, failure, open, close
 * and leave events cause no action.
 */
package com.bravalio.ChocChocPop;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/** Ad listener that ignores all ad events. */
public class ToastAdListener extends AdListener {

  private Context mContext;

  /**
   * ChocChocPop passes itself as the context.
   */
  public ToastAdListener(Context context) {
    this.mContext = context;
  }

  public void onAdLoaded() {
       
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdOpened() {
  }

  public void onAdClosed() {
  }

  public void onAdLeftApplication() {
  }

}
