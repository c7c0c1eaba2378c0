/*
 * Builds a second PlaneShooterCanvas on the MIDlet GameHost started and never shows it, so nothing
 * ticks it but the tests' own calls to paint and the update methods. Each test gets a fresh game
 * with Random seeded 7, and paint is called until loading moves it from state 3 to play state 9.
 * Tests then set fields, spawn objects and run one update at a time, asserting the exact numbers
 * that follow. The helpers pickup and ram place an object on the ship and run one update of the
 * matching pool.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on, on a game of its own that the host does not show: it ticks only
 * when a test calls it.
 */
public class RulesTest {

    /**
     * Graphics of an off-screen 176 by 208 image, so paint and the draw methods run without a
     * display.
     */
    private Graphics screen;
    private PlaneShooterCanvas game;

    @Before
    public void newGame() {
        // The canvas constructor takes the MIDlet, which only exists once GameHost.start has run.
        GameHost.start();
        screen = Image.createImage(176, 208).getGraphics();
        game = new PlaneShooterCanvas(GameHost.midlet);
        // A fixed seed makes the game's random choices repeat from run to run.
        game.random = new Random(7);
        game.gameState = 3;
        // The same start as menu item 1: state 3 with loading set, each paint advancing the load
        // until state 9.
        game.loading = true;
        while (game.gameState != 9) {
            game.paint(screen);
        }
    }

    /**
     * Placed 10 pixels ahead of the ship, the pickup is collected within the single update that
     * follows.
     */
    private void pickup(int type) {
        game.spawnPickup(type, game.playerX + 10, game.playerY);
        game.updatePickups();
    }

    /**
     * An enemy 3 pixels ahead of the ship overlaps it, so one enemy update counts as a ram.
     */
    private void ram() {
        game.spawnEnemy(1, 1, game.playerX + 3, game.playerY, 0);
        game.updateEnemies();
    }

    @Test
    public void touchingBoxesDoNotHit() {
        // Boxes are x, y, width, height: a second box at x 9 overlaps the first, which ends at 0 +
        // 10, by one pixel and hits, while one at x 10 only touches and does not; the same holds
        // on y.
        assertTrue(game.hitTest(0, 0, 10, 10, 9, 0, 4, 10));
        assertFalse(game.hitTest(0, 0, 10, 10, 10, 0, 4, 10));
        assertTrue(game.hitTest(0, 0, 10, 10, 0, 9, 10, 4));
        assertFalse(game.hitTest(0, 0, 10, 10, 0, 10, 10, 4));
    }

    @Test
    public void shipMovesSlowerOnDiagonalsInsideThePlayBand() {
        // Straight right moves 8 per update, 50 to 58; with down held too both axes move 6, 58 to
        // 64 and 100 to 106.
        game.playerX = 50;
        game.playerY = 100;
        game.rightPressed = true;
        game.updatePlayer();
        assertEquals(58, game.playerX);
        game.downPressed = true;
        game.updatePlayer();
        assertEquals(64, game.playerX);
        assertEquals(106, game.playerY);
        // Near the lower right the ship stops at 142, 172, the band's limits, and moving up from
        // 25 stops at 23 rather than going to 17.
        game.playerX = 140;
        game.playerY = 170;
        game.updatePlayer();
        assertEquals(142, game.playerX);
        assertEquals(172, game.playerY);
        game.downPressed = false;
        game.upPressed = true;
        game.playerY = 25;
        game.updatePlayer();
        assertEquals(23, game.playerY);
    }

    @Test
    public void pickupsRaiseToTheirCapsThenScore500() {
        // Type 1 raises weaponLevel to 2; type 2 switches weaponType to 2 keeping level 2; the
        // next type 2 reaches the cap 3 and the one after scores 500 with a popup.
        pickup(1);
        assertEquals(2, game.weaponLevel);
        pickup(2);
        assertEquals(2, game.weaponType);
        assertEquals(2, game.weaponLevel);
        pickup(2);
        pickup(2);
        assertEquals(3, game.weaponLevel);
        assertEquals(500, game.score);
        assertEquals(1, game.scorePopups[0][0]);
        // Bombs go from 3 to a cap of 5; a third type 3 scores another 500, making 1000.
        pickup(3);
        pickup(3);
        assertEquals(5, game.bombs);
        assertEquals(500, game.score);
        pickup(3);
        assertEquals(5, game.bombs);
        assertEquals(1000, game.score);
        // Type 4 turns the shield on; a second while shielded scores 500, making 1500.
        pickup(4);
        assertTrue(game.shield);
        pickup(4);
        assertEquals(1500, game.score);
    }

