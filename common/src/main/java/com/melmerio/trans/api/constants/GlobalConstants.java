package com.melmerio.trans.api.constants;

/**
 * Values of the running application that the kernels read.
 */
public class GlobalConstants {
	/**
	 * The application's directory, where the kernels keep their files; Common.GetCurrentPath hands
	 * it to them. The calling app may set it; it starts as the working directory.
	 */
	public static String CurAppDir = System.getProperty("user.dir");
}
