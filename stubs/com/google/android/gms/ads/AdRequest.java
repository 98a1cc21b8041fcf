/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest); the ad service is
 * not rebuilt here, so a request carries nothing and the test device ids are ignored.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		/**
		 * Ignored, unlike the real builder.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