    @Test
    public void onlyTheKillThatBringsTheDropCounterToZeroLeavesAPickup() {
        // With dropCounter 2 only the second kill leaves a pickup, of type 3 like the last
        // spawnEnemy argument; two kills give 22, 11 each.
        game.dropCounter = 2;
        for (int kill = 1; kill <= 2; kill++) {
            game.spawnEnemy(1, 1, 100, 100, 3);
            game.spawnPlayerShot(1, 0, 0, 100, 100, 25);
            game.updatePlayerShots();
            assertEquals(kill == 2 ? 1 : 0, game.pickups[0][0]);
        }
        assertEquals(3, game.pickups[0][1]);
        assertEquals(22, game.score);
    }

    @Test
    public void bombIsRefusedWhenItCannotRunAndHitsEveryTick() {
        // With no bombs key 35 does nothing; each pass then sets exactly one blocking flag and the
        // bomb must still be refused with 3 in stock.
        game.bombs = 0;
        game.keyPressed(35);
        assertFalse(game.bombActive);
        game.bombs = 3;
        for (int refusal = 0; refusal < 5; refusal++) {
            game.playerDead = refusal == 0;
            game.paused = refusal == 1;
            game.gameOver = refusal == 2;
            game.stageClear = refusal == 3;
            game.bossExploding = refusal == 4;
            game.keyPressed(35);
            assertFalse(game.bombActive);
        }
        // With every flag clear the first press starts the bomb and the second is refused because
        // one is already running, leaving 2.
        game.bossExploding = false;
        game.keyPressed(35);
        game.keyPressed(35);
        assertTrue(game.bombActive);
        assertEquals(2, game.bombs);

        // A single blast draw sets the enemy's column 0 to 190 and takes 25 from the boss, 1000 to
        // 975, yet adds nothing to score.
        game.spawnEnemy(5, 1, 100, 100, 0);
        game.bossHealth = 1000;
        game.drawBombBlast(screen);
        assertEquals(190, game.enemies[0][0]);
        assertEquals(975, game.bossHealth);
        assertEquals(0, game.score);
    }

    @Test
    public void chargeBuildsAfterThreeHeldTicksToACapAndEarlyReleaseDrains() {
        // No charge for the first three held updates, then 3 per update: ten more give 30, and no
        // shot leaves while charging.
        game.keyPressed(55);
        for (int i = 0; i < 3; i++) {
            game.updatePlayer();
        }
        assertEquals(0, game.charge);
        for (int i = 0; i < 10; i++) {
            game.updatePlayer();
        }
        assertEquals(30, game.charge);
        assertEquals(0, GameHost.active(game.playerShots));
        // Releasing short of full does not fire; the next update drains 10, from 30 to 20.
        game.keyReleased(55);
        assertFalse(game.chargeFiring);
        game.updatePlayer();
        assertEquals(20, game.charge);
        // A press while draining is refused, and the third update after the release is the first
        // with a shot in flight.
        game.keyPressed(55);
        assertFalse(game.chargePressed);
        game.updatePlayer();
        game.updatePlayer();
        assertEquals(0, GameHost.active(game.playerShots));
        game.updatePlayer();
        assertEquals(1, GameHost.active(game.playerShots));

        game.keyPressed(55);
        // Held again for 40 updates, the charge stops at the cap 102.
        for (int i = 0; i < 40; i++) {
            game.updatePlayer();
        }
        assertEquals(102, game.charge);
    }

    @Test
    public void shipDiesBelowZeroHealthRespawnsAndTheGameEndsBelowZeroLives() {
        // At health 8 a ram floors health at 0 without death; a shielded ram only drops the
        // shield; the next ram kills, taking lives from 3 to 2, moving the ship to x -30 and
        // leaving a type 1 pickup.
        game.invincibleTimer = 0;
        game.health = 8;
        ram();
        assertFalse(game.playerDead);
        assertEquals(0, game.health);
        game.shield = true;
        ram();
        assertFalse(game.shield);
        assertEquals(0, game.health);
        ram();
        assertTrue(game.playerDead);
        assertEquals(2, game.lives);
        assertEquals(-30, game.playerX);
        assertEquals(1, game.pickups[0][1]);
        // Eight explosion draws finish the death: the ship is back with 58 health and 45 ticks of
        // invincibility.
        for (int i = 0; i < 8; i++) {
            game.drawExplosions(screen);
        }
        assertFalse(game.playerDead);
        assertEquals(58, game.health);
        assertEquals(45, game.invincibleTimer);

        // At zero lives and health one enemy shot update ends the game with lives -1 and also
        // removes the player shot in flight.
        game.lives = 0;
        game.health = 0;
        game.invincibleTimer = 0;
        game.spawnPlayerShot(1, 0, 0, 50, 50, 15);
        game.spawnEnemyShot(1, game.playerX + 10, game.playerY + 3, 0, 0);
        game.updateEnemyShots();
        assertTrue(game.gameOver);
        assertEquals(-1, game.lives);
        assertEquals(0, GameHost.active(game.playerShots));
    }

