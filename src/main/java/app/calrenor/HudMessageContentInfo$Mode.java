package app.calrenor;

/**
 * The parking messages HudMessageContentInfo.create builds.
 */
public enum HudMessageContentInfo$Mode
{
    BEGIN_PARKING,
    END_PARKING
}
