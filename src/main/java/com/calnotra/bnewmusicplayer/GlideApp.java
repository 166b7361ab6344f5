package com.calnotra.bnewmusicplayer;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point returning the app's generated {@link GlideRequests}.
 */
public final class GlideApp {
  /**
   * The cast relies on Glide returning a GlideRequests instance for this app.
   */
  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
