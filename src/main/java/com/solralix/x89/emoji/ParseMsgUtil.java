package com.solralix.x89.emoji;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

/**
 * 消息文字
 */
public class ParseMsgUtil {

	public static SpannableStringBuilder convetToHtml(String text, Context context) {
		return new SpannableStringBuilder(Html.fromHtml(text == null ? "" : text));
	}
}
