package app;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.CarSharingServer;

/**
 * The start command (see README): the server replacement on 127.0.0.1, then the app in its host,
 * Robolectric, as Android starts it. Prints the screen's visible texts and saves target/screen.png.
 * An optional deep link comes from -Ddeeplink=<scheme>://select/car/<id>.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static CarSharingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.launch(System.getProperty("deeplink"));
        AppHost.settle(Long.getLong("settle", 3000));
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== Screen texts ==");
        for (String text : texts)
            System.out.println(text);
        File png = new File("target/screen.png");
        AppHost.savePng(activity, png);
        System.out.println("== Screen saved: " + png.getAbsolutePath());
    }
}
