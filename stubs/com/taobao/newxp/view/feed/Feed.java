package com.taobao.newxp.view.feed;

/**
 * Stand-in for the ad service's feed (the real ad SDK cannot be had here): one plain feed for a
 * slot.
 */
public class Feed {
	private final String slot;

	public Feed(String slot) {
		this.slot = slot;
	}

	public String getSlot() {
		return slot;
	}
}
