/*
 * Drives the one game GameHost runs on its own thread, so each test presses keys straight on the
 * canvas and then polls with GameHost.waitFor or sleeps with GameHost.ticks rather than stepping
 * the game itself. The @Before step returns the canvas to main-menu state 3 with loading finished,
 * so every test starts on the same screen whatever the previous test left. Tests that play begin
 * with newGame. Several tests set fields or spawn enemies, shots and pickups by hand to reach a
 * case quickly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;

/** The game's jobs, played through the MIDlet as MicroEmulator runs it, from the main menu. */
public class JobsTest {

    /**
     * The canvas GameHost started, the same object in every test, so a field one test changes
     * stays changed unless the game or toMenu resets it.
     */
    PlaneShooterCanvas game;

    @Before
    public void toMenu() {
        // toMenu waits for state 3 and for loading to end, so the picks below act on a ready menu.
        game = GameHost.toMenu();
    }

    /**
     * Item 1 only starts loading in state 3, as newGameLoadsStageOne shows; waiting for state 9
     * lets that loading finish before a test touches the ship.
     */
    private void newGame() {
        GameHost.pick(1);
        GameHost.state(9);
    }

    @Test
    public void mainMenuWrapsAndPicks() {
        // From item 1, key -1 must wrap to 5, and key 56, the step GameHost.pick uses, must wrap
        // from 5 back to 1.
        game.menuIndex = 1;
        game.keyPressed(-1);
        assertEquals(5, game.menuIndex);
        game.keyPressed(56);
        assertEquals(1, game.menuIndex);
        // Key -2 moves to item 2 and the right soft key -7 picks it, giving state 4, as
        // GameHost.pick(2) does in highScoresShowAndGoBack.
        game.keyPressed(-2);
        game.keyPressed(-7);
        assertEquals(4, game.gameState);
        // The left soft key -6 leaves that screen and key -5 picks the item still highlighted, 2,
        // so the state is 4 again.
        game.keyPressed(-6);
        game.keyPressed(-5);
        assertEquals(4, game.gameState);
    }

    @Test
    public void newGameLoadsStageOne() {
        GameHost.pick(1);
        assertTrue(game.loading);
        assertEquals(3, game.gameState);
        GameHost.state(9);
        assertEquals(1, game.stage);
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
        // 58 is the same full health that a respawn restores in RulesTest.
        assertEquals(58, game.health);
        assertEquals(3, game.bombs);
        assertTrue(game.showStageTitle);
    }

    @Test
    public void shipFliesShootsScoresAndTakesHits() {
        newGame();
        // Holding 54 moves the ship right until playerX passes 30; releasing it clears the held
        // key before the next steps.
        game.keyPressed(54);
        GameHost.waitFor(() -> game.playerX > 30);
        game.keyReleased(54);
        // A pool row is in flight while its column 0 is 1, which is what GameHost.active counts.
        GameHost.waitFor(() -> GameHost.active(game.playerShots) > 0);
        GameHost.waitFor(() -> game.enemies[0][0] > 0);
        // The enemy is placed 60 pixels ahead of the ship on its row, in the path of its shots, so
        // the score rises once one hits.
        game.spawnEnemy(1, 1, game.playerX + 60, game.playerY, 0);
        GameHost.waitFor(() -> game.score > 0);
        // Clearing invincibleTimer makes the shot spawned over the ship, at the same (10, 3)
        // offset RulesTest uses, cost health.
        game.invincibleTimer = 0;
        game.spawnEnemyShot(1, game.playerX + 10, game.playerY + 3, 0, 0);
        GameHost.waitFor(() -> game.health < 58);
    }

    @Test
    public void bombClearsShotsForTwentyTicks() {
        newGame();
        // An enemy shot must exist before the bomb so the test can see it removed.
        game.spawnEnemyShot(1, 150, 100, 0, 0);
        // Key 35 sets off a bomb and spends one of the three.
        game.keyPressed(35);
        assertEquals(2, game.bombs);
        assertTrue(game.bombActive);
        // About two ticks of the game's own thread must empty the enemy shot pool.
        GameHost.ticks(2);
        assertEquals(0, GameHost.active(game.enemyShots));
        GameHost.waitFor(() -> !game.bombActive);
    }

    @Test
    public void chargeShotFiresWhenReleasedFull() {
        newGame();
        // Holding 55 builds charge; 102 is the cap RulesTest reaches after 40 held updates.
        game.keyPressed(55);
        GameHost.waitFor(() -> game.charge == 102);
        // Releasing at full charge sets chargeFiring at once, unlike the early release in
        // RulesTest, which drains instead.
        game.keyReleased(55);
        assertTrue(game.chargeFiring);
        // Looks through the first 24 rows of playerShots for one in flight whose column 1 is 6.
        GameHost.waitFor(() -> IntStream.range(0, 24).anyMatch(i -> game.playerShots[i][0] == 1 && game.playerShots[i][1] == 6));
        GameHost.waitFor(() -> !game.chargeFiring);
        assertTrue(game.charge <= 0);
    }

    @Test
    public void pickupAddsBomb() {
        newGame();
        // A type 3 pickup placed 10 pixels ahead of the ship is collected by the running game,
        // taking bombs from 3 to 4.
        game.spawnPickup(3, game.playerX + 10, game.playerY);
        GameHost.waitFor(() -> game.bombs == 4);
    }

