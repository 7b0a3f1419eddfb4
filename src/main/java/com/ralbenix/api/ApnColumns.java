/*
 * Holds column-name strings, one public static field per column, from the row id "_id" to "type".
 * The fields are not final, so any code may reassign them and every later reader sees the new
 * value.
 */
package com.ralbenix.api;

public class ApnColumns {
	public static String id = "_id"; //$NON-NLS-1$
	public static String name = "name"; //$NON-NLS-1$
	public static String apn = "apn"; //$NON-NLS-1$
	public static String proxy = "proxy"; //$NON-NLS-1$
	public static String port = "port"; //$NON-NLS-1$
	public static String user = "user"; //$NON-NLS-1$
	public static String server = "server"; //$NON-NLS-1$
	public static String password = "password"; //$NON-NLS-1$
	public static String mmsc = "mmsc"; //$NON-NLS-1$
	public static String mmsProxy = "mmsproxy"; //$NON-NLS-1$
	public static String mmsPort = "mmsport"; //$NON-NLS-1$
	public static String mcc = "mcc";	//$NON-NLS-1$
	public static String mnc = "mnc";	//$NON-NLS-1$
	public static String numeric = "numeric";	//$NON-NLS-1$
	public static String type = "type"; //$NON-NLS-1$
	
}
