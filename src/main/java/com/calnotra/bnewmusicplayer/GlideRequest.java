/*
 * Extends RequestBuilder with load, apply and clone overrides that cast the superclass result to
 * GlideRequest, so chained calls keep this type. The setters onlyRetrieveFromCache, placeholder,
 * error and circleCrop share one pattern. If the builder's mutable options are already
 * GlideOptions, the typed setter is called on them directly. Otherwise a new GlideOptions is
 * created, the current requestOptions are applied onto it, and the setter is called on the copy.
 * Either way the result is stored in requestOptions and the same builder is returned.
 */
package com.calnotra.bnewmusicplayer;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Request Builder for App Extensions.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * The constructor is package-private, so only classes in this package can create a GlideRequest.
   */
  GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean onlyRetrieveFromCache) {
    // The instanceof test decides whether the typed setter can be called on the current options
    // directly, or whether they must first be copied into a fresh GlideOptions.
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions())
          .onlyRetrieveFromCache(onlyRetrieveFromCache);
    } else {
      // Concrete type of the options can be any arbitrary type extending RequestOptions
      requestOptions = new GlideOptions().apply(requestOptions)
          .onlyRetrieveFromCache(onlyRetrieveFromCache);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(
      @DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).placeholder(resourceId);
    } else {
      // Concrete type of the options can be any arbitrary type extending RequestOptions
      requestOptions = new GlideOptions().apply(requestOptions).placeholder(resourceId);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(
      @DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).error(resourceId);
    } else {
      // Concrete type of the options can be any arbitrary type extending RequestOptions
      requestOptions = new GlideOptions().apply(requestOptions).error(resourceId);
    }
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    if (getMutableOptions() instanceof GlideOptions) {
      // circleCrop_2 is used here because GlideOptions exposes circle cropping only under that
      // name.
      requestOptions = ((GlideOptions) getMutableOptions()).circleCrop_2();
    } else {
      // Concrete type of the options can be any arbitrary type extending RequestOptions
      requestOptions = new GlideOptions().apply(requestOptions).circleCrop_2();
    }
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
    // The cast holds because RequestBuilder's chaining methods return this builder, which is a
    // GlideRequest.
    return (GlideRequest) super.apply(options);
  }

  @NonNull
  @Override(
        )
  public GlideRequest<TranscodeType> load(Object model) {
    return (GlideRequest) super.load(model);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(String string) {
    return (GlideRequest) super.load(string);
  }

  @NonNull
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Integer resourceId)  {
    return (GlideRequest) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  // Overriding for covariant return type
  @SuppressWarnings("CheckReturnValue")
  @Override
  public GlideRequest<TranscodeType> clone() {
    // Object cloning keeps the runtime class, so the builder's clone is a GlideRequest and the
    // cast holds.
    return (GlideRequest) super.clone();
  }
}
