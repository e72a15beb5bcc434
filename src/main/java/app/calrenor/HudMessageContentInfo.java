/*
 * Static factories that turn app resources and territories into HudMessageContent. Its constructor
 * is package-visible, so code outside this package builds messages here. A null colour keeps the
 * dashboard's default background; any other colour tints it.
 */
package app.calrenor;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import app.model.Territory;

import com.moritz.app.R;

/**
 * Builds the messages the app shows in the HUD.
 */
public final class HudMessageContentInfo
{
    private HudMessageContentInfo()
    {
    }

    /**
     * Parking started (in the parking colour) or ended.
     */
    public static HudMessageContent create(Context context, Mode mode)
    {
        if (mode == Mode.BEGIN_PARKING)
        {
            // The parking colour resource is resolved to a colour int for this context and boxed
            // into the Integer field.
            return new HudMessageContent(null, context.getString(R.string.hud_message_parking_begin),
                    ContextCompat.getColor(context, R.color.extra));
        }
        return new HudMessageContent(null, context.getString(R.string.hud_message_parking_end), null);
    }

    public static HudMessageContent forText(String text)
    {
        return new HudMessageContent(null, text, null);
    }

    public static HudMessageContent forTerritory(Territory territory)
    {
        // A null territory throws NullPointerException. A null colour from the territory keeps the
        // default background.
        return new HudMessageContent(territory.getHeadline(), territory.getDescShort(), territory.getColor());
    }

    /**
     * The parking messages HudMessageContentInfo.create builds.
     */
    public enum Mode
    {
        BEGIN_PARKING,
        END_PARKING
    }
}
