package com.solralix.x89.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.mila.ui.MiLaUtil;
import com.solralix.x89.SolraLixDragonApp;
import com.solralix.x89.entity.XFile;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 多图条：one picture cell per XFile, perScreen cells to a screen width.
 */
public class HListAdapter extends BaseAdapter {
	private List photos;
	private int width;

	public HListAdapter(List photos, float perScreen) {
		this.photos = photos;
		width = (int) (SolraLixDragonApp.screenwidth / perScreen);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(parent.getContext());
		image.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		XFile file = (XFile) photos.get(position);
		Picasso.with(SolraLixDragonApp.app).load(MiLaUtil.getPictureUrl(Long.parseLong(file.getMid()), width, width, 1, 80, "jpg"))
				.into(image);
		return image;
	}
}
