/*
 * Stand-in for the video SDK's local database service (the real SDK can't be had here): the
 * app only constructs it, so it only keeps the context it is given.
 */
package com.baoli;

import android.content.Context;

public class DBservice {
	private final Context context;

	public DBservice(Context context) {
		this.context = context;
	}
}
