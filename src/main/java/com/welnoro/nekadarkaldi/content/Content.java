/*
 * Holds a nested column-name class for content rows.
 */
package com.welnoro.nekadarkaldi.content;

import android.provider.BaseColumns;

public class Content {

	/**
	 * Inherits BaseColumns' _ID and _COUNT names and declares no columns itself.
	 */
	public final static class Contents implements BaseColumns{
	}
}
