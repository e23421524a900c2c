/*
 * Static values shared across screens: build flags, identifiers, and settings that HomeScreen
 * fills from the config file for GameScreen and the tests to read.
 */
package com.zenrarel.apps.santas_helper;

import java.util.HashMap;

public class Global
{
	/** 0 lite, 1 paid: HomeScreen sets it from the package name. */
	public static int APP_TYPE = 0;
	/** 2 hides the "more apps" button on InfoScreen. */
	public static int BUILD_FOR_X = 0;
	public static String APPID;
	public static String version;
	public static String FLURRY_ID;
	public static String uuid;
	public static String BEACON_URL = "http://config.example/beacon/santashelper";
	public static HashMap<String, String> adLibDefaultParams = new HashMap<String, String>();

	/** Config keys and the values HomeScreen reads from the config file. */
	public static String Ad_Remove_TIME_Sec_string = "Ad_Remove_TIME_Sec";
	/**
	 * Zero keeps GameScreen's banner up. A positive value makes GameScreen remove the banner that
	 * many seconds after onResume.
	 */
	public static int Ad_Remove_TIME_Sec = 0;
	public static String twitter_app_url = "twitter_app_url";
	public static String twitter_app_url_value = "";
}
