package com.solralix.x89;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solralix.x89.entity.StartAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动广告对话框：shows the first ad; tapping it opens its link.
 */
public class ADDialogActivity extends Activity {
	public static List<StartAd> mList = new ArrayList<StartAd>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_dialog);
		final StartAd ad = mList.get(0);
		ImageView image = (ImageView) findViewById(R.id.ad_image);
		Picasso.with(this).load(ad.getImage()).placeholder(R.drawable.loadingimage).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ADDialogActivity.this, RecommendActivity.class);
				intent.putExtra("url", ad.getLink());
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
