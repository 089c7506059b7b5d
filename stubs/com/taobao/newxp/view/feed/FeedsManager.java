package com.taobao.newxp.view.feed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ad service's feed manager (the real ad SDK cannot be had here): incubate()
 * makes one plain Feed for each added slot.
 */
public class FeedsManager {

	public interface IncubatedListener {
		void onComplete(int status, String msg);

		void onClick();
	}

	private final List<String> slots = new ArrayList<String>();
	private final HashMap<String, Feed> products = new HashMap<String, Feed>();
	private IncubatedListener listener;

	public FeedsManager(Context context) {
	}

	public void setIncubatedListener(IncubatedListener listener) {
		this.listener = listener;
	}

	public void addMaterial(String slot) {
		if (!slots.contains(slot)) {
			slots.add(slot);
		}
	}

	public void incubate() {
		for (String slot : slots) {
			products.put(slot, new Feed(slot));
		}
		if (listener != null) {
			listener.onComplete(0, "ok");
		}
	}

	public Feed getProduct(String slot) {
		return products.get(slot);
	}
}
