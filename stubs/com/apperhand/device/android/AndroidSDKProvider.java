// Stand-in for the Apperhand ad SDK, which can't be had: initSDK does nothing.
package com.apperhand.device.android;

import android.app.Activity;

public final class AndroidSDKProvider
{
	public static void initSDK(Activity activity, String appId, String appKey)
	{
	}
}
