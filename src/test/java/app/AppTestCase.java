/*
 * Starts the server replacement once before a test class and stops it after, so every test in the
 * class talks to the same instance.
 */
package app;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CarSharingServer;

/** Base of the classes that run the app: the server replacement answers for the whole class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static CarSharingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
