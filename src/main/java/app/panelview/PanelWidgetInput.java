/*
 * A RelativeLayout holding an EditText, an icon and an underline view, bound by ButterKnife once
 * inflation finishes. setInputMode switches the field's input type, text colour, cursor drawable
 * and underline colour between email, password and two number styles. Every text change is passed
 * to an optional PanelWidgetInputListener through PanelWidgetInputTextWatcher.
 */
package app.panelview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.lang.reflect.Field;

import util.log.Logger;

public class PanelWidgetInput extends RelativeLayout {
	/**
	 * These views are null until onFinishInflate runs ButterKnife.bind.
	 */
	@BindView(R.id.input_field)
	protected EditText  inputField;
	@BindView(R.id.input_icon)
	protected ImageView inputIcon;
	@BindView(R.id.input_line)
	protected View      inputLine;
	/**
	 * Package-visible so PanelWidgetInputTextWatcher can read it on each change; null means
	 * changes are ignored.
	 */
	PanelWidgetInputListener inputListener;
	private   Unbinder       unbinder;

	public PanelWidgetInput(Context context) {
		this(context, null);
	}

	public PanelWidgetInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// There is no public API for the cursor drawable, so the private TextView field is set via reflection
	private static void setCursorDrawable(EditText editText,
	                                      @DrawableRes int resource) {
		try {
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");

			field.setAccessible(true);
			field.set(editText, resource);
		}
		catch (Exception e) {
			// A failed lookup or write is only logged, and the field keeps its current cursor.
			Logger.error(e);
		}
	}

	public final String getInputText() {
		return this.inputField.getText().toString();
	}

	public final void setIconResource(@DrawableRes int iconRes) {
		this.inputIcon.setImageResource(iconRes);
	}

	public final void showKeyboard(Activity activity) {
		// Focus comes first so the soft keyboard attaches to this field; SHOW_IMPLICIT asks for it
		// without forcing it.
		this.inputField.requestFocus();
		InputMethodManager inputManager =
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (inputManager != null) {
			inputManager.showSoftInput(this.inputField, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public final void setInputMode(InputMode mode) {
		// NUMBER_QR uses the primary colour; every other mode uses the secondary one.
		int primary =
				ContextCompat.getColor(this.getContext(), R.color.middleground_primary);
		int secondary =
				ContextCompat.getColor(this.getContext(), R.color.foreground_secondary);
		EditText field = this.inputField;

		switch (mode) {
		case EMAIL:
			setCursorDrawable(this.inputField, R.drawable.image_text_cursor_secondary);
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			field.setTextColor(secondary);
			// HideReturnsTransformationMethod shows the text plainly, undoing masking left by an
			// earlier PASSWORD mode.
			field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			this.inputLine.setBackgroundColor(secondary);
			break;
		case PASSWORD:
			setCursorDrawable(this.inputField, R.drawable.image_text_cursor_secondary);
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			field.setTextColor(secondary);
			// The masking comes from PasswordTransformationMethod, which hides the typed
			// characters on screen.
			field.setTransformationMethod(PasswordTransformationMethod.getInstance());
			this.inputLine.setBackgroundColor(secondary);
			break;
		case NUMBER:
			setCursorDrawable(this.inputField, R.drawable.image_text_cursor_secondary);
			// Number modes set no transformation method, so one left by an earlier mode stays in
			// effect.
			field.setInputType(InputType.TYPE_CLASS_NUMBER);
			field.setTextColor(secondary);
			this.inputLine.setBackgroundColor(secondary);
			break;
		case NUMBER_QR:
			setCursorDrawable(this.inputField, R.drawable.image_text_cursor_qr);
			field.setInputType(InputType.TYPE_CLASS_NUMBER);
			field.setTextColor(primary);
			this.inputLine.setBackgroundColor(primary);
			break;
		}
	}

	public final void setInputListener(
			PanelWidgetInputListener inputListener) {
		this.inputListener = inputListener;
	}

	public final void setHintResource(int hintRes) {
		// 0 clears the hint to empty text instead of being looked up, as 0 is never a valid
		// resource id.
		if (hintRes == 0) {
			this.inputField.setHint("");
		}
		else {
			this.inputField.setHint(hintRes);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the ButterKnife bindings when the view is collected; the null check and reset
		// keep unbind from running twice, which would throw.
		super.finalize();

		if (this.unbinder != null) {
			this.unbinder.unbind();
			this.unbinder = null;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding must come first: inputField is null until bind returns.
		this.unbinder = ButterKnife.bind(this);
		this.inputField.addTextChangedListener(new PanelWidgetInputTextWatcher(this));
	}

	/**
	 * This enumeration specifies the kind of text a {@link PanelWidgetInput} takes, and thereby its input type, colours
	 * and cursor.
	 */
	public enum InputMode {

		//--- Enumeration ---//
		EMAIL,
		/**
		 * Text masked by PasswordTransformationMethod, with secondary colours.
		 */
		PASSWORD,
		/**
		 * Digits on the normal background, with secondary colours.
		 */
		NUMBER,
		/** A number on the dark background of the QR reader. */
		NUMBER_QR

	}
}
