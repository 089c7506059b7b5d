package com.solralix.x89;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solralix.x89.emoji.ParseMsgUtil;
import com.solralix.x89.entity.StarPoint;

/**
 * 内容页：extras "slm" (the StarPoint), "type" and "index".
 */
public class ContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		StarPoint starPoint = (StarPoint) getIntent().getSerializableExtra("slm");
		((TextView) findViewById(R.id.content_title)).setText(ParseMsgUtil.convetToHtml(starPoint.getTitle(), this));
		((TextView) findViewById(R.id.content_genre)).setText(starPoint.getGenreName());
	}
}
