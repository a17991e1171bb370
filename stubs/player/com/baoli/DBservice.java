/*
 * Stand-in for the video SDK's local database service (the real SDK can't be had here): the
 * app only constructs it, so it holds nothing.
 */
package com.baoli;

import android.content.Context;

public class DBservice {
	public DBservice(Context context) {
	}
}
