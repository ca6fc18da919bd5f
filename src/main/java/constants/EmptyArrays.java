package constants;

import items.Item;

/**
 * Shared zero-length Item array for callers needing an empty result.
 */
public final class EmptyArrays {
	public static final Item[]
		EMPTY = new Item[0];
}
