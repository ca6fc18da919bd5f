package constants;

import markers.Marker;

public final class NullConstants {

	/**
	 * A single shared Marker built with the label NULL.
	 */
	public static final Marker
		NULL_MARKER = new Marker("NULL");
}
