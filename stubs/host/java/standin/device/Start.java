// Stand-in for the device (Robolectric hosts the app here): the start command, which runs the app and a person's steps.
package standin.device;

import com.google.gson.JsonParser;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

import standin.backend.Backend;

/**
 * Starts the backend stand-in and the app (SplashActivity), then reads steps, one a line, from the
 * file named by -Dsteps=FILE or else from the terminal, and prints the screen after each:
 * <pre>
 * tap &lt;id-or-text&gt;          tap a visible view by its id name (mLoginTv) or its text (a link's text too)
 * press &lt;id-or-text&gt;        a long press on it
 * drag &lt;id-or-text&gt; &lt;dx&gt; &lt;dy&gt;   a finger put on it and moved by pixels
 * type &lt;id&gt; &lt;text...&gt;       type into a text field
 * back                       the back key
 * restart                    close the app and start it again
 * rotate                     turn the phone: every screen is made anew from its saved state
 * wait &lt;ms&gt;                  let the device's time pass
 * pick &lt;image-file&gt;          answer the open picture picker or camera with that image
 * grant | deny               answer the pending permission request
 * location &lt;lat&gt; &lt;lng&gt; [country|state|city]   the device's GPS/network location and its place
 * server &lt;setting&gt; &lt;value...&gt;   set the backend's setting (see Backend and {@link #server})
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
            case "press":
                device.press(rest);
                break;
            case "back":
                device.back();
                break;
            case "restart":
                device.restart();
                break;
            case "rotate":
                device.rotate();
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
            case "server":
                server(device.backend, rest);
                break;
            case "screen":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
    }

    /**
     * Sets one of the running backend's settings: currentVersion &lt;version|null&gt;, forceUpdate
     * &lt;true|false&gt;, downloadUrl &lt;url|null&gt;, blockedAddresses &lt;ip&gt; and keywords &lt;word&gt; (each
     * adds one), commonConfig &lt;name&gt; &lt;JSON&gt;; or calls addAccount &lt;email&gt; &lt;password&gt;
     * &lt;nickname&gt; &lt;gender&gt; &lt;birthday&gt;, lockAccount &lt;email&gt; &lt;reasonCode&gt; &lt;reason&gt;
     * &lt;lockTime&gt; &lt;lockTimeStr...&gt; or swipe &lt;from&gt; &lt;to&gt; &lt;like|nope|superLike&gt; (by nickname).
     */
    static void server(Backend backend, String rest) {
        String[] words = rest.split("\\s+", 2);
        String value = words.length > 1 ? words[1] : "";
        String[] args = value.split("\\s+", 5);
        switch (words[0]) {
            case "currentVersion":
                backend.currentVersion = value.equals("null") ? null : value;
                break;
            case "forceUpdate":
                backend.forceUpdate = Boolean.parseBoolean(value);
                break;
            case "downloadUrl":
                backend.downloadUrl = value.equals("null") ? null : value;
                break;
            case "blockedAddresses":
                backend.blockedAddresses.add(value);
                break;
            case "keywords":
                backend.keywords.add(value);
                break;
            case "commonConfig":
                backend.commonConfig.put(args[0], JsonParser.parseString(value.split("\\s+", 2)[1]));
                break;
            case "addAccount":
                backend.addAccount(args[0], args[1], args[2], Integer.parseInt(args[3]), args[4]);
                break;
            case "lockAccount":
                backend.lockAccount(args[0], Integer.parseInt(args[1]), args[2], Integer.parseInt(args[3]), args[4]);
                break;
            case "swipe":
                backend.swipe(args[0], args[1], args[2]);
                break;
            default:
                throw new IllegalArgumentException("unknown backend setting: " + words[0]);
        }
    }
}
