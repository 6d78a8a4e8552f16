/*
 * Public entry point that builds the API implementation bound to one activity.
 */
package com.elbebex.auth.app;

import android.app.Activity;

import com.elbebex.auth.openapi.IWkAPI;

public final class WkApiFactory {
	public static IWkAPI create(Activity activity) {
		return new WkApiImpl(activity);
	}
}
