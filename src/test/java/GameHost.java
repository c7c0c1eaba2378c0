import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host and hands out the running
 * game, whose own thread makes the ticks.
 */
class GameHost {

    static shoot midlet;
    static PlaneShooterCanvas canvas;

    static synchronized PlaneShooterCanvas start() {
        if (canvas == null) {
            new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "shoot"})).start();
            // startApp sets the MIDlet's display; asking for it earlier races the host's start.
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof shoot
                    && ((shoot) MIDletBridge.getCurrentMIDlet()).display != null
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof PlaneShooterCanvas);
            midlet = (shoot) MIDletBridge.getCurrentMIDlet();
            canvas = (PlaneShooterCanvas) Display.getDisplay(midlet).getCurrent();
        }
        return canvas;
    }

    /** Waits while the game ticks until the condition holds; fails after 20 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game");
            }
            sleep(5);
        }
    }

    static void state(int gameState) {
        waitFor(() -> canvas.gameState == gameState);
    }

    /** Lets the running game make about n more ticks. */
    static void ticks(int n) {
        sleep(60L * n + 30);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings the running game back to its main menu the way the game itself leaves a screen. */
    static PlaneShooterCanvas toMenu() {
        start();
        if (canvas.gameState == 9 || canvas.gameState == 11) {
            canvas.loadingTicks = 0;
            canvas.loading = true;
        } else if (canvas.gameState != 0 && canvas.gameState != 3) {
            canvas.keyPressed(-6);
        }
        state(3);
        waitFor(() -> !canvas.loading);
        return canvas;
    }

    /** Moves down the main menu to the item and picks it with 5. */
    static void pick(int item) {
        while (canvas.menuIndex != item) {
            canvas.keyPressed(56);
        }
        canvas.keyPressed(53);
    }

    /** How many rows of a shot or pickup pool are in flight. */
    static int active(int[][] pool) {
        int count = 0;
        for (int i = 0; i < pool.length; i++) {
            if (pool[i][0] == 1) {
                count++;
            }
        }
        return count;
    }

    static boolean inTable(int score) {
        for (int i = 0; i < 5; i++) {
            if (ScoreStore.scores[i] == score) {
                return true;
            }
        }
        return false;
    }
}
