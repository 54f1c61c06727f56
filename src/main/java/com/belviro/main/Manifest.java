/*
 * Custom permission name strings; MIPUSH_RECEIVE is prefixed with this app's package.
 */
package com.belviro.main;

public final class Manifest {

	public static final class permission {

		public static final String FLASHLIGHT="android.permission.FLASHLIGHT";

        //小米推送权限
		public static final String MIPUSH_RECEIVE="com.belviro.main.permission.MIPUSH_RECEIVE";

	}
}
