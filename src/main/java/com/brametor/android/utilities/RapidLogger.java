package com.brametor.android.utilities;

import com.brametor.android.interfaces.ConstantUtil;

/**
 * logger whose calls are accepted but nothing is logged
 */
public class RapidLogger implements ConstantUtil {




	/**
	 * All four methods discard their arguments, so each call costs only building the strings.
	 */
	public static void e(String TAG, String log){
	}

	public static void w(String TAG, String log){
	}


	public static void i(String TAG, String log){
	}


	public static void d(String TAG, String log){
	}
}
