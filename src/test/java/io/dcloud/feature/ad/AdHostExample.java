package io.dcloud.feature.ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the host runtime's part on a Robolectric activity (the app's ad settings, each
 * provider's module made by class name, the page's calls) and prints what the page would receive.
 * Run it with: mvn -q test -Dtest=AdHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {
    static void print(String line) {
        System.out.println(line);
    }

    /** The statistics reports sent so far. */
    static void printReports() throws InterruptedException {
        Thread.sleep(200);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PointTime")) {
            print("  report " + item.msg);
        }
    }

    @Test
    public void csj() throws Exception {
        // csj
    }

    @Test
    public void gdt() throws Exception {
        // gdt
    }

    @Test
    public void ks() throws Exception {
        // ks
    }

    @Test
    public void juhe360() throws Exception {
        // 360
    }

    @Test
    public void draw() throws Exception {
        // draw
    }
}
