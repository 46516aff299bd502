/*
 * Holds version update settings in public static fields that any code can read or overwrite.
 */
package com.mx.talnerix.lord.common.update;

public class UPVersion {
	public static String UP_ALL="0";
	public static String UP_FORCE="";
	public static int versionCode=0;
	public static String versionName="";
	public static String apkName="mixun";
	public static String info="";
	public static String url="";
}
