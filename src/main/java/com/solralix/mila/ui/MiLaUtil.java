package com.solralix.mila.ui;

import com.solralix.x89.http.Constants;

/**
 * 图片服务器
 */
public class MiLaUtil {

	/**
	 * The picture server's url of picture mid at that size, mode and quality.
	 */
	public static String getPictureUrl(long mid, int width, int height, int mode, int quality, String format) {
		return Constants.PICTURE_URL + mid + "_" + width + "x" + height + "_" + mode + "_" + quality + "." + format;
	}
}