    @Test
    public void enemyShotHitsOnlyWhereItIsDrawn() {
        game.invincibleTimer = 0;
        // A type 3 shot 7 above the ship's y misses, one 3 below hits for 9, 58 to 49.
        game.spawnEnemyShot(3, game.playerX + 20, game.playerY - 7, 0, 0);
        game.updateEnemyShots();
        assertEquals(58, game.health);
        game.spawnEnemyShot(3, game.playerX + 20, game.playerY + 3, 0, 0);
        game.updateEnemyShots();
        assertEquals(49, game.health);
    }

    @Test
    public void stageScriptBringsTheBossOnceAtTick1800() {
        // The update from 1799 reaches 1800 and brings a boss with 6000 health at x 176.
        game.stageTicks = 1799;
        game.updateStage();
        assertEquals(6000, game.bossHealth);
        assertEquals(176, game.bossX);
        // With the boss alive an update from 3000 leaves stageTicks at 1801 and bossHealth at 5,
        // so no second boss comes.
        game.bossHealth = 5;
        game.stageTicks = 3000;
        game.updateStage();
        assertEquals(1801, game.stageTicks);
        assertEquals(5, game.bossHealth);
    }

    private int enemyAt(int x, int y) {
        for (int i = 0; i < 10; i++) {
            if (game.enemies[i][0] > 0 && game.enemies[i][6] == x && game.enemies[i][7] == y) {
                return game.enemies[i][1];
            }
        }
        return 0;
    }

    @Test
    public void enemiesSpawnedOffScreenEnterItAndAreFreedOnceGone() {
        // With boss cycle 1 at tick 229, one boss update and one enemy update must leave an enemy
        // with column 1 equal to 4 at (30, -5).
        game.stageTicks = 1799;
        game.updateStage();
        game.bossCycle = 1;
        game.bossTicks = 229;
        game.updateBoss();
        game.updateEnemies();
        assertEquals(4, enemyAt(30, -5));

        // Stage 3 at tick 264 puts an enemy with column 1 equal to 1 at x 191, right of the
        // 176-wide image.
        game.stage = 3;
        game.stageTicks = 264;
        game.updateStage();
        game.updateEnemies();
        assertEquals(1, enemyAt(191, 50));

        // An enemy spawned at y -12 must not be left at -18 after one update.
        game.spawnEnemy(3, 2, 100, -12, 0);
        game.updateEnemies();
        assertEquals(0, enemyAt(100, -18));
    }

    @Test
    public void bossShotDownScores2000AndClearsShotsButBombedScoresNothing() {
        // One player shot on a boss with 10 health starts the explosion with a 42-tick timer,
        // makes the score 2001 and clears both enemy and boss shots.
        game.stageTicks = 1799;
        game.updateStage();
        game.bossX = 100;
        game.bossHealth = 10;
        game.spawnEnemyShot(1, 60, 60, 0, 0);
        game.spawnBossShot(4, 60, 60);
        game.spawnPlayerShot(1, 0, 0, game.bossX + 12, game.bossY + 10, 15);
        game.updatePlayerShots();
        assertTrue(game.bossExploding);
        assertEquals(42, game.bossExplosionTimer);
        assertEquals(2001, game.score);
        assertEquals(0, game.enemyShots[0][0]);
        assertEquals(0, game.bossShots[0][0]);

        // A blast with bombTimer 20 that takes the boss's last 25 health starts the explosion but
        // leaves the score at 2001.
        game.bossExploding = false;
        game.bossHealth = 25;
        game.bombTimer = 20;
        game.drawBombBlast(screen);
        assertTrue(game.bossExploding);
        assertEquals(2001, game.score);
    }
}
