/*
 * Host stand-in: Robolectric's package manager cannot register package monitors, which the
 * framework's ShareActionProvider does for the share menus; here they register nothing.
 */
package com.torvilor.shadjamcarnaticlite;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Named by className because PackageMonitor is an internal class, not part of the public SDK.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

	/**
	 * Empty body: no monitor is registered, so no package-change callbacks arrive.
	 */
	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {
	}
}
