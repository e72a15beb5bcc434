package app.util.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.ResourceIds;

/**
 * This class represents a text view displaying its text with a specified font type.
 */
public class CustomTextView extends AppCompatTextView
{
    /**
     * Default constructor. Initializes this view with the default text view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     */
    public CustomTextView (Context context)
    {
        // Every constructor chains to the three-argument one, so the font is applied however the
        // view is created.
        this(context, null);
    }

    /**
     * Default constructor. Initializes this view from a layout file.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CustomTextView (Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Default constructor. Initializes the view from a layout file.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *          in the resources that specifies a default value for the view.
     */
    public CustomTextView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Get font type from the styled attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.customTextViewAttrs, defStyleAttr, 0);
        // The first attribute holds a decimal string. If it is absent, getString returns null and
        // the font type stays 0.
        String fontTypeValue = typedArray.getString(0);
        int fontType = fontTypeValue != null ? Integer.parseInt(fontTypeValue) : 0;
        // Any font type other than 1 or 2 leaves the inherited typeface unchanged.
        String fontName = null;

        // Check font type
        if (fontType == 1)  // Light
            fontName = "nationale_light.otf";

        if (fontType == 2)    // Bold
        fontName = "nationale_bold.otf";

        if (fontName != null)
        {
            AssetManager assets = context.getAssets();
            // The font file must exist in the assets or createFromAsset throws; each instance
            // loads its own Typeface.
            Typeface typeface = Typeface.createFromAsset(assets, fontName);
            setTypeface(typeface);
        }

        // The TypedArray must be recycled once the last value has been read.
        typedArray.recycle();
    }
}
