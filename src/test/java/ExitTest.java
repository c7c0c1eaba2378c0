import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Menu item 5 closes the MIDlet and the host goes back to its launcher. */
public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() {
        GameHost.toMenu();
        GameHost.pick(5);
        GameHost.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameHost.midlet);
        assertNotSame(GameHost.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
