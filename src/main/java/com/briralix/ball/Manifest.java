/*
 * Permission name constants: the Baidu location service permission and the app's own push
 * permission.
 */
package com.briralix.ball;

public final class Manifest {  
	public static final class permission {
		//Baidu Permission
		public static final String BAIDU_LOCATION_SERVICE ="android.permission.BAIDU_LOCATION_SERVICE";
		
		public static final String PUSH = "com.briralix.ball.permission.PUSH";
	}
	
}
