/*
 * Forwards each static call unchanged to Glide, and in every with overload casts the returned
 * request manager to GlideRequests so callers get that request type. No state is kept here; init,
 * tearDown and the cache directory lookups pass straight through to Glide's own singleton.
 */
package com.brinerio.imagemodule.okhttpmodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points to Glide whose request managers are returned as {@link GlideRequests}.
 */
@SuppressWarnings("unused")
public final class GlideApp {
  /**
   * Private so the class is used only through its static methods.
   */
  private GlideApp() { }

  public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * cacheName picks a named subdirectory of the cache directory instead of the default one.
   */
  public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static Glide get(Context context) {
    return Glide.get(context);
  }

  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  @SuppressLint("VisibleForTests")
  public static void init(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    Glide.tearDown();
  }

  /**
   * The cast throws ClassCastException if Glide returns a request manager that is not a
   * GlideRequests; each with overload below depends on this same cast.
   */
  public static GlideRequests with(Context context) {
      return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(Activity activity) {
      return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(FragmentActivity fragmentActivity) {
      return (GlideRequests) Glide.with(fragmentActivity);
  }

  public static GlideRequests with(android.support.v4.app.Fragment fragment) {
      return (GlideRequests) Glide.with(fragment);
  }

  @Deprecated
  public static GlideRequests with(Fragment fragment) {
      return (GlideRequests) Glide.with(fragment);
  }

  public static GlideRequests with(View view) {
      return (GlideRequests) Glide.with(view);
  }
}
