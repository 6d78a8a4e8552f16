/*
 * Builds Glide request options whose chained setters all return GlideOptions, so fluent calls keep
 * this type. The static ...Of factories create a fresh instance holding one setting. The transform
 * and noAnimation helpers instead lazily build one shared instance each, hold it in a static field
 * and mark it autoClone, so later chaining copies it rather than altering the shared object. The
 * instance overrides only call the base RequestOptions method and narrow its result by a cast.
 */
package com.brinerio.imagemodule.okhttpmodule;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return {@link GlideOptions} instead of the base type.
 */
@SuppressWarnings({"deprecation", "unused"})
public final class GlideOptions extends RequestOptions implements Cloneable {
  // Shared instances, one per helper below; each stays null until its helper first runs, and that
  // same object is returned on every later call.
  private static GlideOptions centerCropTransform2;

  private static GlideOptions circleCropTransform3;

  private static GlideOptions noAnimation5;

  private static GlideOptions noTransformation4;

  private static GlideOptions centerInsideTransform1;

  private static GlideOptions fitCenterTransform0;

  // Each ...Of factory starts from a new instance, so its result can be changed without affecting
  // other callers. Glide's base method rejects a multiplier outside 0 to 1; for example 0.5
  // against a 400 by 300 target loads 200 by 150.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions sizeMultiplierOf(float value) {
    return new GlideOptions()
        .sizeMultiplier(value);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
    return new GlideOptions()
        .diskCacheStrategy(strategy);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions priorityOf(Priority priority) {
    return new GlideOptions()
        .priority(priority);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions placeholderOf(Drawable value) {
    return new GlideOptions()
        .placeholder(value);
  }

  // value is a drawable resource id rather than a Drawable.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions placeholderOf(int value) {
    return new GlideOptions()
        .placeholder(value);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions errorOf(Drawable value) {
    return new GlideOptions()
        .error(value);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions errorOf(int value) {
    return new GlideOptions()
        .error(value);
  }

  // true makes the load bypass the memory cache; the disk cache is still governed by the disk
  // cache strategy.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions skipMemoryCacheOf(boolean flag) {
    return new GlideOptions()
        .skipMemoryCache(flag);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions()
        .override(width, height);
  }

  // One size is used for both width and height, so overrideOf(200) asks for a 200 by 200 result.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions overrideOf(int value) {
    return new GlideOptions()
        .override(value);
  }

