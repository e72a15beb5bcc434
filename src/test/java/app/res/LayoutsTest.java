/*
 * Inflates every XML file in src/main/res/layout under Robolectric, collecting each failure as
 * "name: exception" and asserting that the collected list is empty, so one run reports every
 * broken layout at once.
 */
package app.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout of src/main/res inflates, with the app's own view classes in it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> failures = new ArrayList<>();
        // The relative path resolves against the working directory, so the test has to run from
        // the module root.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            // For example "login.xml" becomes "login", which getIdentifier maps to that layout's
            // resource id.
            String name = file.getName().replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            // A plain text search, so "<merge" anywhere in the file counts; a merge root can only
            // inflate with attachToRoot true into the throwaway FrameLayout.
            boolean merge = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<merge");
            try {
                LayoutInflater.from(context).inflate(id, new FrameLayout(context), merge);
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        // Comparing against an empty list puts every failure in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }
}
