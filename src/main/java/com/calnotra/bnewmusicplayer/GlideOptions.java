/*
 * Extends RequestOptions with overrides that each call the superclass method and cast the result
 * to GlideOptions, so chained calls keep the GlideOptions type. GlideRequest depends on this
 * class. It copies the existing options onto a GlideOptions and then calls these typed setters,
 * including circleCrop_2, which delegates to RequestOptions.circleCrop under a different name.
 * Each cast relies on the superclass returning either this object or a clone of it, and cloning
 * keeps the runtime class.
 */
package com.calnotra.bnewmusicplayer;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The App Glide Extension that allows for all
 * RequestOptions methods to be chained and applied through {@link GlideApp}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable{
  @NonNull
  @CheckResult
  public final GlideOptions sizeMultiplier(float value) {
    // Glide accepts multipliers from 0 to 1 and throws for values outside that range. For example,
    // 0.5 requests half the target's width and height.
    return (GlideOptions) super.sizeMultiplier(value);
  }

  @NonNull
  @CheckResult
  public final GlideOptions useAnimationPool(boolean useAnimationPool) {
    return (GlideOptions) super.useAnimationPool(useAnimationPool);
  }

  @NonNull
  @CheckResult
  public final GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    // When true, a load that misses the caches fails instead of fetching from the source.
    return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @NonNull
  @CheckResult
  public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  public final GlideOptions priority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @NonNull
  @CheckResult
  public final GlideOptions placeholder(@DrawableRes int id) {
    return (GlideOptions) super.placeholder(id);
  }

  @NonNull
  @CheckResult
  public final GlideOptions error(@DrawableRes int id) {
    return (GlideOptions) super.error(id);
  }

  @NonNull
  @CheckResult
  public final GlideOptions skipMemoryCache(boolean skipMemoryCache) {
    // When true, results are neither read from nor written to the memory cache; the disk cache
    // strategy is set separately.
    return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @CheckResult
  public final GlideOptions override(int width, int height) {
    // Fixes the requested size in pixels instead of taking it from the target view. For example,
    // override(200, 100) asks for 200x100 even when the view is larger.
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  @CheckResult
  public final GlideOptions signature(@NonNull Key signature) {
    // The key becomes part of the cache key, so changing it stops earlier cached results for the
    // same model from matching.
    return (GlideOptions) super.signature(signature);
  }

  // Overridden for covariant return type when used with generated options
  @NonNull
  @Override
  @CheckResult
  public final GlideOptions clone() {
    // Object cloning keeps the runtime class, so the superclass clone is always a GlideOptions and
    // this cast holds.
    return (GlideOptions) super.clone();
  }

  @NonNull
  @CheckResult
  @Override
  public final <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y y) {
    return (GlideOptions) super.set(option, y);
  }

  @NonNull
  @CheckResult
  @Override(
  )
  public final GlideOptions decode(@NonNull Class<?> type) {
    return (GlideOptions) super.decode(type);
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  public final GlideOptions circleCrop_2() {
    // This method is named circleCrop_2 instead of overriding circleCrop, and
    // GlideRequest.circleCrop calls it by that name.
    return (GlideOptions) super.circleCrop();
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions apply(@NonNull RequestOptions options) {
    // Copies the options set on the argument onto this object. GlideRequest uses this to turn any
    // RequestOptions into a GlideOptions before it calls the typed setters.
    return (GlideOptions) super.apply(options);
  }

  @NonNull
  @Override
  public final GlideOptions lock() {
    // Once the options are locked, any further change throws unless autoClone has been enabled.
    return (GlideOptions) super.lock();
  }

  @NonNull
  @CheckResult
  @Override(
          )
  public final GlideOptions autoClone() {
    // Locks these options and switches on auto-cloning, so later setter calls return modified
    // copies and leave this instance unchanged.
    return (GlideOptions) super.autoClone();
  }
}
