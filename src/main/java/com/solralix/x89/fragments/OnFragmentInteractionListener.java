/*
 * A callback through which a fragment passes its host a method name and a Bundle.
 */
package com.solralix.x89.fragments;

import android.os.Bundle;

public interface OnFragmentInteractionListener {
	void onFragmentInteraction(String method, Bundle bundle);
}
