// Stand-in for the device (Robolectric hosts the app here): the start command's session, one test that boots the device and runs the steps.
package standin.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.GeocoderShadow.class)
public class StartSession {

    @Test
    public void run() throws Exception {
        Device device = Device.boot();
        System.out.print(device.screen());
        String steps = System.getProperty("steps");
        try (BufferedReader in = new BufferedReader(steps != null && !steps.isEmpty() ? new FileReader(steps) : new InputStreamReader(System.in))) {
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    Start.step(device, line);
                } catch (Exception | AssertionError e) {
                    System.out.println("! " + e + (e.getCause() != null ? "\n!   caused by " + e.getCause() : ""));
                }
                System.out.print(device.screen());
            }
        } finally {
            device.backend.stop();
        }
    }
}