    @Test
    public void bossesClearTheStagesToVictory() {
        newGame();
        for (int stage = 1; stage <= 3; stage++) {
            // 1799 makes the next stage update reach tick 1800, where RulesTest shows the boss
            // arriving.
            game.stageTicks = 1799;
            GameHost.waitFor(() -> game.bossHealth > 0);
            // Leaving the boss 1 health lets the next hit finish it.
            game.bossHealth = 1;
            GameHost.waitFor(() -> game.bossExploding);
            // A separate variable is needed because a lambda can only capture effectively final
            // locals, and the loop variable changes.
            int next = stage + 1;
            GameHost.waitFor(() -> game.stage == next && game.stageClear);
            // After stage 3 the stage number reads 4 with stageClear set and there is no further
            // stage to inspect.
            if (next < 4) {
                GameHost.waitFor(() -> !game.stageClear);
                assertTrue(game.showStageTitle);
                // Boss width 60 on stage 2 and 97 on stage 3 shows the next stage's boss and
                // background were loaded.
                assertEquals(next == 2 ? 60 : 97, game.bossWidth);
                assertNotNull(game.backgroundImage);
            }
        }
        int score = game.score;
        // After the last boss the final score must be in the high-score table and the game must
        // return to the menu by itself.
        assertTrue(GameHost.inTable(score));
        GameHost.state(3);
    }

    @Test
    public void pauseMenuFreezesAndResumes() {
        newGame();
        game.keyPressed(54);
        // Opening the pause menu with -7 while 54 is held must enter state 11 and clear
        // rightPressed, so the ship does not drift after resuming.
        game.keyPressed(-7);
        assertEquals(11, game.gameState);
        assertTrue(game.paused);
        assertFalse(game.rightPressed);
        // stageTicks must not move over three tick periods while paused.
        int ticks = game.stageTicks;
        GameHost.ticks(3);
        assertEquals(ticks, game.stageTicks);
        // Key -2 moves to item 2 of the pause menu, where key -4 flips soundOn.
        game.keyPressed(-2);
        assertEquals(2, game.menuIndex);
        boolean sound = game.soundOn;
        game.keyPressed(-4);
        assertEquals(!sound, game.soundOn);
        // Back to item 1 with -1; -6 then resumes play in state 9 and the stage clock moves again.
        game.keyPressed(-1);
        game.keyPressed(-6);
        assertEquals(9, game.gameState);
        assertFalse(game.paused);
        GameHost.waitFor(() -> game.stageTicks > ticks);

        game.keyPressed(52);
        // Pausing the MIDlet as the platform would must also pause the game and clear the held
        // leftPressed.
        GameHost.midlet.pauseApp();
        assertEquals(11, game.gameState);
        assertTrue(game.paused);
        assertFalse(game.leftPressed);
        game.keyPressed(-5);
        assertEquals(9, game.gameState);
        // hideNotify, which MIDP calls when the canvas leaves the screen, must pause play again
        // after -5 resumed it.
        game.hideNotify();
        assertEquals(11, game.gameState);
        game.keyPressed(-2);
        game.keyPressed(-7);
        GameHost.state(3);
        // Pausing the MIDlet from the main menu leaves state 3 as it is, so only play is paused.
        GameHost.midlet.pauseApp();
        assertEquals(3, game.gameState);
    }

    @Test
    public void gameOverContinuesOrSavesTheScore() {
        newGame();
        for (int round = 0; round < 2; round++) {
            // With no lives and no health left, one hit from the shot below ends the game and
            // lives drops to -1.
            game.lives = 0;
            game.health = 0;
            game.invincibleTimer = 0;
            game.spawnEnemyShot(1, game.playerX + 10, game.playerY + 3, 0, 0);
            GameHost.waitFor(() -> game.gameOver);
            assertEquals(-1, game.lives);
            // The first game over is continued with -7: lives go back to 3 and the score set to 40
            // goes back to 0, showing the reset.
            if (round == 0) {
                game.score = 40;
                game.keyPressed(-7);
                assertFalse(game.gameOver);
                assertEquals(3, game.lives);
                assertEquals(0, game.score);
                assertEquals(9, game.gameState);
                // Waiting for the respawn and its invincibility to end lets the second round's
                // shot count.
                GameHost.waitFor(() -> !game.playerDead && game.invincibleTimer == 0);
            }
        }
        game.score = 777;
        // The second game over is closed with -6, which must save 777 to the table and return to
        // the menu.
        game.keyPressed(-6);
        assertTrue(GameHost.inTable(777));
        GameHost.state(3);
    }

    @Test
    public void highScoresShowAndGoBack() {
        GameHost.pick(2);
        assertEquals(4, game.gameState);
        // Two ticks let the score screen draw before -6 goes back.
        GameHost.ticks(2);
        game.keyPressed(-6);
        assertEquals(3, game.gameState);
    }

    @Test
    public void helpScrollsAndTurnsPages() {
        GameHost.pick(3);
        assertEquals(6, game.gameState);
        // A few frames pass before keys so the help screen has drawn; key 54 then turns to page 2.
        GameHost.waitFor(() -> game.frameCount > 3);
        game.keyPressed(54);
        assertEquals(2, game.pageIndex);
        game.keyPressed(-3);
        game.keyPressed(-3);
        assertEquals(3, game.pageIndex);
        game.keyPressed(-6);
        assertEquals(3, game.gameState);
    }

    @Test
    public void aboutShowsAndGoesBack() {
        GameHost.pick(4);
        assertEquals(7, game.gameState);
        GameHost.waitFor(() -> game.frameCount > 3);
        game.keyPressed(-6);
        assertEquals(3, game.gameState);
    }
}
