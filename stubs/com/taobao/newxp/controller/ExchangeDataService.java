package com.taobao.newxp.controller;

/**
 * Stand-in for the ad service's controller (the real ad SDK cannot be had here): only the click
 * error listener that the app hands to FeedViewFactory.
 */
public class ExchangeDataService {

	public interface ClickErrorListener {
		void onClickPromoterError();
	}
}
