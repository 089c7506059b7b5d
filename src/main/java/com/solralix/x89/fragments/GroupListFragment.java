package com.solralix.x89.fragments;

import android.support.v4.app.Fragment;

import com.solralix.x89.entity.FtuanNewsConversation;

import java.util.HashMap;

/**
 * 饭团列表：ftuanMap holds each group conversation's unread count by id.
 */
public class GroupListFragment extends Fragment {
	/**
	 * Static, so the map is shared by the process and outlives every fragment.
	 */
	public static HashMap<String, FtuanNewsConversation> ftuanMap = new HashMap<String, FtuanNewsConversation>();

	public GroupListFragment() {
	}
}
