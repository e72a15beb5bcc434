package app;

import com.moritz.app.R;

public final class ResourceIds {
	/**
	 * Holds one attribute id (CustomTextView's fontType), so index 0 is the only valid index.
	 */
	public static final int[] customTextViewAttrs = new int[]{ R.attr.fontType
	};
}
