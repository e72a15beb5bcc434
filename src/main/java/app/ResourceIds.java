package app;

public final class ResourceIds {
	/**
	 * Holds one drawable id, so index 0 is the only valid index.
	 */
	public static final int[] iconIds = new int[]{ R.drawable.interior_lights_dimmer
	};
}
