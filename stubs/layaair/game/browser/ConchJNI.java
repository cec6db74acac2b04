// Stand-in for the LayaAir engine's bridge into the game's script: RunJS prints each script line
// and keeps it in received, so a run or a test can read what the script would get.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String js) {
        System.out.println("RunJS: " + js);
        received.add(js);
    }
}
