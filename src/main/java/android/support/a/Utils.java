/*
 * Stateless static helpers: each call works only on its arguments and the read-only icon table, so
 * calls need no order.
 */
package android.support.a;

import android.content.Context;
import android.text.TextUtils;

import app.model.Car;

import com.moritz.app.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small shared helpers of the app: empty text check, fuel level icon and password hash.
 */
public final class Utils {

    /**
     * Fuel level icons for 0, 25, 50, 75 and 100 percent.
     */
    private static final int[] FUEL_LEVEL_ICONS = {
            R.drawable.icon_vehicle_fuel_level_0,
            R.drawable.icon_vehicle_fuel_level_25,
            R.drawable.icon_vehicle_fuel_level_50,
            R.drawable.icon_vehicle_fuel_level_75,
            R.drawable.icon_vehicle_fuel_level_100
    };

    private Utils() {
    }

    /**
     * True for null or empty text.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The drawable showing the car's fuel level (percent), rounded to the nearest quarter.
     */
    public static int getFuelLevelIcon(Car car) {
        // Clamping keeps the index in 0..4: a level of 130 becomes 100 and one of -5 becomes 0.
        int level = Math.max(0, Math.min(100, car.getFuelLevel()));
        // Dividing by 25 picks the nearest quarter. For example 60 gives 2.4, rounded to 2 (the 50
        // icon), and 63 gives 2.52, rounded to 3 (the 75 icon).
        return FUEL_LEVEL_ICONS[Math.round(level / 25f)];
    }

    /**
     * The password hash sent at login: lowercase hex of the SHA-256 digest of the UTF-8 password.
     */
    public static String hashPassword(Context context, String user, String password) throws NoSuchAlgorithmException {
        // A new MessageDigest on each call, so no digest state carries over between calls; a null
        // password throws NullPointerException here.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hash = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The 0xff mask turns the signed byte into 0..255 and %02x pads to two digits, so -1
            // gives "ff" and 10 gives "0a". The 32 digest bytes yield 64 characters, the builder's
            // capacity.
            hash.append(String.format("%02x", b & 0xff));
        }
        return hash.toString();
    }
}
