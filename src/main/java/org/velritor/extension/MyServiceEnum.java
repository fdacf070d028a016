/*
 * Holds integer codes for service actions; 1 stands for updating the APK.
 */
package org.velritor.extension;

public class MyServiceEnum{
	//更新apk
	public static final int UPDATA_APK = 1;
}
