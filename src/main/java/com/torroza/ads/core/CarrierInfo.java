/*
 * Reads the operator code from the telephony service once, at construction, and logs it;
 * AdSdkContext.appContext must already be set.
 */
package com.torroza.ads.core;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Holder for phone carrier info
 * 
 */
class CarrierInfo {
	String networkOperator;

	CarrierInfo() {
		TelephonyManager tm = (TelephonyManager) AdSdkContext.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		networkOperator = tm.getNetworkOperator();
		SdkLogger.logVerbose("mccmnc=" + networkOperator);
	}
}