  // The key becomes part of the cache key, so a changed key forces a new load instead of a cache
  // hit.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions signatureOf(Key key) {
    return new GlideOptions()
        .signature(key);
  }

  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static GlideOptions fitCenterTransform() {
    // Built only on the first call. autoClone matters here: chaining on the shared object, as in
    // fitCenterTransform().placeholder(id), first makes a copy, so the cached options never gain
    // that placeholder.
    if (fitCenterTransform0 == null) {
      fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterTransform0;
  }

  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideTransform1;
  }

  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static GlideOptions centerCropTransform() {
    if (centerCropTransform2 == null) {
      centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropTransform2;
  }

  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropTransform3;
  }

  // Unlike the cached transform helpers, this creates a new instance per call because the
  // transformation differs from call to call.
  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static GlideOptions bitmapTransform(Transformation<Bitmap> value) {
    return new GlideOptions().transform(value);
  }

  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static GlideOptions noTransformation() {
    if (noTransformation4 == null) {
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformation4;
  }

  // Stores an arbitrary typed option by key; Option<T> ties the value to the option's type at
  // compile time.
  @SuppressWarnings({"CheckResult", "WeakerAccess"})
  public static <T> GlideOptions option(Option<T> option, T value) {
    return new GlideOptions().set(option, value);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions decodeTypeOf(Class<?> clazz) {
    return new GlideOptions().decode(clazz);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions formatOf(DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  // value is the time, in microseconds, of the video frame Glide decodes when the source is a
  // video.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions frameOf(long value) {
    return new GlideOptions().frame(value);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  // value is a timeout in milliseconds used by Glide's HTTP loading.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions timeoutOf(int value) {
    return new GlideOptions().timeout(value);
  }

  // Glide's base method accepts only 0 to 100, the compression quality used when bitmaps are
  // encoded to the cache.
  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions encodeQualityOf(int value) {
    return new GlideOptions().encodeQuality(value);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  @SuppressWarnings({"WeakerAccess", "CheckResult"})
  public static GlideOptions noAnimation() {
    if (noAnimation5 == null) {
      noAnimation5 = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimation5;
  }

  // Each override narrows the base return type by a cast. The base hands back this object or, once
  // it is auto-cloned, a copy made through clone(); a clone keeps its runtime class, so the cast
  // to GlideOptions holds.
  @Override
  public final GlideOptions sizeMultiplier(float value) {
    return (GlideOptions) super.sizeMultiplier(value);
  }

  @Override
  public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  public final GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  // When true the request fails rather than fetching from the source if nothing is cached.
  @Override
  public final GlideOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public final GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public final GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @Override
  public final GlideOptions placeholder(int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  // The fallback is shown when the model is null, while error covers a load that failed.
  @Override
  public final GlideOptions fallback(Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
  }

  @Override
  public final GlideOptions fallback(int resourceId) {
    return (GlideOptions) super.fallback(resourceId);
  }

  @Override
  public final GlideOptions error(Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @Override
  public final GlideOptions error(int resourceId) {
    return (GlideOptions) super.error(resourceId);
  }

  @Override
  public final GlideOptions theme(Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @Override
  public final GlideOptions skipMemoryCache(boolean flag) {
    return (GlideOptions) super.skipMemoryCache(flag);
  }

  @Override
  public final GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public final GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  @Override
  public final GlideOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  // Returns a separate copy; later changes to it leave this instance untouched.
  @Override
  public final GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  public final <T> GlideOptions set(Option<T> option, T value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public final GlideOptions decode(Class<?> clazz) {
    return (GlideOptions) super.decode(clazz);
  }

  @Override
  public final GlideOptions encodeFormat(Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  @Override
  public final GlideOptions encodeQuality(int quality) {
    return (GlideOptions) super.encodeQuality(quality);
  }

  @Override
  public final GlideOptions frame(long value) {
    return (GlideOptions) super.frame(value);
  }

  @Override
  public final GlideOptions format(DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  // Keeps decoded bitmaps out of hardware memory, for code that must read or draw their pixels in
  // software.
  @Override
  public final GlideOptions disallowHardwareConfig() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @Override
  public final GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public final GlideOptions timeout(int value) {
    return (GlideOptions) super.timeout(value);
  }

  // The optional variants apply the transformation only where Glide supports it for the resource
  // type and skip it otherwise, while centerCrop and the other plain forms make the load fail for
  // a type they cannot transform.
  @Override
  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  public final GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @Override
  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  public final GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @Override
  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  public final GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  @Override
  public final GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @Override
  public final GlideOptions circleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @Override
  public final GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  // The transformations are applied in the order given, each to the result of the one before.
  @SuppressWarnings("unchecked")
  @SafeVarargs
  @Override
  public final GlideOptions transforms(Transformation<Bitmap> ... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @Override
  public final GlideOptions optionalTransform(
      Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  // The class argument limits the transformation to resources of that type, such as Bitmap or a
  // drawable subtype.
  @Override
  public final <T> GlideOptions optionalTransform(Class<T> transformationClass,
      Transformation<T> transformation) {
    return (GlideOptions) super.optionalTransform(transformationClass, transformation);
  }

  @Override
  public final <T> GlideOptions transform(Class<T> transformationClass,
      Transformation<T> transformation) {
    return (GlideOptions) super.transform(transformationClass, transformation);
  }

  // Clears every transformation set so far and stops Glide adding one from an ImageView's scale
  // type.
  @Override
  public final GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  // Makes Glide decode a still image, such as the first frame of a GIF, rather than an animated
  // resource.
  @Override
  public final GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  // Copies onto this instance the settings that other changed, leaving settings other never
  // touched as they are.
  @Override
  public final GlideOptions apply(RequestOptions other) {
    return (GlideOptions) super.apply(other);
  }

  // After lock, setters throw IllegalStateException unless autoClone was called, in which case
  // they work on a copy.
  @Override
  public final GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  // Locks the options and makes each later setter return a modified copy; the cached static
  // instances rely on this.
  @Override
  public final GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }
}
