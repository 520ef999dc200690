// Stand-in for the phone: starts the replacement server, launches the app under Robolectric and
// reads a user's commands from standard input, printing the screen after each (see README).
package octopus.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import octopus.server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    public static void main(String[] args) throws Exception {
        Backend backend = Backend.start(Integer.getInteger("octopus.port", 0));
        System.setProperty("octopus.baseurl", "http://127.0.0.1:" + backend.port());
        org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The phone's GPS position: by default the seeded demo user's area; an empty setting gives no fix.
        String[] at = System.getProperty("octopus.location", "39.9219,116.4432").split(",");
        Phone phone = new Phone();
        if (at.length == 2) phone.locate(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
        phone.start();
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.print("> ");
        for (String line; (line = in.readLine()) != null; System.out.print("> ")) {
            if (line.trim().equals("quit")) break;
            try {
                phone.exec(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            System.out.print(phone.screen());
        }
    }
}
