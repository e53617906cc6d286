// Stand-in for the device (Robolectric hosts the app here): the start command, which runs the app and a person's steps.
package standin.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * Starts the backend stand-in and the app (SplashActivity), then reads steps, one a line, from the
 * file named by -Dsteps=FILE or else from the terminal, and prints the screen after each:
 * <pre>
 * tap &lt;id-or-text&gt;          tap a visible view by its id name (mLoginTv) or its text (a link's text too)
 * type &lt;id&gt; &lt;text...&gt;       type into a text field
 * back                       the back key
 * wait &lt;ms&gt;                  let the device's time pass
 * pick &lt;image-file&gt;          answer the open picture picker or camera with that image
 * grant | deny               answer the pending permission request
 * location &lt;lat&gt; &lt;lng&gt; [country|state|city]   the device's GPS/network location and its place
 * screen                     print the screen again
 * quit                       stop
 * # ...                      a comment
 * </pre>
 * Codes the backend "mails" appear on this output.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void step(Device device, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap":
                device.tap(rest);
                break;
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                device.type(parts[0], parts.length > 1 ? parts[1] : "");
                break;
            }
            case "drag": {
                String[] parts = rest.split("\\s+");
                device.drag(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                break;
            }
            case "back":
                device.back();
                break;
            case "wait":
                device.waitMs(Long.parseLong(rest));
                break;
            case "pick":
                device.pickImage(new File(rest));
                break;
            case "grant":
                device.grant();
                break;
            case "deny":
                device.deny();
                break;
            case "location": {
                String[] parts = rest.split("\\s+", 3);
                device.setLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                        parts.length > 2 ? parts[2].split("\\|") : new String[0]);
                break;
            }
            case "screen":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
    }
}
