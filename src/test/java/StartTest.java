import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The host starts the MIDlet: two logos, then the main menu. */
public class StartTest {

    @Test
    public void logosThenMainMenu() throws Exception {
        // The game must stay in state 0 for at least 25 frames with the second logo loaded, then
        // free it on reaching the menu with item 1 highlighted.
        PlaneShooterCanvas game = GameHost.start();
        assertEquals(0, game.gameState);
        GameHost.waitFor(() -> game.frameCount >= 25);
        assertEquals(0, game.gameState);
        assertNotNull(game.logoImage2);
        GameHost.state(3);
        assertNull(game.logoImage2);
        assertNotNull(game.menuImage);
        assertEquals(1, game.menuIndex);
        assertEquals(5, ScoreStore.scores.length);
        // 20 bytes is the size of five Java ints.
        assertEquals(20, RecordStore.openRecordStore("rs", false).getRecordSize(1));
    }
}
