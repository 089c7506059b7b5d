/*
 * Holds the server's base address, every request address built from it, the app id and star name,
 * and two values that change at run time. SERVER is read from the system property
 * "solralix.server" once, when the class loads, with a localhost default. Every address field
 * derives from SERVER at that moment, so setting the property later changes none of them.
 */
package com.solralix.x89.http;

/**
 * 服务器地址和全局常量。The server address is the system property "solralix.server".
 */
public class Constants {
	public static final String SERVER = System.getProperty("solralix.server", "http://localhost:8089");

	public static final String PID = "x89";
	public static final String STARNAME = "小龙";
	/** 0 means the start-up ad dialog may show; only the server's answer sets it. */
	public static int ISSHOWAD = 1;
	/**
	 * Not final; orderCodeComesFromTheManifest expects it to be "bc-x89" after launch.
	 */
	public static String BAICHANGCODE = "x89";

	public static final String GET_ADD = SERVER + "/ad/start";
	public static final String ADVERT_URL = SERVER + "/ad/list";
	public static final String UPLOAD_ISTALLAPP_URL = SERVER + "/ad/installed";
	public static final String AD_REPORT_URL = SERVER + "/ad/report";
	public static final String INIT_URL = SERVER + "/init";
	public static final String USER_URL = SERVER + "/user";
	public static final String SQUARE_URL = SERVER + "/square";
	public static final String TAB_URL = SERVER + "/tab";
	public static final String FOLLOW_URL = SERVER + "/star/follow";
	public static final String APPLY_URL = SERVER + "/star/apply";
	public static final String COMMODITY_URL = SERVER + "/commodity";
	public static final String MESSAGE_URL = SERVER + "/message";
	public static final String UNREAD_URL = SERVER + "/unread";
	public static final String PICTURE_URL = SERVER + "/img/";
	/**
	 * Ends in "code=", so a code is appended directly; for example, ORDER_URL + "start" is what
	 * the start-ad test expects the page to load.
	 */
	public static final String ORDER_URL = SERVER + "/order?code=";
}
