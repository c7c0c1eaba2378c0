/*
 * Runs a side-scrolling shooter on a fixed 176 by 208 canvas: a thread asks for a repaint every 60
 * ms and paint dispatches on gameState, so each play-state repaint is one game tick. Shots,
 * enemies, pickups, explosions and popups live in fixed int[][] pools whose column 0 marks a slot
 * in use; spawn methods take the first free slot or drop the spawn. Stage scripts keyed on
 * stageTicks spawn waves and, at tick 1800, the boss, whose death leads through drawBossExplosion
 * and drawStageClear to the next stage or to victory. Key handlers set held-key flags and switch
 * states; moves between menu and play finish after three loading repaints.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlaneShooterCanvas extends FullCanvas implements Runnable {
  /**
   * Owning MIDlet; its exit method is called when the last main-menu item is chosen.
   */
  shoot midlet;
  /**
   * Opened only for a single load or save and set back to null right after close; the high-score
   * table itself is read from the static ScoreStore.scores array.
   */
  ScoreStore scoreStore;
  Thread thread;
  Random random;
  /**
   * The screen size is fixed in the constructor rather than read from the canvas. Many layout
   * numbers elsewhere (HUD positions, spawn rows such as 186, the 172 px background tile) assume
   * these 176 by 208 values.
   */
  int screenWidth;
  int screenHeight;
  /**
   * Half of the fixed screen size, 88 and 104; used to centre text and to start the player at y
   * 94.
   */
  int centerX;
  int centerY;
  /**
   * Cycles 1 to 3 with left and right on the help and about screens.
   */
  int pageIndex;
  int startCounter;
  /**
   * Countdown for the stage title. startStage sets it to 20 and drawStageTitle lowers it once per
   * drawn frame, so the title shows for about 1.2 s.
   */
  int stageTitleTimer;
  int spareValue;
  /**
   * Counts the replay jumps in scriptStage3: 0 before any jump, 1 after the jump from tick 700
   * back to 100, and 2 after the jump from 965 back to 700.
   */
  int loopCount;
  int stageMarker;
  /**
   * Scratch hit-box origin for the target being tested in updatePlayerShots; it is rewritten
   * before every use.
   */
  int hitX;
  int hitY;
  /**
   * Scratch values for the random spawns in the stage scripts. spawnSide is assigned only for
   * types 2 to 4, so type 5 to 7 spawns reuse whatever side the previous random spawn chose.
   */
  int spawnType;
  int spawnSide;
  int spawnX;
  int spawnY;
  int spawnDrop;
  /**
   * Counts repaints of a loading screen. Once it passes 2 the drawing method sets loadDone, so
   * every loading screen lasts three repaints, about 180 ms at the thread's 60 ms pace.
   */
  int loadingTicks;
  // score popups: [active, ticks left, x, y]
  int[][] scorePopups;
  /**
   * True while a state shows its loading text; drawMenu, drawGame and drawContinueMenu each finish
   * the load in their own way once loadDone becomes 1.
   */
  boolean loading;
  /**
   * Toggled by left and right in the settings screen and on pause-menu item 2.
   */
  boolean soundOn;
  /**
   * paused stops every update in drawGame while the scene is still drawn. resuming plays
   * drawPause's closing animation and clears both flags when its frame count runs out.
   */
  boolean paused;
  boolean resuming;
  boolean showStageTitle;
  /**
   * Set once lives drop below 0 after a death. It blocks collisions and player updates and shows
   * drawGameOver until a soft key either continues or quits.
   */
  boolean gameOver;
  /**
   * Set when the boss explosion ends. While it is true, drawGame calls drawStageClear, which
   * either clears it after loading the next stage or leads to the victory screen.
   */
  boolean stageClear;
  InputStream inputStream = null;
  /**
   * Starts at 3 in clearStage and loses one per death. Game over needs it below 0, so the fourth
   * death ends the game (3, 2, 1, 0, then -1).
   */
  int lives;
  /**
   * Full health is 58, set by resetPlayer, and the HUD clips its bar to this many pixels. Death
   * needs a value below 0, so from full health an 8-point ram kills on the eighth hit (58 - 7 * 8
   * = 2, then -6).
   */
  int health;
  /**
   * Pixels per tick on a single axis. Diagonal moves use playerSpeed - 2 on each axis, so the
   * plane moves 8 px straight and 6 px per axis diagonally.
   */
  int playerSpeed;
  int playerX;
  int playerY;
  /**
   * The player size is set to 34 by 13 in loadStageImages, matching the plane frame drawn by
   * drawPlayer. The halves are used to aim type-4 enemy shots and homing boss shots.
   */
  int playerWidth;
  int playerHeight;
  int playerHalfWidth;
  int playerHalfHeight;
  /**
   * Set to 3 on each respawn and capped at 5; a bomb pickup over the cap turns into 500 points.
   */
  int bombs;
  /**
   * Charge of the held shot, from 0 to 102. The charged volley fires only when the key is released
   * at exactly 102, and the cap makes that value reachable at every gain rate.
   */
  int charge;
  /**
   * Makes the full charge bar blink: the bar is drawn on odd values, and the counter wraps after
   * 20.
   */
  int chargeBlink;
  boolean chargeFiring;
  /**
   * Ticks of immunity after a respawn: 45 in resetPlayer, about 2.7 s. While it is 1 or more, ram,
   * shot and laser damage are skipped. drawPlayer counts it down, not the update code.
   */
  int invincibleTimer;
  /**
   * Counts 0 to 20. Its parity picks one of two exhaust frames in drawPlayer, so the flame
   * flickers every tick.
   */
  int flameFrame;
  int score;
  /**
   * weaponLevel runs 1 to 3 and weaponType is 1 or 2. updatePlayer picks the shot pattern and
   * cooldown from the pair, and pickups of types 1 and 2 raise the level or switch the type.
   */
  int weaponLevel;
  int weaponType;
  int spareCounter;
  // pickups: [active, type, dx, dy, age, x, y, w, h]
  int[][] pickups;
  // player shots: [active, type, dx, dy, x, y, w, h, half w, half h, damage]
  int[][] playerShots;
  /**
   * Set to true in the constructor, so the normal-fire condition in updatePlayer holds without a
   * fire key. Firing still stops while the charge key is held or charge is above 0.
   */
  boolean autoFire;
  boolean shield;
  /**
   * Set by the death blocks and cleared only by resetPlayer, which runs when the type-9 death
   * explosion finishes.
   */
  boolean playerDead;
  /**
   * While bombActive is true, drawBombBlast runs on each unpaused tick. bombTimer starts at 20 and
   * counts down once per blast frame.
   */
  boolean bombActive;
  int bombTimer;
  /**
   * Held-key flags set in keyPressed and cleared in keyReleased or clearMoveFlags. updatePlayer
   * reads them once per tick, so holding a key moves the plane every tick.
   */
  boolean upPressed;
  boolean downPressed;
  boolean leftPressed;
  boolean rightPressed;
  boolean firePressed;
  boolean chargePressed;
  // enemies: [hp, type, side, dx, dy, age, x, y, w, h, half w, half h, drop]
  int[][] enemies;
  // enemy shots: [active, type, dx, dy, x, y, w, h, -, -, damage]
  int[][] enemyShots;
  /**
   * Above 0 while a boss is on screen. The stage scripts set 6000, 7000 or 9000 at tick 1800,
   * player shots and bombs reduce it, and going below 1 starts the boss explosion.
   */
  int bossHealth;
  /**
   * bossTicks is the position in the boss's attack timeline. Each stage's timeline jumps back to
   * 21 at its end and raises bossCycle, whose remainders choose which optional attacks run on that
   * pass.
   */
  int bossTicks;
  int bossCycle;
  /**
   * bossLaser stays on for the 40 ticks of laserTimer. drawBossLaser shows a blinking warm-up
   * while the timer is above 30 and a damaging beam at 30 and below.
   */
  boolean bossLaser;
  /**
   * bossExploding runs drawBossExplosion while bossExplosionTimer counts down from 42. The method
   * picks its effects from ranges of the timer and ends the stage when the timer goes below 0.
   */
  boolean bossExploding;
  /**
   * True during the horizontal dash in stages 2 and 3; it keeps the random vertical drift from
   * changing bossDy.
   */
  boolean bossDashing;
  int laserTimer;
  int bossExplosionTimer;
  int bossDx;
  int bossDy;
  int bossX;
  int bossY;
  /**
   * The boss size is set per stage: 57 by 66 in loadStageImages for stage 1, then 60 by 60 and 97
   * by 108 in drawStageClear for stages 2 and 3. Hit tests and bounds read these values, so they
   * must match the loaded boss image.
   */
  int bossWidth;
  int bossHeight;
  int bossHalfWidth;
  int bossHalfHeight;
  // boss shots: [active, type, dx, dy, x, y, w, h, -, age, damage]
  int[][] bossShots;
  // explosions: [active, type, frames left, x, y]
  int[][] explosions;
  /**
   * Number of drop-carrying enemies that still have to die before a pickup appears. Each kill of
   * an enemy with a drop type lowers it, and the pickup spawns only on the kill that makes it
   * exactly 0. For example, a five-plane wave sets 5, so the fifth such kill drops the item, with
   * the type carried by that last enemy.
   */
  int dropCounter;
  /**
   * Current screen: one of the STATE constants, or 0 for the opening logo. paint and keyPressed
   * both dispatch on it.
   */
  int gameState;
  int stage;
  /**
   * Ticks since the stage started, advanced by updateStage. The stage scripts fire waves on exact
   * values and on remainders of it.
   */
  int stageTicks;
  /**
   * Shared animation counter, reused by the logo, help, credits, pause, stage-clear and continue
   * screens. Each transition resets it because every screen reads it from its own starting value.
   */
  int frameCount;
  /**
   * Cooldowns count down to 0 in updatePlayer. A shot fires when its cooldown is 0 and then sets
   * it to N; the decrement in the same tick makes the period N ticks.
   */
  int fireCooldown;
  int spareCooldown;
  int chargeShotCooldown;
  /**
   * Ticks the charge key has been held. Charge grows only once this passes 2, and releasing the
   * key resets it.
   */
  int chargeHoldTicks;
  /**
   * 0 means the logo images still need loading; drawLogo loads them once and sets 2.
   */
  int logoLoaded;
  /**
   * The selected item: 1 to 5 on the main menu and 1 to 2 on the pause menu. Both lists wrap
   * around at the ends.
   */
  int menuIndex;
  /**
   * A loading screen sets this to 1 on its third repaint; the state's drawing method then performs
   * the switch and sets it back to 0.
   */
  int loadDone;
  int spareIndex;
  int optionValue;
  /**
   * Horizontal offset of the tiled background. It runs from 0 down past -172 and is reset to 0
   * there, because the three copies are drawn 172 px apart.
   */
  int bgScroll;
  boolean startFlag;
  Image spareImage;
  Image logoImage;
  Image logoImage2;
  Image logoImage3;
  Image menuImage;
  Image menuItemsImage;
  /**
   * The sprite images are strips of frames. Drawing code clips to one frame's box and shifts the
   * image left by that frame's offset, so the offsets in the draw methods must match the layout of
   * these images.
   */
  Image planeImage;
  Image chargeShotImage;
  Image bloodImage;
  Image lifeImage;
  Image shotImage;
  Image shotImage2;
  Image enemyImage;
  Image bulletImage;
  Image frameImage;
  Image backgroundImage;
  Image crashImage;
  Image numberImage;
  Image itemImage;
  Image bossImage;
  Image laserImage;
  /**
   * Values of gameState; the opening logo uses 0, which has no constant.
   */
  public static final int STATE_TITLE = 1;
  public static final int STATE_INTRO = 2;
  public static final int STATE_MENU = 3;
  public static final int STATE_SCORES = 4;
  public static final int STATE_SETTINGS = 5;
  public static final int STATE_HELP = 6;
  public static final int STATE_ABOUT = 7;
  public static final int STATE_GAME = 9;
  public static final int STATE_RESULT = 10;
  public static final int STATE_PAUSE_MENU = 11;
  public static final int STATE_VICTORY = 12;
  public static final int STATE_EXIT = 13;
  public static final int DIR_UP = 0;
  public static final int DIR_DOWN = 1;
  public static final int DIR_LEFT = 2;
  public static final int DIR_RIGHT = 3;
  /**
   * Raw key codes the handset reports for the arrow keys, the centre select key and the two soft
   * keys. keyPressed compares keyCode against them directly; it uses a game action only for FIRE
   * in the pause menu.
   */
  public static final int KEY_UP = -1;
  public static final int KEY_DOWN = -2;
  public static final int KEY_LEFT = -3;
  public static final int KEY_RIGHT = -4;
  public static final int KEY_SELECT = -5;
  public static final int KEY_SOFT_LEFT = -6;
  public static final int KEY_SOFT_RIGHT = -7;
  /**
   * Key codes of the keypad digits and the star and pound keys, equal to their ASCII character
   * codes ('0' is 48).
   */
  public static final int NUM_0 = 48;
  public static final int NUM_1 = 49;
  public static final int NUM_2 = 50;
  public static final int NUM_3 = 51;
  public static final int NUM_4 = 52;
  public static final int NUM_5 = 53;
  public static final int NUM_6 = 54;
  public static final int NUM_7 = 55;
  public static final int NUM_8 = 56;
  public static final int NUM_9 = 57;
  public static final int NUM_STAR = 42;
  public static final int NUM_POUND = 35;
  /**
   * Keypad bindings that reuse those codes: 2, 8, 4 and 6 move, 5 confirms, # fires a bomb and 7
   * charges.
   */
  public static final int KEY_MOVE_UP = 50;
  public static final int KEY_MOVE_DOWN = 56;
  public static final int KEY_MOVE_LEFT = 52;
  public static final int KEY_MOVE_RIGHT = 54;
  public static final int KEY_CONFIRM = 53;
  public static final int KEY_BOMB = 35;
  public static final int KEY_CHARGE = 55;

  /**
   * Loads the saved scores once into ScoreStore's static table and releases the store, then starts
   * the repaint thread and sets the fixed screen size and the pool sizes. The pool row counts (5
   * popups, 11 explosions, 5 pickups, 24 player shots, 10 enemies, 15 enemy shots and 15 boss
   * shots) are repeated as literal loop bounds throughout the class, so resizing a pool means
   * changing those loops too.
   */
  public PlaneShooterCanvas(shoot midlet) {
    this.midlet = midlet;
    this.scoreStore = new ScoreStore();
    this.scoreStore.loadScores();
    this.scoreStore.close();
    this.scoreStore = null;
    this.random = new Random();
    this.thread = new Thread(this);
    this.thread.start();
    this.screenWidth = 176;
    this.screenHeight = 208;
    this.centerX = this.screenWidth / 2;
    this.centerY = this.screenHeight / 2;
    this.gameState = 0;
    this.stage = 1;
    this.menuIndex = 1;
    this.optionValue = 1;
    this.startCounter = 0;
    this.bgScroll = 0;
    this.pageIndex = 1;
    this.autoFire = true;
    this.soundOn = true;
    this.loading = false;
    this.paused = false;
    this.resuming = false;
    this.startFlag = true;
    this.scorePopups = new int[5][4];
    this.explosions = new int[11][5];
    this.pickups = new int[5][11];
    this.playerShots = new int[24][11];
    this.enemies = new int[10][13];
    this.enemyShots = new int[15][11];
    this.bossShots = new int[15][11];
  }

  /**
   * Resets everything a new game needs. Each pool slot is freed by zeroing only column 0, because
   * the spawn methods rewrite the other columns, and lives, score, stage and the cooldowns return
   * to their starting values. Player position and health are left to resetPlayer, and stage timing
   * to startStage.
   */
  public void clearStage() {
    for (int i = 0; i < 11; i++) {
      this.explosions[i][0] = 0;
    }
    for (int i = 0; i < 5; i++) {
      this.pickups[i][0] = 0;
    }
    for (int i = 0; i < 24; i++) {
      this.playerShots[i][0] = 0;
    }
    for (int i = 0; i < 10; i++) {
      this.enemies[i][0] = 0;
    }
    for (int i = 0; i < 15; i++) {
      this.enemyShots[i][0] = 0;
      this.bossShots[i][0] = 0;
    }
    this.paused = false;
    this.resuming = false;
    this.stage = 1;
    this.frameCount = 0;
    this.fireCooldown = 0;
    this.spareCooldown = 0;
    this.chargeShotCooldown = 0;
    this.chargeHoldTicks = 0;
    this.loadDone = 0;
    this.logoLoaded = 0;
    this.menuIndex = 1;
    this.lives = 3;
    this.score = 0;
  }

  /**
   * Resets per-stage timing and flags without touching lives, health, bombs or weapon, which is
   * why drawStageClear can call it alone between stages. bossHealth 0 keeps the boss away until
   * the script sets it at tick 1800.
   */
  public void startStage() {
    this.stageTicks = 0;
    this.bossHealth = 0;
    this.playerX = 10;
    this.playerY = (this.centerY - 10);
    this.showStageTitle = true;
    this.gameOver = false;
    this.stageClear = false;
    this.stageTitleTimer = 20;
    this.bgScroll = 0;
    this.bossTicks = 0;
    this.loopCount = 0;
    this.stageMarker = 0;
  }

  /**
   * Restores a fresh ship at the left edge with full health, 3 bombs, the basic weapon and 45
   * ticks of immunity. It is called at game start, on continue after game over, and by
   * drawExplosions when the death explosion ends.
   */
  public void resetPlayer() {
    this.flameFrame = 0;
    this.health = 58;
    this.playerSpeed = 8;
    this.playerX = 10;
    this.playerY = (this.centerY - 10);
    this.bombs = 3;
    this.charge = 0;
    this.invincibleTimer = 45;
    this.weaponLevel = 1;
    this.weaponType = 1;
    this.playerDead = false;
    this.shield = false;
    this.bombActive = false;
  }

  /**
   * States without a case just show the black fill.
   */
  public void paint(Graphics graphics) {
    // Every frame starts from a black screen and the small system font.
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    switch (this.gameState) {
      case 0:
        drawLogo(graphics);
        break;
      case STATE_TITLE:
        drawTitle(graphics);
        break;
      case STATE_MENU:
        drawMenu(graphics);
        break;
      case STATE_SCORES:
        drawScoreTable(graphics);
        break;
      case STATE_SETTINGS:
        drawSettings(graphics);
        break;
      case STATE_HELP:
        drawHelp(graphics);
        break;
      case STATE_ABOUT:
        drawCredits(graphics);
        break;
      case STATE_GAME:
        drawGame(graphics);
        break;
      case STATE_PAUSE_MENU:
        drawContinueMenu(graphics);
        break;
      default:
        break;
    }
  }

  /**
   * Drives the game clock: every 60 ms it asks for a repaint. All game updates happen inside
   * paint, so the speed of play is the rate at which repaints are served. An interrupted sleep is
   * only logged, and the loop goes on.
   */
  public void run() {
    while (true) {
      try {
        Thread.sleep(60L);
      } catch (Exception e) {
        System.out.println("sleep exception");
      }
      repaint();
    }
  }

  /**
   * Compares the boxes by their centres: x1 - x2 - (w2 - w1) / 2 is the distance between the
   * centres, and overlap means it is strictly less than half the summed widths; heights are tested
   * the same way. With boxes at x 0 and 9, both 10 wide, the test gives 9 < 10, a hit. At x 10
   * they only touch, giving 10 < 10, so no hit.
   */
  public boolean hitTest(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
    return (Math.abs(x1 - x2 - ((w2 - w1) / 2)) < ((w1 + w2) / 2)) && (Math.abs(y1 - y2 - ((h2 - h1) / 2)) < ((h1 + h2) / 2));
  }

  /**
   * Ages, moves and collects pickups. For its first 200 ticks a pickup bounces inside the play
   * area (x from 0 to the width minus its own width, y from 25 to the height minus 38). After that
   * it stops bouncing, and its slot is freed once it is wholly off screen. Collection uses the
   * player box grown by 2 px and is skipped while the player is dead or the game is over.
   */
  public void updatePickups() {
    for (int i = 0; i < 5; i++) {
      if (this.pickups[i][0] == 1) {
        this.pickups[i][4] += 1;
        this.pickups[i][5] += this.pickups[i][2];
        this.pickups[i][6] += this.pickups[i][3];
        if (this.pickups[i][4] < 200) {
          // The velocity is flipped after the move, so a pickup may stand up to one step outside
          // the range for a tick before heading back.
          if ((this.pickups[i][5] < 0) || (this.pickups[i][5] > (this.screenWidth - this.pickups[i][7]))) {
            this.pickups[i][2] = (-this.pickups[i][2]);
          }
          if ((this.pickups[i][6] < 25) || (this.pickups[i][6] > (this.screenHeight - 38))) {
            this.pickups[i][3] = (-this.pickups[i][3]);
          }
        } else {
          if ((this.pickups[i][5] < -this.pickups[i][7]) || (this.pickups[i][5] > this.screenWidth)) {
            this.pickups[i][0] = 0;
          }
          if ((this.pickups[i][6] < -this.pickups[i][8]) || (this.pickups[i][6] > this.screenHeight)) {
            this.pickups[i][0] = 0;
          }
        }
        if ((this.playerDead) || (this.gameOver) || (!hitTest(this.pickups[i][5], this.pickups[i][6], this.pickups[i][7], this.pickups[i][8], this.playerX, this.playerY, this.playerWidth + 2, this.playerHeight + 2))) {
          continue;
        }
        // Pickups of types 1 and 2 raise weaponLevel when they match the current weaponType;
        // otherwise they switch to that type at the current level. A matching pickup at level 3
        // gives 500 points and a popup instead. Type 3 adds a bomb up to 5 and type 4 gives a
        // shield; an extra bomb or shield turns into 500 points.
        switch (this.pickups[i][1]) {
          case 1:
            if (this.weaponType == 1) {
              this.weaponLevel += 1;
              if (this.weaponLevel > 3) {
                this.score += 500;
                // The popup is placed 40 px above the pickup because drawScorePopups adds its
                // remaining ticks (30 down to 1) to y, so the text starts 10 px above the pickup
                // and rises.
                addScorePopup(this.pickups[i][5] + 5, this.pickups[i][6] - 40);
                this.weaponLevel = 3;
              }
              this.pickups[i][0] = 0;
            } else {
              this.weaponType = 1;
              this.pickups[i][0] = 0;
            }
            break;
          case 2:
            if (this.weaponType == 2) {
              this.weaponLevel += 1;
              if (this.weaponLevel > 3) {
                this.score += 500;
                addScorePopup(this.pickups[i][5] + 5, this.pickups[i][6] - 40);
                this.weaponLevel = 3;
              }
              this.pickups[i][0] = 0;
            } else {
              this.weaponType = 2;
              this.pickups[i][0] = 0;
            }
            break;
          case 3:
            this.bombs += 1;
            if (this.bombs > 5) {
              this.bombs = 5;
              this.score += 500;
              addScorePopup(this.pickups[i][5] + 5, this.pickups[i][6] - 40);
            }
            this.pickups[i][0] = 0;
            break;
          case 4:
            if (!this.shield) {
              this.shield = true;
            } else {
              this.score += 500;
              addScorePopup(this.pickups[i][5] + 5, this.pickups[i][6] - 40);
            }
            this.pickups[i][0] = 0;
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Runs one tick of player control: move by the held keys, clamp to the play area, fire the
   * normal pattern, build or drain the charge, and fire the charged volley. drawGame calls it only
   * while the player is alive, the game is not over and the boss explosion has at least 21 ticks
   * left.
   */
  public void updatePlayer() {
    if (this.upPressed) {
      if (!(this.leftPressed || this.rightPressed)) {
        this.playerY -= this.playerSpeed;
      } else {
        this.playerY = (this.playerY - this.playerSpeed + 2);
      }
      // The vertical range is 23 to height - 23 - playerHeight, which is 23 to 172 with the 13 px
      // plane. This keeps the plane between the top and bottom HUD bands.
      if (this.playerY < 23) {
        this.playerY = 23;
      }
    } else if (this.downPressed) {
      if (!(this.leftPressed || this.rightPressed)) {
        this.playerY += this.playerSpeed;
      } else {
        this.playerY = (this.playerY + this.playerSpeed - 2);
      }
      if (this.playerY > this.screenHeight - 23 - this.playerHeight) {
        this.playerY = (this.screenHeight - 23 - this.playerHeight);
      }
    }
    // Up is tested before down and left before right, and each axis takes only one direction, so
    // holding up and down together moves only up.
    if (this.leftPressed) {
      if (!(this.upPressed || this.downPressed)) {
        this.playerX -= this.playerSpeed;
      } else {
        this.playerX = (this.playerX - this.playerSpeed + 2);
      }
      if (this.playerX < 0) {
        this.playerX = 0;
      }
    } else if (this.rightPressed) {
      if (!(this.upPressed || this.downPressed)) {
        this.playerX += this.playerSpeed;
      } else {
        this.playerX = (this.playerX + this.playerSpeed - 2);
      }
      // The right limit is width - playerWidth, which is 142 with the 34 px plane.
      if (this.playerX > this.screenWidth - this.playerWidth) {
        this.playerX = (this.screenWidth - this.playerWidth);
      }
    }
    // Normal fire is held back while the charge key is held or any charge remains, so building or
    // spending a charge replaces the normal pattern.
    if (((this.firePressed) || (this.autoFire)) && (!this.chargePressed) && (this.charge <= 0)) {
      // Weapon type 1: level 1 fires one 15-damage shot at speed 14 every 3 ticks, and level 2 the
      // same shot at speed 18 every 2 ticks. Level 3 adds two 12-damage shots angled 3 px up and
      // down per tick.
      if (this.weaponType == 1) {
        switch (this.weaponLevel) {
          case 1:
            if (this.fireCooldown == 0) {
              // Cooldown trace at level 1: the shot fires at 0, the cooldown is set to 3 and
              // decremented to 2 in the same tick, then reaches 1 and 0 on the next two ticks, so
              // a shot leaves every third tick.
              spawnPlayerShot(1, 14, 0, this.playerX + this.playerWidth - 5, this.playerY - 1, 15);
              this.fireCooldown = 3;
            }
            this.fireCooldown -= 1;
            break;
          case 2:
            if (this.fireCooldown == 0) {
              spawnPlayerShot(1, 18, 0, this.playerX + this.playerWidth - 5, this.playerY - 1, 15);
              this.fireCooldown = 2;
            }
            this.fireCooldown -= 1;
            break;
          case 3:
            if (this.fireCooldown == 0) {
              spawnPlayerShot(1, 18, 0, this.playerX + this.playerWidth - 5, this.playerY - 1, 15);
              spawnPlayerShot(2, 18, -3, this.playerX + this.playerWidth - 5, this.playerY - 15, 12);
              spawnPlayerShot(3, 18, 3, this.playerX + this.playerWidth - 5, this.playerY + 17, 12);
              this.fireCooldown = 2;
            }
            this.fireCooldown -= 1;
            break;
          default:
            break;
        }
      } else {
        // Weapon type 2 keeps the same cadence but fires the larger type-4 shot. At level 3 it
        // adds two thin straight shots above and below the main one instead of angled ones.
        switch (this.weaponLevel) {
          case 1:
            if (this.fireCooldown == 0) {
              spawnPlayerShot(4, 14, 0, this.playerX + this.playerWidth - 5, this.playerY - 4, 15);
              this.fireCooldown = 3;
            }
            this.fireCooldown -= 1;
            break;
          case 2:
            if (this.fireCooldown == 0) {
              spawnPlayerShot(4, 18, 0, this.playerX + this.playerWidth - 5, this.playerY - 4, 15);
              this.fireCooldown = 2;
            }
            this.fireCooldown -= 1;
            break;
          case 3:
            if (this.fireCooldown == 0) {
              spawnPlayerShot(4, 18, 0, this.playerX + this.playerWidth - 5, this.playerY - 4, 15);
              spawnPlayerShot(5, 18, 0, this.playerX + this.playerWidth - 5, this.playerY - 9, 12);
              spawnPlayerShot(5, 18, 0, this.playerX + this.playerWidth - 5, this.playerY + 18, 12);
              this.fireCooldown = 2;
            }
            this.fireCooldown -= 1;
            break;
          default:
            break;
        }
      }
    }
    // While the charge key is held, charge starts growing once chargeHoldTicks passes 2: by 3 per
    // tick at levels 1 and 2 and by 4 at level 3, capped at 102. At 3 per tick the cap takes 34
    // gains (34 * 3 = 102), reached 37 ticks after the press. At 4 per tick the 26th gain reaches
    // 104 and is clamped.
    if (this.chargePressed) {
      if (this.chargeHoldTicks > 2) {
        if (this.weaponLevel == 1) {
          this.charge += 3;
        } else if (this.weaponLevel == 2) {
          this.charge += 3;
        } else if (this.weaponLevel == 3) {
          this.charge += 4;
        }
        if (this.charge > 102) {
          this.charge = 102;
        }
      }
      this.chargeHoldTicks += 1;
    } else if (this.charge > 0) {
      if (!this.chargeFiring) {
        this.charge -= 10;
      } else {
        this.charge -= 2;
        if (this.charge < 1) {
          this.chargeFiring = false;
        }
      }
    }
    // The charged volley fires three 20-damage shots every 2 ticks: one angled 5 px up per tick,
    // one straight and one angled down.
    if (this.chargeFiring) {
      if (this.chargeShotCooldown == 0) {
        spawnPlayerShot(7, 18, -5, this.playerX + this.playerWidth / 2, this.playerY - 14, 20);
        spawnPlayerShot(6, 18, 0, this.playerX + this.playerWidth - 5, this.playerY - 4, 20);
        spawnPlayerShot(8, 18, 5, this.playerX + this.playerWidth / 2, this.playerY + 7, 20);
        this.chargeShotCooldown = 2;
      }
      this.chargeShotCooldown -= 1;
    }
  }

  /**
   * Moves each live player shot and resolves its first hit. A shot is tested against enemies in
   * slot order until it is used up, then against the boss. It is then culled past the right edge
   * or outside the band between the top HUD and 22 px above the bottom. Every hit scores 1 point;
   * kills add the per-type bonus and may release a pickup.
   */
  public void updatePlayerShots() {
    for (int i = 0; i < 24; i++) {
      if (this.playerShots[i][0] != 1) {
        continue;
      }
      this.playerShots[i][4] += this.playerShots[i][2];
      this.playerShots[i][5] += this.playerShots[i][3];
      for (int j = 0; (j < 10) && (this.playerShots[i][0] == 1); j++) {
        if (this.enemies[j][0] <= 0) {
          continue;
        }
        this.hitX = this.enemies[j][6];
        this.hitY = this.enemies[j][7];
        // For enemy types above 4, the hit box starts 8 px to the right of where the sprite is
        // drawn.
        if (this.enemies[j][1] > 4) {
          this.hitX += 8;
        }
        if (!hitTest(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7], this.hitX, this.hitY, this.enemies[j][8], this.enemies[j][9])) {
          continue;
        }
        this.playerShots[i][0] = 0;
        this.score += 1;
        // Hit points can go negative, and every check treats 0 or below as dead, so overkill does
        // no harm. A type-1 enemy with 25 hit points takes two 15-damage shots.
        this.enemies[j][0] -= this.playerShots[i][10];
        if (this.enemies[j][0] >= 1) {
          continue;
        }
        spawnExplosion(this.enemies[j][1], this.enemies[j][6], this.enemies[j][7]);
        // Only enemies spawned with a drop type count toward dropCounter.
        if (this.enemies[j][12] > 0) {
          this.dropCounter -= 1;
          if (this.dropCounter == 0) {
            // The pickup position is kept on screen. An x below 0 becomes 1, an x within 22 px of
            // the right edge becomes width - 23 (an enemy at 160 gives 153), and a y below 0
            // becomes 1.
            int x = this.enemies[j][6];
            int y = this.enemies[j][7];
            if (x < 0) {
              x = 1;
            } else if (this.screenWidth - x < 22) {
              x = this.screenWidth - 23;
            }
            if (y < 0) {
              y = 1;
            }
            spawnPickup(this.enemies[j][12], x, y);
          }
        }
        // Kill bonus by enemy type, on top of the 1 point for the hit: 10 for types 1, 2 and 4, 20
        // for type 3, 40 for type 5, 80 for type 6 and 800 for type 7. updateEnemies repeats this
        // table for kills by ramming.
        switch (this.enemies[j][1]) {
          case 1:
            this.score += 10;
            break;
          case 2:
            this.score += 10;
            break;
          case 3:
            this.score += 20;
            break;
          case 4:
            this.score += 10;
            break;
          case 5:
            this.score += 40;
            break;
          case 6:
            this.score += 80;
            break;
          case 7:
            this.score += 800;
            break;
          default:
            break;
        }
      }
      // The boss box starts 12 px into the sprite, or 40 px in stage 3, and is 22 px narrower than
      // bossWidth. A shot that already hit an enemy this tick is skipped.
      if ((this.bossHealth > 0) && (this.playerShots[i][0] == 1)) {
        if (this.stage == 3) {
          this.hitX = 40;
        } else {
          this.hitX = 12;
        }
        if (hitTest(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7], this.bossX + this.hitX, this.bossY, this.bossWidth - 22, this.bossHeight)) {
          this.playerShots[i][0] = 0;
          this.score += 1;
          this.bossHealth -= this.playerShots[i][10];
          // The killing hit clears all boss and enemy shots, adds 2000 points and starts the
          // 42-tick explosion. bossHealth stays below 1, so the boss is no longer updated or drawn
          // from the next tick on.
          if (this.bossHealth < 1) {
            for (int j = 0; j < 15; j++) {
              if (this.bossShots[j][0] == 1) {
                this.bossShots[j][0] = 0;
              }
            }
            for (int j = 0; j < 15; j++) {
              if (this.enemyShots[j][0] == 1) {
                this.enemyShots[j][0] = 0;
              }
            }
            this.score += 2000;
            this.bossExploding = true;
            this.bossExplosionTimer = 42;
          }
        }
      }
      if (this.playerShots[i][4] > this.screenWidth) {
        this.playerShots[i][0] = 0;
      }
      if (this.playerShots[i][5] < 17 - this.playerShots[i][7]) {
        this.playerShots[i][0] = 0;
      } else if (this.playerShots[i][5] > this.screenHeight - 22) {
        this.playerShots[i][0] = 0;
      }
    }
  }

  /**
   * Fills the first free slot of the 24 and sets the box size by type. With every slot busy the
   * shot is silently lost, which caps how many player shots can be on screen. Columns 8 and 9
   * store the half sizes.
   */
  public void spawnPlayerShot(int type, int dx, int dy, int x, int y, int damage) {
    for (int i = 0; i < 24; i++) {
      if (this.playerShots[i][0] != 0) {
        continue;
      }
      this.playerShots[i][0] = 1;
      this.playerShots[i][1] = type;
      this.playerShots[i][2] = dx;
      this.playerShots[i][3] = dy;
      this.playerShots[i][4] = x;
      this.playerShots[i][5] = y;
      this.playerShots[i][10] = damage;
      switch (type) {
        case 1:
          this.playerShots[i][6] = 17;
          this.playerShots[i][7] = 15;
          break;
        case 2:
          this.playerShots[i][6] = 14;
          this.playerShots[i][7] = 10;
          break;
        case 3:
          this.playerShots[i][6] = 15;
          this.playerShots[i][7] = 10;
          break;
        case 4:
          this.playerShots[i][6] = 29;
          this.playerShots[i][7] = 22;
          break;
        case 5:
          this.playerShots[i][6] = 17;
          this.playerShots[i][7] = 3;
          break;
        case 6:
          this.playerShots[i][6] = 31;
          this.playerShots[i][7] = 21;
          break;
        case 7:
          this.playerShots[i][6] = 30;
          this.playerShots[i][7] = 21;
          break;
        case 8:
          this.playerShots[i][6] = 30;
          this.playerShots[i][7] = 21;
          break;
        default:
          break;
      }
      this.playerShots[i][8] = (this.playerShots[i][6] / 2);
      this.playerShots[i][9] = (this.playerShots[i][7] / 2);
      break;
    }
  }

  /**
   * Advances the stage clock and runs the current stage's script. Past 3000 the clock jumps back
   * to 1801, so it never again reaches 1800, the value that starts the boss; for example, tick
   * 3001 becomes 1801.
   */
  public void updateStage() {
    this.stageTicks += 1;
    if (this.stageTicks > 3000) {
      this.stageTicks = 1801;
    }
    switch (this.stage) {
      case 1:
        scriptStage1();
        break;
      case 2:
        scriptStage2();
        break;
      case 3:
        scriptStage3();
        break;
      default:
        break;
    }
  }

  /**
   * Stage 3 script. Until tick 1650 it adds a random type 5 or 6 every 150 ticks (at remainder
   * 60), with a 1 in 5 chance of a drop, and a type 7 every 200 ticks (at remainder 40), with a
   * drop half the time. The fixed waves come from the switch below.
   */
  public void scriptStage3() {
    if (this.stageTicks < 1650) {
      if (this.stageTicks % 150 == 60) {
        this.spawnX = this.screenWidth;
        this.spawnType = randomInt(5, 7);
        this.spawnDrop = 0;
        if (this.spawnType == 5) {
          this.spawnY = randomInt(40, 110);
          if (randomInt(0, 5) == 4) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 6) {
          this.spawnY = randomInt(40, 110);
          if (randomInt(0, 5) == 2) {
            this.spawnDrop = randomInt(1, 4);
          }
        }
        // A non-zero drop sets dropCounter to 1, so this one enemy releases its pickup when
        // killed; this replaces any countdown a fixed wave had left.
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
      if (this.stageTicks % 200 == 40) {
        this.spawnType = 7;
        this.spawnX = this.screenWidth;
        this.spawnY = randomInt(30, 146);
        this.spawnDrop = 0;
        if (randomInt(0, 2) == 1) {
          this.spawnDrop = randomInt(1, 4);
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
    }
    // Fixed waves by exact tick. Waves that share one drop countdown set dropCounter on their
    // first spawn, for example 5 at tick 160 for the five planes spawned 4 ticks apart.
    switch (this.stageTicks) {
      case 6:
        spawnEnemy(1, 1, this.screenWidth, 20, 0);
        break;
      case 15:
        spawnEnemy(1, 1, this.screenWidth, 40, 0);
        break;
      case 24:
        spawnEnemy(1, 1, this.screenWidth, 60, 0);
        break;
      case 66:
        spawnEnemy(1, 1, this.screenWidth, 80, 0);
        break;
      case 75:
        spawnEnemy(1, 1, this.screenWidth, 100, 0);
        break;
      case 84:
        spawnEnemy(1, 1, this.screenWidth, 120, 0);
        break;
      case 93:
        spawnEnemy(1, 1, this.screenWidth, 140, 0);
        break;
      case 102:
        spawnEnemy(1, 1, this.screenWidth, 160, 0);
        break;
      case 122:
        spawnEnemy(3, 1, this.screenWidth - 30, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 50, 186, 0);
        break;
      case 132:
        spawnEnemy(3, 1, this.screenWidth - 30, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 50, 186, 0);
        break;
      case 142:
        spawnEnemy(3, 1, this.screenWidth - 30, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 50, 186, 0);
        break;
      case 160:
        spawnEnemy(4, 1, this.screenWidth - 35, 17, 1);
        this.dropCounter = 5;
        break;
      case 164:
        spawnEnemy(4, 1, this.screenWidth - 35, 17, 1);
        break;
      case 168:
        spawnEnemy(4, 1, this.screenWidth - 35, 17, 1);
        break;
      case 172:
        spawnEnemy(4, 1, this.screenWidth - 35, 17, 1);
        break;
      case 176:
        spawnEnemy(4, 1, this.screenWidth - 35, 17, 1);
        break;
      case 190:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 200:
        spawnEnemy(5, 1, this.screenWidth, 50, 0);
        break;
      case 230:
        spawnEnemy(5, 2, this.screenWidth, 100, 0);
        break;
      case 260:
        spawnEnemy(1, 1, this.screenWidth + 10, 30, 0);
        break;
      case 265:
        spawnEnemy(1, 1, this.screenWidth, 50, 20);
        spawnEnemy(1, 1, this.screenWidth + 20, 50, 0);
        break;
      case 270:
        spawnEnemy(1, 1, this.screenWidth + 10, 70, 0);
        break;
      case 285:
        spawnEnemy(4, 2, this.screenWidth - 30, 186, 3);
        this.dropCounter = 5;
        break;
      case 291:
        spawnEnemy(4, 2, this.screenWidth - 30, 186, 3);
        break;
      case 297:
        spawnEnemy(4, 2, this.screenWidth - 30, 186, 3);
        break;
      case 303:
        spawnEnemy(4, 2, this.screenWidth - 30, 186, 3);
        break;
      case 309:
        spawnEnemy(4, 2, this.screenWidth - 30, 186, 3);
        break;
      case 324:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 329:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 1);
        this.dropCounter = 1;
        break;
      case 334:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 339:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 345:
        spawnEnemy(2, 1, this.screenWidth, 10, 0);
        break;
      case 350:
        spawnEnemy(2, 3, this.screenWidth, 100, 0);
        break;
      case 355:
        spawnEnemy(2, 1, this.screenWidth, 40, 0);
        break;
      case 360:
        spawnEnemy(2, 2, this.screenWidth, 60, 0);
        break;
      case 365:
        spawnEnemy(2, 1, this.screenWidth, 160, 0);
        break;
      case 370:
        spawnEnemy(2, 2, this.screenWidth, 12, 0);
        break;
      case 375:
        spawnEnemy(2, 1, this.screenWidth, 143, 0);
        break;
      case 380:
        spawnEnemy(2, 3, this.screenWidth, 80, 0);
        break;
      case 390:
        spawnEnemy(6, 1, this.screenWidth, 50, 3);
        this.dropCounter = 1;
        break;
      case 400:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        this.dropCounter = 5;
        break;
      case 405:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 410:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 415:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 420:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 440:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        break;
      case 445:
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 450:
        spawnEnemy(2, 1, this.screenWidth, 17, 3);
        this.dropCounter = 1;
        break;
      case 455:
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 460:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        break;
      case 465:
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 480:
        spawnEnemy(1, 1, this.screenWidth, 30, 0);
        break;
      case 490:
        spawnEnemy(1, 1, this.screenWidth, 130, 0);
        break;
      case 500:
        spawnEnemy(2, 1, this.screenWidth - 20, 17, 0);
        break;
      case 510:
        spawnEnemy(2, 2, this.screenWidth - 40, 186, 0);
        break;
      case 520:
        spawnEnemy(2, 1, this.screenWidth - 20, 17, 0);
        break;
      case 530:
        spawnEnemy(2, 2, this.screenWidth - 40, 186, 0);
        break;
      case 535:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        this.dropCounter = 5;
        break;
      case 540:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 1);
        break;
      case 545:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        break;
      case 550:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 1);
        break;
      case 555:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        break;
      case 575:
        spawnEnemy(6, 1, this.screenWidth, 40, 3);
        break;
      case 580:
        spawnEnemy(6, 2, this.screenWidth, 120, 0);
        break;
      case 590:
        spawnEnemy(1, 1, this.screenWidth, 20, 0);
        break;
      case 600:
        spawnEnemy(1, 1, this.screenWidth, 150, 0);
        break;
      case 610:
        spawnEnemy(7, 1, this.screenWidth, 64, 3);
        this.dropCounter = 1;
        break;
      case 620:
        spawnEnemy(1, 1, this.screenWidth, 10, 0);
        break;
      case 630:
        spawnEnemy(1, 1, this.screenWidth, 104, 0);
        break;
      case 640:
        spawnEnemy(7, 2, this.screenWidth, 130, 0);
        break;
      case 650:
        spawnEnemy(1, 2, this.screenWidth, 40, 0);
        break;
      case 660:
        spawnEnemy(1, 2, this.screenWidth, 70, 0);
        break;
      case 670:
        spawnEnemy(7, 2, this.screenWidth, 30, 2);
        this.dropCounter = 1;
        break;
      case 680:
        spawnEnemy(1, 2, this.screenWidth, 160, 0);
        break;
      case 690:
        spawnEnemy(1, 2, this.screenWidth, 75, 0);
        break;
      case 700:
        spawnEnemy(6, 1, this.screenWidth, 40, 3);
        spawnEnemy(6, 1, this.screenWidth, 120, 3);
        this.dropCounter = 1;
        // first pass jumps back to replay the middle waves
        if (this.loopCount == 0) {
          this.loopCount += 1;
          this.stageTicks = 100;
        }
        break;
      case 705:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        break;
      case 710:
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 715:
        spawnEnemy(1, 1, this.screenWidth, 30, 0);
        break;
      case 720:
        spawnEnemy(1, 2, this.screenWidth, 130, 1);
        this.dropCounter = 1;
        break;
      case 725:
        spawnEnemy(3, 2, this.screenWidth - 20, 17, 0);
        break;
      case 730:
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 735:
        spawnEnemy(6, 1, this.screenWidth, 30, 0);
        break;
      case 740:
        spawnEnemy(7, 1, this.screenWidth, 130, 0);
        break;
      case 745:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 0);
        break;
      case 750:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 0);
        break;
      case 755:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 0);
        break;
      case 760:
        spawnEnemy(7, 1, this.screenWidth, 50, 3);
        this.dropCounter = 4;
        break;
      case 765:
        spawnEnemy(1, 1, this.screenWidth, 50, 1);
        break;
      case 770:
        spawnEnemy(1, 1, this.screenWidth, 70, 3);
        break;
      case 775:
        spawnEnemy(1, 1, this.screenWidth, 90, 1);
        break;
      case 780:
        spawnEnemy(1, 1, this.screenWidth, 110, 2);
        break;
      case 785:
        spawnEnemy(1, 1, this.screenWidth, 130, 1);
        break;
      case 790:
        spawnEnemy(2, 2, this.screenWidth, 170, 0);
        break;
      case 795:
        spawnEnemy(2, 1, this.screenWidth, 20, 0);
        break;
      case 800:
        spawnEnemy(2, 2, this.screenWidth, 100, 0);
        break;
      case 805:
        spawnEnemy(7, 1, this.screenWidth, 50, 3);
        this.dropCounter = 1;
        break;
      case 810:
        spawnEnemy(1, 1, this.screenWidth, 20, 0);
        break;
      case 815:
        spawnEnemy(1, 1, this.screenWidth, 100, 0);
        break;
      case 820:
        spawnEnemy(1, 2, this.screenWidth, 55, 0);
        break;
      case 825:
        spawnEnemy(1, 2, this.screenWidth, 135, 0);
        break;
      case 830:
        spawnEnemy(5, 1, this.screenWidth, 80, 0);
        break;
      case 835:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 840:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 845:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 850:
        spawnEnemy(4, 1, this.screenWidth - 50, 17, 1);
        this.dropCounter = 3;
        break;
      case 855:
        spawnEnemy(4, 1, this.screenWidth - 50, 17, 1);
        break;
      case 860:
        spawnEnemy(4, 1, this.screenWidth - 50, 17, 1);
        break;
      case 865:
        spawnEnemy(7, 1, this.screenWidth, 40, 0);
        spawnEnemy(7, 1, this.screenWidth, 140, 0);
        break;
      case 870:
        spawnEnemy(5, 1, this.screenWidth, 60, 0);
        spawnEnemy(5, 1, this.screenWidth, 90, 0);
        break;
      case 875:
        spawnEnemy(7, 1, this.screenWidth, 60, 0);
        spawnEnemy(7, 1, this.screenWidth, 80, 0);
        break;
      case 877:
        spawnEnemy(6, 1, this.screenWidth, 100, 3);
        this.dropCounter = 3;
        break;
      case 880:
        spawnEnemy(3, 1, this.screenWidth - 40, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 890:
        spawnEnemy(3, 1, this.screenWidth - 60, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 40, 186, 0);
        break;
      case 895:
        spawnEnemy(3, 1, this.screenWidth - 40, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 900:
        spawnEnemy(1, 1, this.screenWidth, 20, 2);
        this.dropCounter = 5;
        break;
      case 905:
        spawnEnemy(1, 1, this.screenWidth, 160, 3);
        break;
      case 910:
        spawnEnemy(1, 1, this.screenWidth, 135, 2);
        break;
      case 915:
        spawnEnemy(1, 1, this.screenWidth, 45, 3);
        break;
      case 920:
        spawnEnemy(1, 1, this.screenWidth, 70, 2);
        break;
      case 925:
        spawnEnemy(1, 1, this.screenWidth, 110, 0);
        break;
      case 930:
        spawnEnemy(1, 1, this.screenWidth, 85, 0);
        break;
      case 935:
        spawnEnemy(1, 1, this.screenWidth, 95, 0);
        break;
      case 940:
        spawnEnemy(5, 1, this.screenWidth, 20, 3);
        this.dropCounter = 1;
        break;
      case 945:
        spawnEnemy(2, 1, this.screenWidth, 25, 0);
        break;
      case 950:
        spawnEnemy(2, 1, this.screenWidth, 25, 0);
        break;
      case 955:
        spawnEnemy(2, 1, this.screenWidth, 25, 0);
        break;
      case 960:
        spawnEnemy(5, 1, this.screenWidth, 40, 0);
        break;
      case 965:
        spawnEnemy(6, 1, this.screenWidth, 80, 0);
        // With the first jump from 700 back to 100, play runs 101 to 965 and then jumps here back
        // to 700. The waves from 101 to 700 and from 701 to 965 therefore each run twice before
        // tick 970 is reached.
        if (this.loopCount == 1) {
          this.loopCount += 1;
          this.stageTicks = 700;
        }
        break;
      case 970:
        // Skips the empty stretch: the next updateStage raises 1799 to 1800 and spawns the boss.
        // Random spawns stop as well, since they need a tick below 1650.
        this.stageTicks = 1799;
        break;
      case 1800:
        // Boss entry: the boss starts at the right edge moving 5 px left per tick, and updateBoss
        // stops it at its own tick 15, 75 px in.
        this.bossHealth = 9000;
        this.bossTicks = 0;
        this.bossCycle = 0;
        this.bossLaser = false;
        this.bossDashing = false;
        this.laserTimer = 0;
        this.bossDx = -5;
        this.bossDy = 0;
        this.bossX = this.screenWidth;
        this.bossY = 50;
        break;
      default:
        break;
    }
  }

  /**
   * Stage 1 script. Before tick 1740 it spawns a random small enemy every 22 ticks (at remainder
   * 9), a random type 5 or 6 every 150 ticks and a type 7 every 240 ticks, on top of the fixed
   * waves in the switch.
   */
  public void scriptStage1() {
    if (this.stageTicks < 1740) {
      if (this.stageTicks % 22 == 9) {
        // randomInt(1, 5) gives types 1 to 4, and one time in five the type is forced to 1. Type 1
        // enters from the right edge at a random row. Types 2 to 4 pick side 1 (top) or 2 (bottom)
        // and start near the right, with a 1 in 20 chance of a drop (1 in 15 for type 4).
        this.spawnType = randomInt(1, 5);
        if (randomInt(1, 6) == 3) {
          this.spawnType = 1;
        }
        if (this.spawnType == 1) {
          this.spawnX = this.screenWidth;
          this.spawnY = randomInt(25, 166);
          this.spawnDrop = 0;
          if (randomInt(0, 20) == 11) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 2) {
          this.spawnX = randomInt(this.screenWidth - 20, this.screenWidth);
          this.spawnSide = randomInt(1, 3);
          if (this.spawnSide == 1) {
            this.spawnY = 5;
          } else {
            this.spawnY = 186;
          }
          this.spawnDrop = 0;
          if (randomInt(0, 20) == 4) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 3) {
          this.spawnX = (this.screenWidth - randomInt(20, 50));
          this.spawnSide = randomInt(1, 3);
          if (this.spawnSide == 1) {
            this.spawnY = 0;
          } else {
            this.spawnY = 186;
          }
          this.spawnDrop = 0;
          if (randomInt(0, 20) == 18) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else {
          this.spawnX = (this.screenWidth - randomInt(20, 50));
          this.spawnSide = randomInt(1, 3);
          if (this.spawnSide == 1) {
            this.spawnY = 1;
          } else {
            this.spawnY = 186;
          }
          this.spawnDrop = 0;
          if (randomInt(0, 15) == 14) {
            this.spawnDrop = randomInt(1, 4);
          }
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
      if (this.stageTicks % 150 == 60) {
        // Types 5 and 6 enter at a random row from 40 to 109, each with a 1 in 5 chance of
        // carrying a drop.
        this.spawnX = this.screenWidth;
        this.spawnType = randomInt(5, 7);
        this.spawnDrop = 0;
        if (this.spawnType == 5) {
          this.spawnY = randomInt(40, 110);
          if (randomInt(0, 5) == 4) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 6) {
          this.spawnY = randomInt(40, 110);
          if (randomInt(0, 5) == 2) {
            this.spawnDrop = randomInt(1, 4);
          }
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
      if (this.stageTicks % 240 == 40) {
        // A type 7 enters at a row from 30 to 145 and carries a drop half the time.
        this.spawnType = 7;
        this.spawnX = this.screenWidth;
        this.spawnY = randomInt(30, 146);
        this.spawnDrop = 0;
        if (randomInt(0, 2) == 1) {
          this.spawnDrop = randomInt(1, 4);
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
    }
    switch (this.stageTicks) {
      case 40:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        this.dropCounter = 5;
        break;
      case 45:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 50:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 55:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 60:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 90:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 136:
        spawnEnemy(1, 1, this.screenWidth, 20, 0);
        break;
      case 145:
        spawnEnemy(1, 1, this.screenWidth, 40, 0);
        break;
      case 154:
        spawnEnemy(1, 1, this.screenWidth, 60, 0);
        break;
      case 196:
        spawnEnemy(1, 1, this.screenWidth, 80, 0);
        break;
      case 223:
        spawnEnemy(1, 1, this.screenWidth, 140, 0);
        break;
      case 232:
        spawnEnemy(1, 1, this.screenWidth, 160, 0);
        break;
      case 324:
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 329:
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 1);
        this.dropCounter = 1;
        break;
      case 334:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        break;
      case 339:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        break;
      case 535:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        this.dropCounter = 5;
        break;
      case 540:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 1);
        break;
      case 545:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        break;
      case 550:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 1);
        break;
      case 555:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        // no break: continues into the next wave
      case 700:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 900:
        spawnEnemy(5, 1, this.screenWidth, 50, 0);
        break;
      case 930:
        spawnEnemy(5, 2, this.screenWidth, 100, 0);
        break;
      case 1140:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 1);
        this.dropCounter = 5;
        break;
      case 1145:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 2);
        break;
      case 1150:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 1);
        break;
      case 1155:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 2);
        break;
      case 1160:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 1);
        break;
      case 1300:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 1500:
        spawnEnemy(6, 1, this.screenWidth, 50, 1);
        break;
      case 1640:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        this.dropCounter = 5;
        break;
      case 1645:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1650:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1655:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1660:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1800:
        // The stage 1 boss has 6000 health and enters at 3 px per tick, so it stops 45 px in at
        // its tick 15.
        this.bossHealth = 6000;
        this.bossTicks = 0;
        this.bossCycle = 0;
        this.bossLaser = false;
        this.bossDashing = false;
        this.laserTimer = 0;
        this.bossDx = -3;
        this.bossDy = 0;
        this.bossX = this.screenWidth;
        this.bossY = 50;
        break;
      default:
        break;
    }
  }

  /**
   * Stage 2 uses the same scheme as scriptStage1, with shorter random intervals (every 15, 100 and
   * 120 ticks) and a few more fixed waves; its boss has 7000 health.
   */
  public void scriptStage2() {
    if (this.stageTicks < 1740) {
      if (this.stageTicks % 15 == 9) {
        this.spawnType = randomInt(1, 5);
        if (randomInt(1, 6) == 3) {
          this.spawnType = 1;
        }
        if (this.spawnType == 1) {
          this.spawnX = this.screenWidth;
          this.spawnY = randomInt(25, 166);
          this.spawnDrop = 0;
          if (randomInt(0, 20) == 11) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 2) {
          this.spawnX = randomInt(this.screenWidth - 20, this.screenWidth);
          this.spawnSide = randomInt(1, 3);
          if (this.spawnSide == 1) {
            this.spawnY = 5;
          } else {
            this.spawnY = 186;
          }
          this.spawnDrop = 0;
          if (randomInt(0, 20) == 4) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 3) {
          this.spawnX = (this.screenWidth - randomInt(20, 50));
          this.spawnSide = randomInt(1, 3);
          if (this.spawnSide == 1) {
            this.spawnY = 0;
          } else {
            this.spawnY = 186;
          }
          this.spawnDrop = 0;
          if (randomInt(0, 20) == 18) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else {
          this.spawnX = (this.screenWidth - randomInt(20, 50));
          this.spawnSide = randomInt(1, 3);
          if (this.spawnSide == 1) {
            this.spawnY = 1;
          } else {
            this.spawnY = 186;
          }
          this.spawnDrop = 0;
          if (randomInt(0, 15) == 14) {
            this.spawnDrop = randomInt(1, 4);
          }
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
      if (this.stageTicks % 100 == 60) {
        this.spawnX = this.screenWidth;
        this.spawnType = randomInt(5, 7);
        this.spawnDrop = 0;
        if (this.spawnType == 5) {
          this.spawnY = randomInt(40, 110);
          if (randomInt(0, 5) == 4) {
            this.spawnDrop = randomInt(1, 4);
          }
        } else if (this.spawnType == 6) {
          this.spawnY = randomInt(40, 110);
          if (randomInt(0, 5) == 2) {
            this.spawnDrop = randomInt(1, 4);
          }
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
      if (this.stageTicks % 120 == 40) {
        this.spawnType = 7;
        this.spawnX = this.screenWidth;
        this.spawnY = randomInt(30, 146);
        this.spawnDrop = 0;
        if (randomInt(0, 2) == 1) {
          this.spawnDrop = randomInt(1, 4);
        }
        spawnEnemy(this.spawnType, this.spawnSide, this.spawnX, this.spawnY, this.spawnDrop);
        if (this.spawnDrop != 0) {
          this.dropCounter = 1;
        }
      }
    }
    switch (this.stageTicks) {
      case 40:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        this.dropCounter = 5;
        break;
      case 45:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 50:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 55:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 60:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 1);
        break;
      case 90:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 136:
        spawnEnemy(1, 1, this.screenWidth, 20, 0);
        break;
      case 145:
        spawnEnemy(1, 1, this.screenWidth, 40, 0);
        break;
      case 154:
        spawnEnemy(1, 1, this.screenWidth, 60, 0);
        break;
      case 196:
        spawnEnemy(1, 1, this.screenWidth, 80, 0);
        break;
      case 205:
        spawnEnemy(1, 1, this.screenWidth, 100, 0);
        break;
      case 214:
        spawnEnemy(1, 1, this.screenWidth, 120, 0);
        break;
      case 223:
        spawnEnemy(1, 1, this.screenWidth, 140, 0);
        break;
      case 232:
        spawnEnemy(1, 1, this.screenWidth, 160, 0);
        break;
      case 324:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 329:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 1);
        this.dropCounter = 1;
        break;
      case 334:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 339:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 535:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        this.dropCounter = 5;
        break;
      case 540:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 1);
        break;
      case 545:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        break;
      case 550:
        spawnEnemy(4, 2, this.screenWidth - 60, 186, 1);
        break;
      case 555:
        spawnEnemy(4, 1, this.screenWidth - 60, 17, 2);
        // no break: continues into the next wave
      case 700:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 790:
        spawnEnemy(2, 1, this.screenWidth, 17, 0);
        spawnEnemy(2, 2, this.screenWidth, 186, 0);
        break;
      case 900:
        spawnEnemy(5, 1, this.screenWidth, 50, 0);
        break;
      case 930:
        spawnEnemy(5, 2, this.screenWidth, 100, 0);
        break;
      case 1140:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 1);
        this.dropCounter = 5;
        break;
      case 1145:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 2);
        break;
      case 1150:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 1);
        break;
      case 1155:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 2);
        break;
      case 1160:
        spawnEnemy(4, 1, this.screenWidth - 40, 1, 1);
        break;
      case 1300:
        spawnEnemy(3, 1, this.screenWidth - 20, 17, 0);
        spawnEnemy(3, 2, this.screenWidth - 60, 186, 0);
        break;
      case 1500:
        spawnEnemy(6, 1, this.screenWidth, 50, 1);
        break;
      case 1640:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        this.dropCounter = 5;
        break;
      case 1645:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1650:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1655:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1660:
        spawnEnemy(4, 2, this.screenWidth - 40, 186, 2);
        break;
      case 1800:
        this.bossHealth = 7000;
        this.bossTicks = 0;
        this.bossCycle = 0;
        this.bossLaser = false;
        this.bossDashing = false;
        this.laserTimer = 0;
        this.bossDx = -3;
        this.bossDy = 0;
        this.bossX = this.screenWidth;
        this.bossY = 50;
        break;
      default:
        break;
    }
  }

  /**
   * Fills the first slot whose hit points are below 1; with all 10 slots busy the spawn is lost.
   * Column 0 gets the hit points, which double as the active flag, so a type outside 1 to 7 leaves
   * it below 1 and nothing appears. For the vertical movers (types 2 to 4), side 1 moves down from
   * the top and any other side moves up from the bottom.
   */
  public void spawnEnemy(int type, int side, int x, int y, int drop) {
    for (int i = 0; i < 10; i++) {
      if (this.enemies[i][0] >= 1) {
        continue;
      }
      this.enemies[i][1] = type;
      this.enemies[i][2] = side;
      this.enemies[i][5] = 0;
      this.enemies[i][6] = x;
      this.enemies[i][7] = y;
      this.enemies[i][12] = drop;
      // Type 1 flies straight left, faster in later stages: 3, 4, then 5 px per tick.
      if (type == 1) {
        this.enemies[i][0] = 25;
        this.enemies[i][4] = 0;
        if (this.stage == 1) {
          this.enemies[i][3] = -3;
        } else if (this.stage == 2) {
          this.enemies[i][3] = -4;
        } else {
          this.enemies[i][3] = -5;
        }
        this.enemies[i][8] = 33;
        this.enemies[i][9] = 14;
        this.enemies[i][10] = 16;
        this.enemies[i][11] = 7;
      } else if (type == 2) {
        this.enemies[i][0] = 20;
        if (side == 1) {
          this.enemies[i][3] = -6;
          this.enemies[i][4] = 6;
        } else {
          this.enemies[i][3] = -6;
          this.enemies[i][4] = -6;
        }
        this.enemies[i][8] = 13;
        this.enemies[i][9] = 12;
        this.enemies[i][10] = 6;
        this.enemies[i][11] = 6;
      } else if (type == 3) {
        this.enemies[i][0] = 20;
        if (side == 1) {
          this.enemies[i][4] = 6;
        } else {
          this.enemies[i][4] = -6;
        }
        this.enemies[i][3] = 0;
        this.enemies[i][8] = 17;
        this.enemies[i][9] = 17;
        this.enemies[i][10] = 8;
        this.enemies[i][11] = 8;
      } else if (type == 4) {
        // Type 4 starts moving only vertically; updateEnemies turns it around at age 20 and starts
        // its leftward drift.
        this.enemies[i][3] = 0;
        this.enemies[i][0] = 10;
        this.enemies[i][3] = 0;
        if (side == 1) {
          this.enemies[i][4] = 5;
        } else {
          this.enemies[i][4] = -5;
        }
        this.enemies[i][8] = 16;
        this.enemies[i][9] = 16;
        this.enemies[i][10] = 8;
        this.enemies[i][11] = 8;
      } else if (type == 5) {
        // Type 5 has 200 hit points, or 300 in stage 3.
        this.enemies[i][0] = 200;
        if (this.stage == 3) {
          this.enemies[i][0] = 300;
        }
        this.enemies[i][3] = -6;
        this.enemies[i][4] = 0;
        this.enemies[i][8] = 20;
        this.enemies[i][9] = 20;
        this.enemies[i][10] = 10;
        this.enemies[i][11] = 10;
      } else if (type == 6) {
        this.enemies[i][0] = 400;
        // Of the three speed writes only the last takes effect: 7 px per tick to the left.
        this.enemies[i][3] = -5;
        this.enemies[i][3] = -6;
        this.enemies[i][3] = -7;
        this.enemies[i][4] = 0;
        this.enemies[i][8] = 22;
        this.enemies[i][9] = 20;
        this.enemies[i][10] = 11;
        this.enemies[i][11] = 10;
      } else if (type == 7) {
        // Type 7's hit points scale with the stage: 100, 140, then 180.
        if (this.stage == 1) {
          this.enemies[i][0] = 100;
        } else if (this.stage == 2) {
          this.enemies[i][0] = 140;
        } else {
          this.enemies[i][0] = 180;
        }
        this.enemies[i][3] = -4;
        this.enemies[i][4] = 5;
        this.enemies[i][8] = 33;
        this.enemies[i][9] = 20;
        this.enemies[i][10] = 16;
        this.enemies[i][11] = 10;
      }
      break;
    }
  }

  /**
   * Starts an explosion in the first free slot of 11, or none if all are busy. Types 1 to 7 (enemy
   * types, or 1 for a hit spark) last 6 frames and types 8 and up last 8. Type 9 is the player's
   * death and triggers the respawn in drawExplosions.
   */
  public void spawnExplosion(int type, int x, int y) {
    for (int i = 0; i < 11; i++) {
      if (this.explosions[i][0] != 0) {
        continue;
      }
      this.explosions[i][0] = 1;
      this.explosions[i][1] = type;
      this.explosions[i][3] = x;
      this.explosions[i][4] = y;
      if (type < 8) {
        this.explosions[i][2] = 6;
      } else if (type > 7) {
        this.explosions[i][2] = 8;
      } else {
        this.explosions[i][2] = 6;
      }
      break;
    }
  }

  /**
   * Puts a pickup in the first free slot of 5, or loses it if all are busy. It starts moving 3 px
   * right and 4 px up per tick, and updatePickups then bounces it. Types below 4 get a 10 by 8
   * box, others 8 by 10.
   */
  public void spawnPickup(int type, int x, int y) {
    for (int i = 0; i < 5; i++) {
      if (this.pickups[i][0] != 0) {
        continue;
      }
      this.pickups[i][0] = 1;
      this.pickups[i][1] = type;
      this.pickups[i][2] = 3;
      this.pickups[i][3] = -4;
      this.pickups[i][4] = 0;
      this.pickups[i][5] = x;
      this.pickups[i][6] = y;
      if (this.pickups[i][1] < 3) {
        this.pickups[i][7] = 10;
        this.pickups[i][8] = 8;
      } else if (this.pickups[i][1] < 4) {
        this.pickups[i][7] = 10;
        this.pickups[i][8] = 8;
      } else {
        this.pickups[i][7] = 8;
        this.pickups[i][8] = 10;
      }
      break;
    }
  }

  /**
   * For each live enemy, each tick: age it, move it, run its type's steering and firing, cull it
   * once it is outside the screen, then resolve a ram against the player. Later stages raise the
   * fire odds and shorten the intervals.
   */
  public void updateEnemies() {
    for (int i = 0; i < 10; i++) {
      if (this.enemies[i][0] <= 0) {
        continue;
      }
      this.enemies[i][5] += 1;
      this.enemies[i][6] += this.enemies[i][3];
      this.enemies[i][7] += this.enemies[i][4];
      switch (this.enemies[i][1]) {
        case 1:
          if (this.stage == 1) {
            // Type 1 has a single chance to fire, at age 10: 1 in 4 in stage 1, 1 in 3 in stage 2,
            // and 1 in 2 after that (randomInt(0, n) yields 0 to n - 1).
            if ((this.enemies[i][5] == 10) && (randomInt(0, 4) == 3)) {
              spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
            }
          } else if (this.stage == 2) {
            if ((this.enemies[i][5] == 10) && (randomInt(0, 3) == 2)) {
              spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
            }
          } else if ((this.enemies[i][5] == 10) && (randomInt(0, 2) == 1)) {
            spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
          }
          break;
        case 2:
          // Type 2 reverses its vertical motion at age 20, tracing a V, and rolls to fire at ages
          // 8, 28, 48 and so on. In stage 3 it always fires the aimed type-4 shot.
          if (this.enemies[i][5] == 20) {
            this.enemies[i][4] = (-this.enemies[i][4]);
          }
          if (this.enemies[i][5] % 20 == 8) {
            if (this.stage == 1) {
              if (randomInt(0, 3) == 1) {
                spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
              }
            } else if (this.stage == 2) {
              if (randomInt(0, 2) == 1) {
                spawnEnemyShot(2, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
              }
            } else if (this.stage == 3) {
              spawnEnemyShot(4, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
            }
          }
          break;
        case 3:
          // Type 3 rolls to fire at ages 11, 31, 51 and so on, with the same stage odds as type 2.
          if (this.enemies[i][5] % 20 == 11) {
            if (this.stage == 1) {
              if (randomInt(0, 3) == 1) {
                spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
              }
            } else if (this.stage == 2) {
              if (randomInt(0, 2) == 1) {
                spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
              }
            } else if (this.stage == 3) {
              spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
            }
          }
          break;
        case 4:
          // Type 4 turns back at age 20 and from then on drifts 2 px left per tick.
          if (this.enemies[i][5] == 20) {
            this.enemies[i][4] = (-this.enemies[i][4]);
            this.enemies[i][3] = -2;
          }
          break;
        case 5:
          // After age 8, type 5 sometimes picks a new velocity of 0 to 4 px right and down. It is
          // pushed 2 px back whenever it is left of 100 - stage * 10 (90 in stage 1), right of
          // width - 20, above 17 or below height - 38.
          if (this.enemies[i][5] > 8) {
            if (randomInt(0, 17) == 12) {
              this.enemies[i][3] = randomInt(0, 5);
              this.enemies[i][4] = randomInt(0, 5);
            }
            if (this.enemies[i][6] < 100 - this.stage * 10) {
              this.enemies[i][3] = 2;
            } else if (this.enemies[i][6] > this.screenWidth - 20) {
              this.enemies[i][3] = -2;
            }
            if (this.enemies[i][7] < 17) {
              this.enemies[i][4] = 2;
            } else if (this.enemies[i][7] > this.screenHeight - 18 - 20) {
              this.enemies[i][4] = -2;
            }
          }
          if (this.stage == 1) {
            if (randomInt(0, 35) == 7) {
              spawnEnemyShot(1, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] / 2, this.playerX, this.playerY);
            }
          } else if (this.stage == 2) {
            if (randomInt(0, 35) == 21) {
              spawnEnemyShot(2, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] / 2, this.playerX, this.playerY);
            }
          } else if ((this.stage == 3) && (randomInt(0, 35) == 3)) {
            spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] / 2, this.playerX, this.playerY);
          }
          break;
        case 6:
          // Type 6 flies in, stops at age 6, 8 or 10 depending on the stage, and then moves
          // vertically toward the centre row, flipping now and then and bouncing between y 17 and
          // 170. It fires a pair of straight shots from its top and bottom every 50, 40 or 30
          // ticks, by stage.
          if (this.stage == 1) {
            if (this.enemies[i][5] == 6) {
              this.enemies[i][3] = 0;
              if (this.enemies[i][7] < this.centerY) {
                this.enemies[i][4] = 3;
              } else {
                this.enemies[i][4] = -3;
              }
            }
          } else if (this.stage == 2) {
            if (this.enemies[i][5] == 8) {
              this.enemies[i][3] = 0;
              if (this.enemies[i][7] < this.centerY) {
                this.enemies[i][4] = 3;
              } else {
                this.enemies[i][4] = -3;
              }
            }
          } else if (this.enemies[i][5] == 10) {
            this.enemies[i][3] = 0;
            if (this.enemies[i][7] < this.centerY) {
              this.enemies[i][4] = 3;
            } else {
              this.enemies[i][4] = -3;
            }
          }
          if (this.enemies[i][5] > 6) {
            if (randomInt(0, 17) == 12) {
              this.enemies[i][4] = (-this.enemies[i][4]);
            }
            if (this.enemies[i][7] < 17) {
              this.enemies[i][4] = 3;
            } else if (this.enemies[i][7] > this.screenHeight - 18 - 20) {
              this.enemies[i][4] = -3;
            }
          }
          if (this.stage == 1) {
            if (this.enemies[i][5] % 50 == 49) {
              spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
              spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] - 4, this.playerX, this.playerY);
            }
          } else if (this.stage == 2) {
            if (this.enemies[i][5] % 40 == 39) {
              spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
              spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] - 4, this.playerX, this.playerY);
            }
          } else if ((this.stage == 3) && (this.enemies[i][5] % 30 == 29)) {
            spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7], this.playerX, this.playerY);
            spawnEnemyShot(3, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] - 4, this.playerX, this.playerY);
          }
          break;
        case 7:
          // Type 7 zigzags: its vertical speed flips every 6 ticks while it keeps moving left.
          if (this.enemies[i][5] % 6 == 5) {
            this.enemies[i][4] = (-this.enemies[i][4]);
          }
          if (this.stage == 1) {
            if (randomInt(0, 35) == 3) {
              spawnEnemyShot(4, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] / 2, this.playerX, this.playerY);
            }
          } else if (this.stage == 2) {
            if (randomInt(0, 30) == 15) {
              spawnEnemyShot(4, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] / 2, this.playerX, this.playerY);
            }
          } else if ((this.stage == 3) && (randomInt(0, 25) == 7)) {
            spawnEnemyShot(4, this.enemies[i][6], this.enemies[i][7] + this.enemies[i][9] / 2, this.playerX, this.playerY);
          }
          break;
        default:
          break;
      }
      // Culling comes after the move, which lets the vertical movers spawned at y 186 survive. The
      // bottom limit is height - 25 = 183, and their first step of 5 or 6 px up brings them to 181
      // or 180.
      if ((this.enemies[i][6] < -this.enemies[i][8]) || (this.enemies[i][6] > this.screenWidth + this.enemies[i][8])) {
        this.enemies[i][0] = 0;
      }
      if ((this.enemies[i][7] < -this.enemies[i][9]) || (this.enemies[i][7] > this.screenHeight - 25)) {
        this.enemies[i][0] = 0;
      }
      // A ram is ignored while the player is dead, the game is over or the player is immune. The
      // player box is shrunk by 6 px in width and 4 px in height. Rams give no immunity, so an
      // enemy that stays overlapped hits again every tick.
      if ((this.playerDead) || (this.gameOver) || (this.invincibleTimer >= 1) || (!hitTest(this.enemies[i][6], this.enemies[i][7], this.enemies[i][8], this.enemies[i][9], this.playerX, this.playerY, this.playerWidth - 6, this.playerHeight - 4))) {
        continue;
      }
      // A ram costs the enemy 50 hit points, enough to destroy types 1 to 4 outright. The kill is
      // scored and may drop a pickup, just like a kill by a shot.
      this.enemies[i][0] -= 50;
      spawnExplosion(1, this.playerX + 13, this.playerY);
      if (this.enemies[i][0] < 1) {
        spawnExplosion(this.enemies[i][1], this.enemies[i][6], this.enemies[i][7]);
        if (this.enemies[i][12] > 0) {
          this.dropCounter -= 1;
          if (this.dropCounter == 0) {
            int x = this.enemies[i][6];
            int y = this.enemies[i][7];
            if (x < 0) {
              x = 1;
            } else if (this.screenWidth - x < 22) {
              x = this.screenWidth - 23;
            }
            if (y < 0) {
              y = 1;
            }
            spawnPickup(this.enemies[i][12], x, y);
          }
        }
        switch (this.enemies[i][1]) {
          case 1:
            this.score += 10;
            break;
          case 2:
            this.score += 10;
            break;
          case 3:
            this.score += 20;
            break;
          case 4:
            this.score += 10;
            break;
          case 5:
            this.score += 40;
            break;
          case 6:
            this.score += 80;
            break;
          case 7:
            this.score += 800;
            break;
          default:
            break;
        }
      }
      // The shield absorbs one hit completely and is then gone; without it, a ram costs 8 health.
      if (this.shield) {
        this.shield = false;
      } else {
        this.health -= 8;
      }
      // Death needs health below 0, not equal to 0. The ship leaves a weapon pickup, is parked off
      // screen at x -30, and the type-9 explosion later calls resetPlayer to respawn it.
      if (this.health < 0) {
        this.playerDead = true;
        this.bombActive = false;
        this.chargeFiring = false;
        this.charge = 0;
        spawnPickup(1, this.playerX + 5, this.playerY);
        spawnExplosion(9, this.playerX, this.playerY);
        this.lives -= 1;
        this.playerX = -30;
        // Game over clears the player's shots so none keep scoring. The same death block is
        // repeated in every place that damages the player, so any change to death handling must be
        // made in each copy.
        if (this.lives < 0) {
          this.gameOver = true;
          for (int j = 0; j < 24; j++) {
            this.playerShots[j][0] = 0;
          }
        }
      }
    }
  }

  /**
   * Fills the first free slot of 15, or loses the shot when all are busy. Types 1 to 3 fly
   * straight left with damage 7, 9 and 9 and ignore the target. Type 4 fixes a direction toward
   * the target once, at spawn, and keeps it, so it does not home.
   */
  public void spawnEnemyShot(int type, int x, int y, int targetX, int targetY) {
    for (int i = 0; i < 15; i++) {
      if (this.enemyShots[i][0] != 0) {
        continue;
      }
      this.enemyShots[i][0] = 1;
      this.enemyShots[i][1] = type;
      this.enemyShots[i][4] = x;
      this.enemyShots[i][5] = y;
      switch (type) {
        case 1:
          this.enemyShots[i][2] = -5;
          this.enemyShots[i][3] = 0;
          this.enemyShots[i][10] = 7;
          this.enemyShots[i][6] = 6;
          this.enemyShots[i][7] = 6;
          break;
        case 2:
          this.enemyShots[i][2] = -6;
          this.enemyShots[i][3] = 0;
          this.enemyShots[i][10] = 9;
          this.enemyShots[i][6] = 10;
          this.enemyShots[i][7] = 10;
          break;
        case 3:
          this.enemyShots[i][2] = -8;
          this.enemyShots[i][3] = 0;
          this.enemyShots[i][10] = 9;
          this.enemyShots[i][6] = 12;
          this.enemyShots[i][7] = 4;
          break;
        case 4:
          // aimed shot: moves toward the target's row and side
          if ((targetY < y + this.enemyShots[i][7] / 2) && (targetY + this.playerHalfHeight > y)) {
            this.enemyShots[i][3] = 0;
          } else if (y < targetY) {
            this.enemyShots[i][3] = 3;
          } else {
            this.enemyShots[i][3] = -3;
          }
          if (this.enemyShots[i][4] < targetX + this.playerHalfWidth) {
            this.enemyShots[i][2] = 7;
          } else {
            this.enemyShots[i][2] = -7;
          }
          this.enemyShots[i][10] = 12;
          this.enemyShots[i][6] = 12;
          this.enemyShots[i][7] = 6;
          break;
        default:
          break;
      }
      break;
    }
  }

  /**
   * Moves each live enemy shot, frees it outside the screen or in the HUD bands, and applies its
   * damage when it meets the player's box (6 px narrower, 4 px shorter and 3 px lower than the
   * plane). The shield does not stop shots; only immunity does.
   */
  public void updateEnemyShots() {
    for (int i = 0; i < 15; i++) {
      if (this.enemyShots[i][0] != 1) {
        continue;
      }
      this.enemyShots[i][4] += this.enemyShots[i][2];
      this.enemyShots[i][5] += this.enemyShots[i][3];
      if ((this.enemyShots[i][4] < -this.enemyShots[i][6]) || (this.enemyShots[i][4] > this.screenWidth)) {
        this.enemyShots[i][0] = 0;
      }
      if ((this.enemyShots[i][5] > this.screenHeight - 22) || (this.enemyShots[i][5] < 17 - this.enemyShots[i][7])) {
        this.enemyShots[i][0] = 0;
      }
      if ((this.playerDead) || (this.gameOver) || (this.invincibleTimer >= 1) || (!hitTest(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7], this.playerX, this.playerY + 3, this.playerWidth - 6, this.playerHeight - 4))) {
        continue;
      }
      this.enemyShots[i][0] = 0;
      this.health -= this.enemyShots[i][10];
      if (this.health < 0) {
        this.playerDead = true;
        this.bombActive = false;
        this.chargeFiring = false;
        this.charge = 0;
        spawnPickup(1, this.playerX + 5, this.playerY);
        spawnExplosion(9, this.playerX, this.playerY);
        this.lives -= 1;
        this.playerX = -30;
        if (this.lives < 0) {
          this.gameOver = true;
          for (int j = 0; j < 24; j++) {
            this.playerShots[j][0] = 0;
          }
        }
      }
    }
  }

  /**
   * One boss tick: move, bounce vertically between y 25 and height - 25 - bossHeight, apply body
   * contact damage, then run the stage's timeline on bossTicks. Ticks 1 to 20 are the entry. Each
   * timeline ends by setting bossTicks to 21, so later passes restart at 22, and bossCycle counts
   * the passes.
   */
  public void updateBoss() {
    this.bossTicks += 1;
    this.bossX += this.bossDx;
    this.bossY += this.bossDy;
    if (this.bossY < 25) {
      this.bossY = 25;
      this.bossDy = (-this.bossDy);
    } else if (this.bossY > this.screenHeight - 25 - this.bossHeight) {
      this.bossY = (this.screenHeight - 25 - this.bossHeight);
      this.bossDy = (-this.bossDy);
    }
    // Body contact costs 10 health or the shield. Like a ram it gives no immunity, so staying
    // inside the boss box costs 10 health every tick.
    if ((!this.playerDead) && (!this.gameOver) && (this.invincibleTimer < 1) && (hitTest(this.bossX, this.bossY, this.bossWidth - 16, this.bossHeight, this.playerX, this.playerY, this.playerWidth - 4, this.playerHeight - 4))) {
      spawnExplosion(1, this.playerX + 13, this.playerY);
      if (this.shield) {
        this.shield = false;
      } else {
        this.health -= 10;
      }
      if (this.health < 0) {
        this.playerDead = true;
        this.bombActive = false;
        this.chargeFiring = false;
        this.charge = 0;
        spawnPickup(1, this.playerX + 5, this.playerY);
        spawnExplosion(9, this.playerX, this.playerY);
        this.lives -= 1;
        this.playerX = -30;
        if (this.lives < 0) {
          this.gameOver = true;
          for (int i = 0; i < 24; i++) {
            this.playerShots[i][0] = 0;
          }
        }
      }
    }
    switch (this.stage) {
      case 1:
        // After the entry, each tick has a 1 in 20 chance to set a 2 px upward drift and a 1 in 20
        // chance to set a downward one; the second test wins when both succeed.
        if (this.bossTicks > 20) {
          if (randomInt(0, 20) == 11) {
            this.bossDy = -2;
          }
          if (randomInt(0, 20) == 10) {
            this.bossDy = 2;
          }
        }
        // Stage 1 timeline: a type-2 fan at 15 on entry and again at 130 and 190, paired straight
        // shots from y + 5 and y + 55 at 25, 40, 55 and from 145 to 160, type-1 spreads at 75,
        // 100, 250 and 260, and a type-3 column at 220. The optional laser and support planes fall
        // in between.
        switch (this.bossTicks) {
          case 15:
            this.bossDx = 0;
            spawnBossShot(2, this.bossX + this.bossHalfWidth - 4, this.bossY + this.bossHalfHeight);
            break;
          case 25:
            spawnEnemyShot(2, this.bossX, this.bossY + 5, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX, this.bossY + 55, this.playerX, this.playerY);
            break;
          case 40:
            spawnEnemyShot(2, this.bossX, this.bossY + 5, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX, this.bossY + 55, this.playerX, this.playerY);
            break;
          case 55:
            spawnEnemyShot(2, this.bossX, this.bossY + 5, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX, this.bossY + 55, this.playerX, this.playerY);
            break;
          case 75:
            spawnBossShot(1, this.bossX, this.bossY + 5);
            break;
          case 85:
            // The laser starts at tick 85 on passes where bossCycle % 5 is 3 and at tick 175 on
            // odd passes, so pass 3 gets both.
            if (this.bossCycle % 5 == 3) {
              this.bossLaser = true;
              this.laserTimer = 40;
            }
            break;
          case 100:
            spawnBossShot(1, this.bossX, this.bossY + 55);
            break;
          case 130:
            spawnBossShot(2, this.bossX + 20, this.bossY + 30);
            break;
          case 145:
            spawnEnemyShot(2, this.bossX, this.bossY + 5, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX, this.bossY + 55, this.playerX, this.playerY);
            break;
          case 155:
            spawnEnemyShot(2, this.bossX, this.bossY + 5, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX, this.bossY + 55, this.playerX, this.playerY);
            break;
          case 160:
            spawnEnemyShot(2, this.bossX, this.bossY + 5, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX, this.bossY + 55, this.playerX, this.playerY);
            break;
          case 175:
            if (this.bossCycle % 2 == 1) {
              this.bossLaser = true;
              this.laserTimer = 40;
            }
            break;
          case 190:
            spawnBossShot(2, this.bossX + 20, this.bossY + 30);
            break;
          case 220:
            spawnBossShot(3, this.bossX + 20, this.bossY + 30);
            break;
          case 230:
            // On every third pass (bossCycle % 3 == 1), if the player's weapon is below level 3,
            // four type-4 planes come from above at x 30 carrying drops 2, 1, 2 and 1. dropCounter
            // is set to 4, so the fourth of them killed leaves its own item.
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 2);
              this.dropCounter = 4;
            }
            break;
          case 235:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 1);
            }
            break;
          case 240:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 2);
            }
            break;
          case 245:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 1);
            }
            break;
          case 250:
            spawnBossShot(1, this.bossX, this.bossY + 55);
            break;
          case 260:
            spawnBossShot(1, this.bossX, this.bossY + 5);
            break;
          case 270:
            // Restarting at 21 skips the entry steps, including the stop at tick 15.
            this.bossTicks = 21;
            this.bossCycle += 1;
            break;
          default:
            break;
        }
        break;
      case 2:
        // In stage 2 the random drift is held during the dash.
        if ((this.bossTicks > 20) && (!this.bossDashing)) {
          if (randomInt(0, 20) == 11) {
            this.bossDy = -2;
          }
          if (randomInt(0, 20) == 10) {
            this.bossDy = 2;
          }
        }
        switch (this.bossTicks) {
          case 15:
            this.bossDx = 0;
            break;
          case 25:
            spawnBossShot(1, this.bossX + 6, this.bossY + 12);
            break;
          case 40:
            spawnBossShot(1, this.bossX + 6, this.bossY + 42);
            break;
          case 55:
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 42, this.playerX, this.playerY);
            break;
          case 75:
            spawnBossShot(2, this.bossX + 6, this.bossY + 28);
            break;
          case 85:
            if (this.bossCycle % 2 == 1) {
              spawnBossShot(4, this.bossX + 6, this.bossY + 12);
              spawnBossShot(4, this.bossX + 6, this.bossY + 28);
              spawnBossShot(4, this.bossX + 6, this.bossY + 48);
            }
            break;
          case 100:
            spawnBossShot(2, this.bossX + 26, this.bossY + 28);
            break;
          case 130:
            spawnBossShot(1, this.bossX + 26, this.bossY + 28);
            break;
          case 145:
            spawnBossShot(1, this.bossX + 6, this.bossY + 12);
            spawnBossShot(1, this.bossX + 6, this.bossY + 42);
            break;
          case 155:
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 42, this.playerX, this.playerY);
            break;
          case 160:
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 42, this.playerX, this.playerY);
            break;
          case 175:
            if (this.bossCycle % 4 == 3) {
              spawnBossShot(4, this.bossX + 6, this.bossY + 12);
              spawnBossShot(4, this.bossX + 6, this.bossY + 28);
              spawnBossShot(4, this.bossX + 6, this.bossY + 48);
              spawnBossShot(4, this.bossX + 26, this.bossY + 12);
              spawnBossShot(4, this.bossX + 26, this.bossY + 28);
              spawnBossShot(4, this.bossX + 26, this.bossY + 48);
            }
            break;
          case 190:
            spawnBossShot(4, this.bossX + 6, this.bossY + 12);
            spawnBossShot(4, this.bossX + 6, this.bossY + 42);
            break;
          case 220:
            spawnBossShot(3, this.bossX + 26, this.bossY + 28);
            break;
          case 230:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 2);
              this.dropCounter = 4;
            }
            break;
          case 235:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 1);
            }
            break;
          case 240:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 2);
            }
            break;
          case 245:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 1);
            }
            break;
          case 250:
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 42, this.playerX, this.playerY);
            break;
          case 260:
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 6, this.bossY + 42, this.playerX, this.playerY);
            break;
          case 269:
            // Dash trace: bossDx is applied at the top of each call and changed here after the
            // move. Ticks 271 to 279 move 8 + 6 + 3 + 3 + 2 * 5 = 30 px right, ticks 280 to 287
            // move 8 * 20 = 160 px left, and ticks 288 to 300 move 13 * 10 = 130 px right, which
            // brings the boss back to where it started.
            this.bossDashing = true;
            this.bossDy = 0;
            break;
          case 270:
            this.bossDx = 8;
            break;
          case 271:
            this.bossDx = 6;
            break;
          case 272:
            this.bossDx = 3;
            break;
          case 274:
            this.bossDx = 2;
            break;
          case 279:
            this.bossDx = -20;
            break;
          case 287:
            this.bossDx = 10;
            break;
          case 300:
            this.bossDx = 0;
            this.bossDashing = false;
            break;
          case 301:
            this.bossTicks = 21;
            this.bossCycle += 1;
            break;
          default:
            break;
        }
        break;
      case 3:
        // Stage 3 uses the same drift rules as stage 2 and fires its laser on even passes,
        // including the first.
        if ((this.bossTicks > 20) && (!this.bossDashing)) {
          if (randomInt(0, 20) == 11) {
            this.bossDy = -2;
          }
          if (randomInt(0, 20) == 10) {
            this.bossDy = 2;
          }
        }
        switch (this.bossTicks) {
          case 15:
            this.bossDx = 0;
            break;
          case 25:
            spawnBossShot(1, this.bossX + 42, this.bossY + 12);
            break;
          case 40:
            spawnBossShot(1, this.bossX + 42, this.bossY + 84);
            break;
          case 55:
            spawnBossShot(2, this.bossX, this.bossY + 52);
            spawnBossShot(2, this.bossX + 55, this.bossY + 46);
            break;
          case 75:
            spawnBossShot(1, this.bossX + 55, this.bossY + 46);
            break;
          case 85:
            if (this.bossCycle % 2 == 1) {
              spawnBossShot(3, this.bossX, this.bossY + 52);
              spawnBossShot(3, this.bossX + 55, this.bossY + 46);
            }
            break;
          case 100:
            spawnBossShot(4, this.bossX + 42, this.bossY + 12);
            spawnBossShot(4, this.bossX + 42, this.bossY + 84);
            break;
          case 130:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 135:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 140:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 145:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 150:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 155:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 160:
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 12, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 42, this.bossY + 84, this.playerX, this.playerY);
            break;
          case 175:
            if (this.bossCycle % 2 == 0) {
              this.bossLaser = true;
              this.laserTimer = 40;
            }
            break;
          case 190:
            spawnBossShot(4, this.bossX + 42, this.bossY + 12);
            spawnBossShot(4, this.bossX + 42, this.bossY + 84);
            break;
          case 220:
            spawnBossShot(3, this.bossX, this.bossY + 52);
            break;
          case 230:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 2);
              this.dropCounter = 4;
            }
            break;
          case 234:
            spawnEnemyShot(2, this.bossX + 40, this.bossY, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 20, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 40, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 50, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 80, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 100, this.playerX, this.playerY);
            break;
          case 235:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 1);
            }
            break;
          case 240:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 2);
            }
            break;
          case 245:
            if ((this.bossCycle % 3 == 1) && (this.weaponLevel < 3)) {
              spawnEnemy(4, 1, 30, -10, 1);
            }
            break;
          case 260:
            spawnEnemyShot(2, this.bossX + 40, this.bossY, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 20, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 40, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 50, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 80, this.playerX, this.playerY);
            spawnEnemyShot(2, this.bossX + 40, this.bossY + 100, this.playerX, this.playerY);
            break;
          case 269:
            // The stage 3 dash is cut short: after the same 30 px to the right, 4 ticks at 20 px
            // left and 4 at 10 px right leave the boss 10 px left of where the dash began.
            this.bossDashing = true;
            this.bossDy = 0;
            break;
          case 270:
            this.bossDx = 8;
            break;
          case 271:
            this.bossDx = 6;
            break;
          case 272:
            this.bossDx = 3;
            break;
          case 274:
            this.bossDx = 2;
            break;
          case 279:
            this.bossDx = -20;
            break;
          case 283:
            this.bossDx = 10;
            spawnBossShot(1, this.bossX, this.bossY + 54);
            spawnBossShot(1, this.bossX + 42, this.bossY + 84);
            spawnBossShot(1, this.bossX + 42, this.bossY + 12);
            spawnBossShot(1, this.bossX + 55, this.bossY + 46);
            break;
          case 287:
            this.bossDx = 0;
            this.bossDashing = false;
            break;
          case 290:
            this.bossTicks = 21;
            this.bossCycle += 1;
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Boss shot patterns. Type 1 puts up to 3 shots into free slots as a spread up, straight and
   * down; type 2 a fan of up to 6 fast shots; type 3 a column of up to 6 shots 10 to 30 px above
   * and below y; any other type a single homing shot. The count advances only on free slots, so
   * with too few slots the pattern is cut short from its end: 2 free slots give type 1 only its
   * upward and straight shots.
   */
  public void spawnBossShot(int type, int x, int y) {
    if (type == 1) {
      int count = 0;
      for (int i = 0; i < 15; i++) {
        if (this.bossShots[i][0] != 0) {
          continue;
        }
        count++;
        this.bossShots[i][0] = 1;
        this.bossShots[i][1] = type;
        this.bossShots[i][4] = x;
        this.bossShots[i][5] = y;
        this.bossShots[i][6] = 10;
        this.bossShots[i][7] = 6;
        this.bossShots[i][10] = 10;
        if (count == 1) {
          this.bossShots[i][2] = -3;
          this.bossShots[i][3] = -1;
        } else if (count == 2) {
          this.bossShots[i][2] = -4;
          this.bossShots[i][3] = 0;
        } else {
          this.bossShots[i][2] = -3;
          this.bossShots[i][3] = 1;
        }
        if (count == 3) {
          break;
        }
      }
    } else if (type == 2) {
      int count = 0;
      for (int i = 0; i < 15; i++) {
        if (this.bossShots[i][0] != 0) {
          continue;
        }
        count++;
        this.bossShots[i][0] = 1;
        this.bossShots[i][1] = type;
        this.bossShots[i][4] = x;
        this.bossShots[i][5] = y;
        this.bossShots[i][6] = 8;
        this.bossShots[i][7] = 3;
        this.bossShots[i][10] = 12;
        if (count == 1) {
          this.bossShots[i][2] = -8;
          this.bossShots[i][3] = -3;
        } else if (count == 2) {
          this.bossShots[i][2] = -8;
          this.bossShots[i][3] = -2;
        } else if (count == 3) {
          this.bossShots[i][2] = -8;
          this.bossShots[i][3] = -1;
        } else if (count == 4) {
          this.bossShots[i][2] = -8;
          this.bossShots[i][3] = 1;
        } else if (count == 5) {
          this.bossShots[i][2] = -8;
          this.bossShots[i][3] = 2;
        } else {
          this.bossShots[i][2] = -8;
          this.bossShots[i][3] = 3;
        }
        if (count == 6) {
          break;
        }
      }
    } else if (type == 3) {
      int count = 0;
      for (int i = 0; i < 15; i++) {
        if (this.bossShots[i][0] != 0) {
          continue;
        }
        count++;
        this.bossShots[i][0] = 1;
        this.bossShots[i][1] = type;
        // Type 3 shots drift 2 px right at first; updateBossShots switches them to 18 px left at
        // age 10, so column 9, the age, must start at 0.
        this.bossShots[i][3] = 0;
        this.bossShots[i][4] = x;
        this.bossShots[i][6] = 10;
        this.bossShots[i][7] = 6;
        this.bossShots[i][9] = 0;
        this.bossShots[i][10] = 15;
        if (count == 1) {
          this.bossShots[i][2] = 2;
          this.bossShots[i][5] = (y - 30);
        } else if (count == 2) {
          this.bossShots[i][2] = 2;
          this.bossShots[i][5] = (y - 20);
        } else if (count == 3) {
          this.bossShots[i][2] = 2;
          this.bossShots[i][5] = (y - 10);
        } else if (count == 4) {
          this.bossShots[i][2] = 2;
          this.bossShots[i][5] = (y + 10);
        } else if (count == 5) {
          this.bossShots[i][2] = 2;
          this.bossShots[i][5] = (y + 20);
        } else {
          this.bossShots[i][2] = 2;
          this.bossShots[i][5] = (y + 30);
        }
        if (count == 6) {
          break;
        }
      }
    } else {
      for (int i = 0; i < 15; i++) {
        if (this.bossShots[i][0] != 0) {
          continue;
        }
        this.bossShots[i][0] = 1;
        this.bossShots[i][1] = type;
        this.bossShots[i][2] = -5;
        this.bossShots[i][3] = 0;
        this.bossShots[i][4] = x;
        this.bossShots[i][5] = y;
        this.bossShots[i][6] = 6;
        this.bossShots[i][7] = 6;
        this.bossShots[i][9] = 0;
        this.bossShots[i][10] = 10;
        break;
      }
    }
  }

  /**
   * Ages, steers and moves boss shots, frees those outside the play area, and applies damage on
   * contact using a fixed 8 by 8 box for every type. Like enemy shots, they ignore the shield.
   */
  public void updateBossShots() {
    for (int i = 0; i < 15; i++) {
      if (this.bossShots[i][0] != 1) {
        continue;
      }
      this.bossShots[i][9] += 1;
      if ((this.bossShots[i][1] == 3) && (this.bossShots[i][9] == 10)) {
        this.bossShots[i][2] = -18;
      }
      // homing shot follows the player's row
      if (this.bossShots[i][1] == 4) {
        // The vertical speed is set in two steps: 3 px toward the row of the player's centre, then
        // 5 px instead when the shot is more than 10 px beyond the plane's top or bottom. A shot
        // at y 47 (tested at 50) chasing a player at y 100 gets 3, then 5, because 50 < 90.
        if (this.bossShots[i][5] + 3 < this.playerY + this.playerHalfHeight) {
          this.bossShots[i][3] = 3;
        } else if (this.bossShots[i][5] + 3 > this.playerY + this.playerHalfHeight) {
          this.bossShots[i][3] = -3;
        }
        if (this.bossShots[i][5] + 3 < this.playerY - 10) {
          this.bossShots[i][3] = 5;
        } else if (this.bossShots[i][5] + 3 > this.playerY + this.playerHeight + 10) {
          this.bossShots[i][3] = -5;
        }
      }
      this.bossShots[i][4] += this.bossShots[i][2];
      this.bossShots[i][5] += this.bossShots[i][3];
      if ((this.bossShots[i][4] < -this.bossShots[i][6]) || (this.bossShots[i][4] > this.screenWidth) || (this.bossShots[i][5] > this.screenHeight - 22) || (this.bossShots[i][5] < 17 - this.bossShots[i][7])) {
        this.bossShots[i][0] = 0;
      }
      if ((this.playerDead) || (this.gameOver) || (this.invincibleTimer >= 1) || (!hitTest(this.bossShots[i][4], this.bossShots[i][5], 8, 8, this.playerX, this.playerY + 3, this.playerWidth - 6, this.playerHeight - 4))) {
        continue;
      }
      this.bossShots[i][0] = 0;
      this.health -= this.bossShots[i][10];
      if (this.health < 0) {
        this.playerDead = true;
        this.bombActive = false;
        this.chargeFiring = false;
        this.charge = 0;
        spawnPickup(1, this.playerX + 5, this.playerY);
        spawnExplosion(9, this.playerX, this.playerY);
        this.lives -= 1;
        this.playerX = -30;
        if (this.lives < 0) {
          this.gameOver = true;
          for (int j = 0; j < 24; j++) {
            this.playerShots[j][0] = 0;
          }
        }
      }
    }
  }

  public void clearStatus() {
  }

  /**
   * Loads the menu images. If one fails, the error is printed and the images after it in the same
   * try are not loaded.
   */
  public void loadMenuImages() {
    try {
      this.logoImage = Image.createImage("/res/logo_0.png");
      this.menuImage = Image.createImage("/res/menu_1.png");
      this.menuItemsImage = Image.createImage("/res/menu_2.png");
    } catch (Exception e) {
      System.out.println("loadMune() error");
    }
  }

  /**
   * Loads the background, the boss and the shared sprite strips for the current stage, then sets
   * the player's size after the try, so the size is set even when loading fails. Only the stage 1
   * branch sets the boss size; drawStageClear sets it when moving to stages 2 and 3, and play from
   * the menu starts at stage 1.
   */
  public void loadStageImages() {
    try {
      if (this.stage == 1) {
        this.backgroundImage = Image.createImage("/res/bg_1.png");
        this.bossImage = Image.createImage("/res/boss_1.png");
        this.bossWidth = 57;
        this.bossHeight = 66;
        this.bossHalfWidth = (this.bossWidth / 2);
        this.bossHalfHeight = (this.bossHeight / 2);
      } else if (this.stage == 2) {
        this.backgroundImage = Image.createImage("/res/bg_2.png");
        this.bossImage = Image.createImage("/res/boss_2.png");
      } else {
        this.backgroundImage = Image.createImage("/res/bg_3.png");
        this.bossImage = Image.createImage("/res/boss_3.png");
      }
      this.frameImage = Image.createImage("/res/bg_0.png");
      this.planeImage = Image.createImage("/res/plane.png");
      this.enemyImage = Image.createImage("/res/enemy.png");
      this.bulletImage = Image.createImage("/res/bullet.png");
      this.crashImage = Image.createImage("/res/crash.png");
      this.numberImage = Image.createImage("/res/number.png");
      this.itemImage = Image.createImage("/res/thing.png");
      this.chargeShotImage = Image.createImage("/res/p_shoot.png");
      this.laserImage = Image.createImage("/res/b_shoot.png");
      this.shotImage = Image.createImage("/res/pb_1.png");
      this.shotImage2 = Image.createImage("/res/pb_2.png");
      this.lifeImage = Image.createImage("/res/life.png");
      this.bloodImage = Image.createImage("/res/blood.png");
    } catch (Exception e) {
      System.out.println("loadGame() error");
    }
    this.playerWidth = 34;
    this.playerHeight = 13;
    this.playerHalfWidth = (this.playerWidth / 2);
    this.playerHalfHeight = (this.playerHeight / 2);
  }

  /**
   * Clearing these references lets the garbage collector reclaim the images once nothing else
   * refers to them.
   */
  public void releaseLogoImages() {
    this.logoImage = null;
    this.logoImage2 = null;
    this.logoImage3 = null;
  }

  public void releaseMenuImages() {
    this.menuImage = null;
    this.menuItemsImage = null;
  }

  public void releaseStageImages() {
    this.backgroundImage = null;
    this.planeImage = null;
    this.enemyImage = null;
    this.bulletImage = null;
    this.crashImage = null;
    this.numberImage = null;
    this.itemImage = null;
    this.bossImage = null;
  }

  /**
   * The first logo shows for ticks 0-24 and the second for 25-42, then the menu is loaded.
   * gameState is set to STATE_TITLE and then straight to STATE_MENU, so the title is not shown.
   */
  public void drawLogo(Graphics graphics) {
    this.frameCount += 1;
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    // The images are loaded on the first frame only; logoLoaded guards the load across repaints.
    if (this.logoLoaded == 0) {
      try {
        this.logoImage = Image.createImage("/res/1.png");
        this.logoImage2 = Image.createImage("/res/2.png");
      } catch (Exception e) {
        System.out.println("load logo one error");
      }
      this.logoLoaded = 2;
    }
    if (this.frameCount < 25) {
      // Anchor 3 is HCENTER | VCENTER, which centres the image on the screen.
      graphics.drawImage(this.logoImage, this.centerX, this.centerY, 3);
    } else if ((this.frameCount < 43) && (this.frameCount >= 25)) {
      graphics.drawImage(this.logoImage2, this.centerX, this.centerY, 3);
    } else {
      // After the logos, the logo images are released, the menu images are loaded and the counters
      // are reset for the menu.
      releaseLogoImages();
      clearStatus();
      this.gameState = STATE_TITLE;
      this.logoLoaded = 0;
      this.frameCount = 0;
      this.loading = false;
      this.loadingTicks = 0;
      releaseLogoImages();
      loadMenuImages();
      this.gameState = STATE_MENU;
      this.stage = 1;
      this.loadDone = 0;
      this.frameCount = 0;
    }
  }

  /**
   * Draws a prompt string on 5 of every 8 frames. Once a key press sets loading, it shows a
   * loading screen instead and sets loadDone after three repaints.
   */
  public void drawTitle(Graphics graphics) {
    this.frameCount += 1;
    if (!this.loading) {
      graphics.setColor(255, 255, 255);
      if (this.frameCount % 8 < 5) {
        graphics.drawString("", this.centerX, this.screenHeight - 20, 33);
        if (this.frameCount > 1000) {
          this.frameCount = 0;
        }
      }
    } else {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString("", this.centerX, this.centerY, 33);
      this.loadingTicks += 1;
      if (this.loadingTicks > 2) {
        this.loadDone = 1;
      }
    }
    if ((this.loadDone != 1) && (this.frameCount > 20)) {
    }
  }

  /**
   * Draws the main menu: the logo and menu backgrounds, then the strip of item labels seen through
   * a 49 by 14 window. The strip is shifted up 14 px per item so only the selected label shows;
   * item 3 draws the strip at y 148, showing its rows 28 to 41. Choosing item 1 sets loading, and
   * three repaints later this method starts the game.
   */
  public void drawMenu(Graphics graphics) {
    if (!this.loading) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.logoImage, 0, 0, 20);
      graphics.drawImage(this.menuImage, 0, 0, 20);
      graphics.setClip(64, 176, 49, 14);
      graphics.drawImage(this.menuItemsImage, 64, 176 - (this.menuIndex - 1) * 14, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      // Two small chevrons above and below the item window show that up and down change the
      // selection.
      graphics.drawLine(83, 173, 88, 169);
      graphics.drawLine(93, 173, 88, 169);
      graphics.drawLine(83, 191, 88, 197);
      graphics.drawLine(93, 191, 88, 197);
    } else {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString("载入中...", this.centerX, this.centerY, 33);
      this.loadingTicks += 1;
      if (this.loadingTicks > 2) {
        this.loadDone = 1;
      }
    }
    // Start of play. loadStageImages runs before clearStage resets the stage number, so it relies
    // on stage already being 1, which every path back to the menu sets. clearStage, resetPlayer
    // and startStage then reset the game, the ship and the stage clock, in that order.
    switch (this.loadDone) {
      case 1:
        this.loading = false;
        this.loadingTicks = 0;
        this.frameCount = 0;
        this.loadDone = 0;
        this.bgScroll = 0;
        this.startCounter = 0;
        releaseMenuImages();
        loadStageImages();
        clearStage();
        resetPlayer();
        startStage();
        this.gameState = STATE_GAME;
        break;
      default:
        break;
    }
  }

  /**
   * Lists the five saved scores from ScoreStore's static table, which the constructor filled and
   * addScore calls update. Ranked labels sit in a left column and the values at x 115.
   */
  public void drawScoreTable(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.drawString("第一名：", 40, 50, 20);
    graphics.drawString(Integer.toString(ScoreStore.scores[0]), 115, 51, 20);
    graphics.drawString("第二名：", 40, 75, 20);
    graphics.drawString(Integer.toString(ScoreStore.scores[1]), 115, 76, 20);
    graphics.drawString("第三名：", 40, 100, 20);
    graphics.drawString(Integer.toString(ScoreStore.scores[2]), 115, 101, 20);
    graphics.drawString("第四名：", 40, 125, 20);
    graphics.drawString(Integer.toString(ScoreStore.scores[3]), 115, 126, 20);
    graphics.drawString("第五名：", 40, 150, 20);
    graphics.drawString(Integer.toString(ScoreStore.scores[4]), 115, 151, 20);
  }

  /**
   * Shows the sound flag as on or off and a back label in the bottom-right corner (anchor 40 is
   * BOTTOM | RIGHT).
   */
  public void drawSettings(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    graphics.drawString("声音：", 55, 95, 20);
    if (this.soundOn) {
      graphics.drawString("开", 105, 95, 20);
    } else {
      graphics.drawString("关", 105, 95, 20);
    }
    graphics.drawString("返回", this.screenWidth - 3, this.screenHeight - 3, 40);
  }

  /**
   * Scrolls the help text up 1 px per repaint. Each line sits 20 px below the one before and is
   * drawn at its base y minus frameCount; anchor 0 is treated as TOP | LEFT. Wrapping at 320
   * restarts the scroll once the last line, based at 305, has moved above the top (305 - 320 =
   * -15).
   */
  public void drawHelp(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    graphics.drawString("游戏描述：", 0, 5 - this.frameCount, 0);
    graphics.drawString("公元后三七八九年你的", 0, 25 - this.frameCount, 0);
    graphics.drawString("国家挪威兰国被邪恶亚", 0, 45 - this.frameCount, 0);
    graphics.drawString("迪斯占领了你所要做的", 0, 65 - this.frameCount, 0);
    graphics.drawString("就是驾驶你的飞船与敌", 0, 85 - this.frameCount, 0);
    graphics.drawString("人展开生死搏斗", 0, 105 - this.frameCount, 0);
    graphics.drawString("使用规则：", 0, 125 - this.frameCount, 0);
    graphics.drawString("消灭每关敌人进入下关", 0, 145 - this.frameCount, 0);
    graphics.drawString("操作说明：", 0, 165 - this.frameCount, 0);
    graphics.drawString("2键/方向键上：上移", 0, 185 - this.frameCount, 0);
    graphics.drawString("8键/方向键下：下移", 0, 205 - this.frameCount, 0);
    graphics.drawString("4键/方向键左：左移", 0, 225 - this.frameCount, 0);
    graphics.drawString("6键/方向键右：右移", 0, 245 - this.frameCount, 0);
    graphics.drawString("#键：使用炸弹", 0, 265 - this.frameCount, 0);
    graphics.drawString("右软键：显示菜单", 0, 285 - this.frameCount, 0);
    graphics.drawString("左软键：取消菜单", 0, 305 - this.frameCount, 0);
    this.frameCount += 1;
    if (this.frameCount > 320) {
      this.frameCount = 0;
    }
  }

  /**
   * Draws each live popup at its stored y plus its remaining ticks, so the text rises 1 px per
   * tick over 30 ticks, and frees the slot at 0. The countdown stops while paused.
   */
  public void drawScorePopups(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    for (int i = 0; i < 5; i++) {
      if (this.scorePopups[i][0] != 1) {
        continue;
      }
      graphics.drawString("+500", this.scorePopups[i][2], this.scorePopups[i][3] + this.scorePopups[i][1], 20);
      if (!this.paused) {
        this.scorePopups[i][1] -= 1;
      }
      if (this.scorePopups[i][1] < 1) {
        this.scorePopups[i][0] = 0;
      }
    }
  }

  /**
   * Takes the first free popup slot of 5 and gives it 30 ticks to live; a popup is lost when all 5
   * are showing.
   */
  public void addScorePopup(int x, int y) {
    for (int i = 0; i < 5; i++) {
      if (this.scorePopups[i][0] != 0) {
        continue;
      }
      this.scorePopups[i][0] = 1;
      this.scorePopups[i][1] = 30;
      this.scorePopups[i][2] = x;
      this.scorePopups[i][3] = y;
      break;
    }
  }

  public void drawCredits(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    graphics.drawString("示例出版社", 0, 0, 0);
    graphics.drawString("代理发行", 0, 20, 0);
    graphics.drawString("发行商网站：", 0, 40, 0);
    graphics.drawString("http://www.publisher.", 0, 60, 0);
    graphics.drawString("example", 0, 80, 0);
    graphics.drawString("客服电话：", 0, 100, 0);
    graphics.drawString("000-00000000", 0, 120, 0);
    graphics.drawString("客服EMAIL：", 0, 140, 0);
    graphics.drawString("support@publisher.example", 0, 160, 0);
    graphics.drawString("开发商:示例团队", 0, 180, 0);
    graphics.drawString(" ", 33, 163, 20);
    graphics.drawString(" ", 33, 178, 20);
    graphics.drawString(" ", this.screenWidth - 3, this.screenHeight - 2, 40);
    this.frameCount += 1;
    if (this.frameCount > 1000) {
      this.frameCount = 0;
    }
  }

  /**
   * One game tick and frame. The order matters: the stage script spawns before enemies move, and
   * the boss acts before player shots are resolved against it. Player shots move before the plane,
   * so shots fired this tick are drawn at their spawn point, and the frame overlay and HUD are
   * drawn last over the play area. Each update is skipped while paused, but everything is still
   * drawn.
   */
  public void drawGame(Graphics graphics) {
    if (!this.loading) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      // Three copies of the 172 px background tile cover the scroll range. The tile moves 4 px per
      // tick, 6 during a boss fight, and resets to 0 past -172.
      graphics.drawImage(this.backgroundImage, 2 + this.bgScroll, 25, 20);
      graphics.drawImage(this.backgroundImage, 2 + this.bgScroll + 172, 25, 20);
      graphics.drawImage(this.backgroundImage, 2 + this.bgScroll + 344, 25, 20);
      if (!this.paused) {
        if (this.bossHealth > 0) {
          this.bgScroll -= 6;
        } else {
          this.bgScroll -= 4;
        }
        if (this.bgScroll < -172) {
          this.bgScroll = 0;
        }
      }
      if (!this.paused) {
        updatePickups();
      }
      drawPickups(graphics);
      if (!this.paused) {
        updateStage();
        updateEnemies();
      }
      drawEnemies(graphics);
      if (this.bossHealth > 0) {
        if (!this.paused) {
          updateBoss();
          updateBossShots();
        }
        drawBoss(graphics);
        drawBossBullets(graphics);
        if (this.bossLaser) {
          drawBossLaser(graphics);
        }
      }
      if (this.bossExploding) {
        drawBossExplosion(graphics);
      }
      if (!this.paused) {
        updatePlayerShots();
        // The player stops responding once the boss explosion timer drops below 21; from then on
        // drawBossExplosion moves the plane right 12 px per tick as its exit.
        if ((!this.playerDead) && (!this.gameOver) && ((!this.bossExploding) || (this.bossExplosionTimer >= 21))) {
          updatePlayer();
        }
      }
      drawPlayerShots(graphics);
      if ((!this.playerDead) && (!this.gameOver)) {
        drawPlayer(graphics);
      }
      drawExplosions(graphics);
      if ((this.bombActive) && (!this.paused)) {
        drawBombBlast(graphics);
      }
      if (!this.paused) {
        updateEnemyShots();
      }
      drawEnemyShots(graphics);
      drawScorePopups(graphics);
      if (this.showStageTitle) {
        drawStageTitle(graphics);
      }
      if (this.stageClear) {
        drawStageClear(graphics);
      }
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.frameImage, 0, 0, 20);
      drawHud(graphics);
      if (this.gameOver) {
        drawGameOver(graphics);
      }
      drawPause(graphics);
    } else {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString("载入中...", this.centerX, this.centerY, 33);
      this.loadingTicks += 1;
      if (this.loadingTicks > 2) {
        this.loadDone = 1;
      }
    }
    if (this.loadDone == 1) {
      this.loading = false;
      this.loadingTicks = 0;
      this.loadDone = 0;
      releaseStageImages();
      loadMenuImages();
      this.gameState = STATE_MENU;
      this.stage = 1;
    }
  }

  /**
   * Shows a label only for stage 1; later stages get their label from drawStageClear. The
   * countdown also runs while paused because nothing gates it.
   */
  public void drawStageTitle(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    if (this.stage == 1) {
      graphics.drawString("第一关", this.centerX, this.centerY, 33);
    }
    this.stageTitleTimer -= 1;
    if (this.stageTitleTimer < 1) {
      this.showStageTitle = false;
    }
  }

  /**
   * Overlays the game-over text with soft-key labels (anchor 36 is BOTTOM | LEFT). The left key
   * saves the score and quits to the menu; the right key continues with a fresh set of lives.
   */
  public void drawGameOver(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.setColor(255, 255, 255);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
    graphics.drawString("游戏结束", this.centerX, this.centerY, 33);
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.drawString("退出游戏", 3, this.screenHeight - 4, 36);
    graphics.drawString("继续游戏", this.screenWidth - 3, this.screenHeight - 4, 40);
  }

  /**
   * Slides the pause banner in from the left. The white bar grows by 22 px per frame up to 8 * 22
   * = 176, the full width, and the text x is frameCount * 22 - centerX, which reaches 88, the
   * centre, on frame 8. While resuming, the same drawing runs backwards and unpauses at 0.
   */
  public void drawPause(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    if ((this.paused) && (!this.resuming)) {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, this.centerY - 22, this.frameCount * 22, 32);
      graphics.setColor(0);
      graphics.drawString("暂停", this.frameCount * 22 - this.centerX, this.centerY, 33);
      this.frameCount += 1;
      if (this.frameCount > 8) {
        this.frameCount = 8;
      }
    }
    if (this.resuming) {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, this.centerY - 22, this.frameCount * 22, 32);
      graphics.setColor(0);
      graphics.drawString("暂停", this.frameCount * 22 - this.centerX, this.centerY, 33);
      this.frameCount -= 1;
      if (this.frameCount < 1) {
        this.resuming = false;
        this.paused = false;
        if (this.soundOn) {
        }
      }
    }
  }

  /**
   * Boss death animation, lasting 43 calls as the timer runs from 42 to below 0. Above 26 the boss
   * image shakes 5 px on odd ticks amid random blasts; from 24 to 26 only blasts are drawn, from
   * 21 to 23 a couple, and from 20 down nothing is drawn while the player flies off to the right.
   * At the end the stage number rises and stageClear starts the transition.
   */
  public void drawBossExplosion(Graphics graphics) {
    if (this.bossExplosionTimer > 26) {
      if (this.stage == 3) {
        this.bossWidth = 97;
      }
      if (this.bossExplosionTimer % 2 == 1) {
        graphics.setClip(this.bossX, this.bossY - 5, this.bossWidth, this.bossHeight);
        graphics.drawImage(this.bossImage, this.bossX, this.bossY - 5, 20);
      } else {
        graphics.setClip(this.bossX, this.bossY, this.bossWidth, this.bossHeight);
        graphics.drawImage(this.bossImage, this.bossX, this.bossY, 20);
      }
      for (int i = 0; i < 4; i++) {
        int x = randomInt(0, this.bossWidth + 5) - 15;
        int y = randomInt(0, this.bossHeight + 7) - 20;
        graphics.setClip(this.bossX + x, this.bossY + y, 20, 23);
        graphics.drawImage(this.crashImage, this.bossX + x, this.bossY + y, 20);
      }
      for (int i = 0; i < 4; i++) {
        int x = randomInt(0, this.bossWidth + 5) - 15;
        int y = randomInt(0, this.bossHeight + 7) - 20;
        graphics.setClip(this.bossX + x, this.bossY + y, 21, 24);
        graphics.drawImage(this.crashImage, this.bossX - 20 + x, this.bossY + y, 20);
      }
      for (int i = 0; i < 2; i++) {
        int x = randomInt(0, this.bossWidth - 10) - 20;
        int y = randomInt(0, this.bossHeight - 10) - 25;
        graphics.setClip(this.bossX + x, this.bossY + y, 41, 45);
        graphics.drawImage(this.crashImage, this.bossX + x - 41, this.bossY + y, 20);
      }
    } else if (this.bossExplosionTimer > 23) {
      for (int i = 0; i < 4; i++) {
        int x = randomInt(0, this.bossWidth - 10) - 5;
        int y = randomInt(0, this.bossHeight - 10) - 5;
        graphics.setClip(this.bossX + x, this.bossY + y, 21, 24);
        graphics.drawImage(this.crashImage, this.bossX - 20 + x, this.bossY + y, 20);
      }
      for (int i = 0; i < 3; i++) {
        int x = randomInt(0, this.bossWidth - 25) - 20;
        int y = randomInt(0, this.bossHeight - 30) - 25;
        graphics.setClip(this.bossX + x, this.bossY + y, 41, 45);
        graphics.drawImage(this.crashImage, this.bossX + x - 41, this.bossY + y, 20);
      }
      for (int i = 0; i < 2; i++) {
        int x = randomInt(0, this.bossWidth - 25) - 25;
        int y = randomInt(0, this.bossHeight - 30) - 25;
        graphics.setClip(this.bossX + x, this.bossY + y, 56, 58);
        graphics.drawImage(this.crashImage, this.bossX - 82 + x, this.bossY + y, 20);
      }
    } else if (this.bossExplosionTimer > 20) {
      for (int i = 0; i < 1; i++) {
        int x = randomInt(0, this.bossWidth - 10) - 10;
        int y = randomInt(0, this.bossHeight - 45) - 10;
        graphics.setClip(this.bossX + x, this.bossY + y, 41, 45);
        graphics.drawImage(this.crashImage, this.bossX + x - 41, this.bossY + y, 20);
      }
      for (int i = 0; i < 1; i++) {
        int x = randomInt(0, this.bossWidth - 10) - 5;
        int y = randomInt(0, this.bossHeight - 45) - 10;
        graphics.setClip(this.bossX + x, this.bossY + y, 56, 58);
        graphics.drawImage(this.crashImage, this.bossX - 82 + x, this.bossY + y, 20);
      }
    } else {
      this.playerX += 12;
    }
    this.bossExplosionTimer -= 1;
    if (this.bossExplosionTimer < 0) {
      this.bossExploding = false;
      this.stageClear = true;
      this.frameCount = 0;
      this.stage += 1;
      // Stage 4 means all three stages are cleared, so the score is saved here, before the victory
      // screen.
      if (this.stage > 3) {
        this.scoreStore = new ScoreStore();
        this.scoreStore.addScore(this.score);
        this.scoreStore.close();
        this.scoreStore = null;
        this.frameCount = 0;
      }
    }
  }

  /**
   * Shows the next stage's label for 50 ticks, then loads that stage's background and boss and
   * sets the boss size. Health, bombs and weapon carry over, because only startStage runs.
   */
  public void drawStageClear(Graphics graphics) {
    if (this.stage < 4) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(2, 25, 172, 170);
      graphics.setColor(255, 255, 255);
      if (this.stage == 2) {
        graphics.drawString("第二关", this.centerX, this.centerY, 17);
      } else if (this.stage == 3) {
        graphics.drawString("第三关", this.centerX, this.centerY, 17);
      }
      this.frameCount += 1;
      if (this.frameCount > 50) {
        // The old images are dropped before the new ones load, so both sets are not held at once.
        this.backgroundImage = null;
        this.bossImage = null;
        try {
          if (this.stage == 2) {
            this.backgroundImage = Image.createImage("/res/bg_2.png");
            this.bossImage = Image.createImage("/res/boss_2.png");
            this.bossWidth = 60;
            this.bossHeight = 60;
            this.bossHalfWidth = (this.bossWidth / 2);
            this.bossHalfHeight = (this.bossHeight / 2);
          } else {
            this.backgroundImage = Image.createImage("/res/bg_3.png");
            this.bossImage = Image.createImage("/res/boss_3.png");
            this.bossWidth = 97;
            this.bossHeight = 108;
            this.bossHalfWidth = (this.bossWidth / 2);
            this.bossHalfHeight = (this.bossHeight / 2);
          }
        } catch (Exception e) {
          System.out.println("change boss and bg error");
        }
        startStage();
        this.stageClear = false;
      }
    } else {
      // Victory: a title for 10 frames, then the closing text scrolls up 1 px per frame. At frame
      // 50 loading is set, and drawGame returns to the menu three repaints later.
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(2, 25, 172, 170);
      graphics.setColor(255, 255, 255);
      if (this.frameCount < 10) {
        graphics.drawString("游戏胜利", this.centerX, 90, 17);
      } else {
        graphics.drawString("挪威兰国的飞船舰队被", 0, 90 - (this.frameCount - 10), 0);
        graphics.drawString("摧毁了，你拯救了你的", 0, 110 - (this.frameCount - 10), 0);
        graphics.drawString("国家", 0, 130 - (this.frameCount - 10), 0);
      }
      this.frameCount += 1;
      if (this.frameCount >= 50) {
        this.loading = true;
        this.loadingTicks = 0;
      }
    }
  }

  /**
   * Pause menu screen. frameCount counts up to 5 and the options appear on the fifth frame, in red
   * with the selected one redrawn in white. The second setClip replaces the first, since a clip is
   * set, not combined. Choosing the return-to-menu item sets loading, and after three repaints
   * play is abandoned without saving the score.
   */
  public void drawContinueMenu(Graphics graphics) {
    if (!this.loading) {
      this.frameCount += 1;
      if (this.frameCount > 5) {
        this.frameCount = 5;
      }
      graphics.setClip(0, this.frameCount * 20 - 100, 176, 104);
      graphics.setClip(0, 204 - this.frameCount * 20, 176, 104);
      if (this.frameCount == 5) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(255, 0, 0);
        graphics.drawString("继续游戏", 60, 75, 20);
        graphics.drawString("回主菜单", 60, 100, 20);
        if (this.menuIndex == 1) {
          graphics.setColor(255, 255, 255);
          graphics.drawString("继续游戏", 60, 75, 20);
        } else if (this.menuIndex == 2) {
          graphics.setColor(255, 255, 255);
          graphics.drawString("回主菜单", 60, 100, 20);
        } else if (this.menuIndex == 3) {
          graphics.setColor(255, 255, 255);
          graphics.drawString("回主菜单", 60, 125, 20);
        }
      }
    } else {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString("载入中...", this.centerX, this.centerY, 33);
      this.loadingTicks += 1;
      if (this.loadingTicks > 2) {
        this.loadDone = 1;
      }
    }
    if (this.loadDone == 1) {
      this.loading = false;
      this.loadingTicks = 0;
      this.loadDone = 0;
      releaseStageImages();
      loadMenuImages();
      this.gameState = STATE_MENU;
      this.stage = 1;
    }
  }

  /**
   * Draws each pickup clipped to its box, taking the frame from the item strip by a type offset: 8
   * px for type 1, 18 for type 2 and 0 for type 3.
   */
  public void drawPickups(Graphics graphics) {
    for (int i = 0; i < 5; i++) {
      if (this.pickups[i][0] != 1) {
        continue;
      }
      graphics.setClip(this.pickups[i][5], this.pickups[i][6], this.pickups[i][7], this.pickups[i][8]);
      switch (this.pickups[i][1]) {
        case 1:
          graphics.drawImage(this.itemImage, this.pickups[i][5] - 8, this.pickups[i][6], 20);
          break;
        case 2:
          graphics.drawImage(this.itemImage, this.pickups[i][5] - 18, this.pickups[i][6], 20);
          break;
        case 3:
          graphics.drawImage(this.itemImage, this.pickups[i][5], this.pickups[i][6], 20);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Each enemy is clipped to its box and drawn from the strip at its type's offset: 0, 33, 46, 63,
   * 79, 99 and 121. These are the running sums of the widths that spawnEnemy gives types 1 to 6
   * (33, 13, 17, 16, 20, 22).
   */
  public void drawEnemies(Graphics graphics) {
    for (int i = 0; i < 10; i++) {
      if (this.enemies[i][0] <= 0) {
        continue;
      }
      graphics.setClip(this.enemies[i][6], this.enemies[i][7], this.enemies[i][8], this.enemies[i][9]);
      switch (this.enemies[i][1]) {
        case 1:
          graphics.drawImage(this.enemyImage, this.enemies[i][6], this.enemies[i][7], 20);
          break;
        case 2:
          graphics.drawImage(this.enemyImage, this.enemies[i][6] - 33, this.enemies[i][7], 20);
          break;
        case 3:
          graphics.drawImage(this.enemyImage, this.enemies[i][6] - 46, this.enemies[i][7], 20);
          break;
        case 4:
          graphics.drawImage(this.enemyImage, this.enemies[i][6] - 63, this.enemies[i][7], 20);
          break;
        case 5:
          graphics.drawImage(this.enemyImage, this.enemies[i][6] - 79, this.enemies[i][7], 20);
          break;
        case 6:
          graphics.drawImage(this.enemyImage, this.enemies[i][6] - 99, this.enemies[i][7], 20);
          break;
        case 7:
          graphics.drawImage(this.enemyImage, this.enemies[i][6] - 121, this.enemies[i][7], 20);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Draws and ages explosions. Types below 5 use small frames, 5 to 7 medium, 8 large, and 9 (the
   * player's death) medium, and each shows a larger frame as its count of frames left falls. The
   * count stops while paused, and a slot is freed when the count reaches exactly 0.
   */
  public void drawExplosions(Graphics graphics) {
    for (int i = 0; i < 11; i++) {
      if (this.explosions[i][0] != 1) {
        continue;
      }
      if (this.explosions[i][1] < 5) {
        if (this.explosions[i][2] > 4) {
          graphics.setClip(this.explosions[i][3], this.explosions[i][4], 20, 23);
          graphics.drawImage(this.crashImage, this.explosions[i][3], this.explosions[i][4], 20);
        } else if (this.explosions[i][2] > 2) {
          graphics.setClip(this.explosions[i][3] + 2, this.explosions[i][4] + 2, 21, 24);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 18, this.explosions[i][4] + 2, 20);
        } else {
          graphics.setClip(this.explosions[i][3], this.explosions[i][4] - 5, 20, 24);
          graphics.drawImage(this.crashImage, this.explosions[i][3], this.explosions[i][4] - 5, 20);
        }
        if (!this.paused) {
          this.explosions[i][2] -= 1;
        }
        if (this.explosions[i][2] == 0) {
          this.explosions[i][0] = 0;
        }
      } else if (this.explosions[i][1] < 8) {
        if (this.explosions[i][2] > 4) {
          graphics.setClip(this.explosions[i][3] + 4, this.explosions[i][4] + 4, 20, 23);
          graphics.drawImage(this.crashImage, this.explosions[i][3] + 4, this.explosions[i][4] + 4, 20);
        } else if (this.explosions[i][2] > 2) {
          graphics.setClip(this.explosions[i][3] + 6, this.explosions[i][4] + 6, 21, 24);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 14, this.explosions[i][4] + 6, 20);
        } else {
          graphics.setClip(this.explosions[i][3] - 5, this.explosions[i][4] - 5, 41, 45);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 46, this.explosions[i][4] - 5, 20);
        }
        if (!this.paused) {
          this.explosions[i][2] -= 1;
        }
        if (this.explosions[i][2] == 0) {
          this.explosions[i][0] = 0;
        }
      } else if (this.explosions[i][1] < 9) {
        if (this.explosions[i][2] > 6) {
          graphics.setClip(this.explosions[i][3] + 10, this.explosions[i][4] + 10, 41, 45);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 31, this.explosions[i][4] + 10, 20);
        } else if (this.explosions[i][2] > 3) {
          graphics.setClip(this.explosions[i][3] + 3, this.explosions[i][4] + 5, 56, 58);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 79, this.explosions[i][4] + 5, 20);
        }
        if (this.explosions[i][2] > 2) {
          graphics.setClip(this.explosions[i][3] + 10, this.explosions[i][4] + 10, 41, 45);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 31, this.explosions[i][4] + 10, 20);
        } else {
          graphics.setClip(this.explosions[i][3] + 7, this.explosions[i][4] + 1, 49, 66);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 131, this.explosions[i][4] + 1, 20);
        }
        if (!this.paused) {
          this.explosions[i][2] -= 1;
        }
        if (this.explosions[i][2] == 0) {
          this.explosions[i][0] = 0;
        }
      } else {
        // The death explosion lasts 8 frames (its type is above 7), so the ship returns 8 unpaused
        // ticks after dying, with 45 ticks of immunity from resetPlayer.
        if (this.explosions[i][2] > 4) {
          graphics.setClip(this.explosions[i][3] + 4, this.explosions[i][4] + 4, 20, 23);
          graphics.drawImage(this.crashImage, this.explosions[i][3] + 4, this.explosions[i][4] + 4, 20);
        } else if (this.explosions[i][2] > 2) {
          graphics.setClip(this.explosions[i][3] + 6, this.explosions[i][4] + 6, 21, 24);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 14, this.explosions[i][4] + 6, 20);
        } else {
          graphics.setClip(this.explosions[i][3] - 5, this.explosions[i][4] - 5, 41, 45);
          graphics.drawImage(this.crashImage, this.explosions[i][3] - 46, this.explosions[i][4] - 5, 20);
        }
        if (!this.paused) {
          this.explosions[i][2] -= 1;
        }
        if (this.explosions[i][2] == 0) {
          this.explosions[i][0] = 0;
          // the player's own explosion finished: respawn
          resetPlayer();
        }
      }
    }
  }

  /**
   * Enemy shot frames sit in one strip. The offsets 0, 6, 16 and 28 are running sums of the widths
   * of types 1 to 3 (6, 10, 12), and the frames at 40 and 48 are also used for boss shots.
   */
  public void drawEnemyShots(Graphics graphics) {
    for (int i = 0; i < 15; i++) {
      if (this.enemyShots[i][0] != 1) {
        continue;
      }
      if (this.enemyShots[i][1] == 1) {
        graphics.setClip(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7]);
        graphics.drawImage(this.bulletImage, this.enemyShots[i][4], this.enemyShots[i][5], 20);
      } else if (this.enemyShots[i][1] == 2) {
        graphics.setClip(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7]);
        graphics.drawImage(this.bulletImage, this.enemyShots[i][4] - 6, this.enemyShots[i][5], 20);
      } else if (this.enemyShots[i][1] == 3) {
        graphics.setClip(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7]);
        graphics.drawImage(this.bulletImage, this.enemyShots[i][4] - 16, this.enemyShots[i][5], 20);
      } else if (this.enemyShots[i][1] == 4) {
        graphics.setClip(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7]);
        graphics.drawImage(this.bulletImage, this.enemyShots[i][4] - 28, this.enemyShots[i][5], 20);
      } else if (this.enemyShots[i][1] == 5) {
        graphics.setClip(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7]);
        graphics.drawImage(this.bulletImage, this.enemyShots[i][4] - 40, this.enemyShots[i][5], 20);
      } else if (this.enemyShots[i][1] == 6) {
        graphics.setClip(this.enemyShots[i][4], this.enemyShots[i][5], this.enemyShots[i][6], this.enemyShots[i][7]);
        graphics.drawImage(this.bulletImage, this.enemyShots[i][4] - 48, this.enemyShots[i][5], 20);
      }
    }
  }

  /**
   * Draws the boss laser and applies its damage. For the first 10 of its 40 ticks it blinks at the
   * muzzle on even ticks. For the last 30 the beam is drawn right-anchored (anchor 24 is TOP |
   * RIGHT), so it runs from the boss to the left edge and hits at any x.
   */
  public void drawBossLaser(Graphics graphics) {
    switch (this.stage) {
      case 1:
        if (this.laserTimer > 30) {
          if (this.laserTimer % 2 == 0) {
            graphics.setClip(this.bossX, this.bossY + 13, 10, 40);
            graphics.drawImage(this.laserImage, this.bossX, this.bossY + 13, 20);
          }
        } else {
          graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
          graphics.drawImage(this.laserImage, this.bossX + 10, this.bossY + 13, 24);
          // In stage 1 the beam hits when playerY is between bossY + 6 and bossY + 48 (|playerY -
          // bossY - 27| < 22). It costs 6 health per unpaused tick and ignores the shield, so a
          // player at full health who stays in it dies on the tenth tick (58 - 9 * 6 = 4, then
          // -2).
          if ((!this.playerDead) && (!this.paused) && (!this.gameOver) && (this.invincibleTimer < 1) && (Math.abs(this.playerY - this.bossY - 27) < 22)) {
            spawnExplosion(1, this.playerX + 13, this.playerY);
            this.health -= 6;
            if (this.health < 0) {
              this.playerDead = true;
              this.bombActive = false;
              this.chargeFiring = false;
              this.charge = 0;
              spawnPickup(1, this.playerX + 5, this.playerY);
              spawnExplosion(9, this.playerX, this.playerY);
              this.lives -= 1;
              this.playerX = -30;
              if (this.lives < 0) {
                this.gameOver = true;
                for (int i = 0; i < 24; i++) {
                  this.playerShots[i][0] = 0;
                }
              }
            }
          }
        }
        if (!this.paused) {
          this.laserTimer -= 1;
        }
        if (this.laserTimer < 1) {
          this.bossLaser = false;
        }
        break;
      case 3:
        if (this.laserTimer > 30) {
          if (this.laserTimer % 2 == 0) {
            graphics.setClip(this.bossX, this.bossY + 37, 34, 40);
            graphics.drawImage(this.laserImage, this.bossX, this.bossY + 37, 20);
          }
        } else {
          graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
          graphics.drawImage(this.laserImage, this.bossX + 34, this.bossY + 37, 24);
          // In stage 3 the beam hits when playerY is between bossY + 30 and bossY + 72.
          if ((!this.playerDead) && (!this.paused) && (!this.gameOver) && (this.invincibleTimer < 1) && (Math.abs(this.bossY - this.playerY + 51) < 22)) {
            spawnExplosion(1, this.playerX + 13, this.playerY);
            this.health -= 6;
            if (this.health < 0) {
              this.playerDead = true;
              this.bombActive = false;
              this.chargeFiring = false;
              this.charge = 0;
              spawnPickup(1, this.playerX + 5, this.playerY);
              spawnExplosion(9, this.playerX, this.playerY);
              this.lives -= 1;
              this.playerX = -30;
              if (this.lives < 0) {
                this.gameOver = true;
                for (int i = 0; i < 24; i++) {
                  this.playerShots[i][0] = 0;
                }
              }
            }
          }
        }
        if (!this.paused) {
          this.laserTimer -= 1;
        }
        if (this.laserTimer < 1) {
          this.bossLaser = false;
        }
        break;
      default:
        break;
    }
  }

  public void drawBoss(Graphics graphics) {
    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    graphics.drawImage(this.bossImage, this.bossX, this.bossY, 20);
  }

  /**
   * Boss shots reuse the enemy bullet strip: offset 48 for types 1 and 3, 40 for type 2, and the
   * strip's first frame for homing shots.
   */
  public void drawBossBullets(Graphics graphics) {
    for (int i = 0; i < 15; i++) {
      if (this.bossShots[i][0] != 1) {
        continue;
      }
      if (this.bossShots[i][1] == 1) {
        graphics.setClip(this.bossShots[i][4], this.bossShots[i][5], this.bossShots[i][6], this.bossShots[i][7]);
        graphics.drawImage(this.bulletImage, this.bossShots[i][4] - 48, this.bossShots[i][5], 20);
      } else if (this.bossShots[i][1] == 2) {
        graphics.setClip(this.bossShots[i][4], this.bossShots[i][5], this.bossShots[i][6], this.bossShots[i][7]);
        graphics.drawImage(this.bulletImage, this.bossShots[i][4] - 40, this.bossShots[i][5], 20);
      } else if (this.bossShots[i][1] == 3) {
        graphics.setClip(this.bossShots[i][4], this.bossShots[i][5], this.bossShots[i][6], this.bossShots[i][7]);
        graphics.drawImage(this.bulletImage, this.bossShots[i][4] - 48, this.bossShots[i][5], 20);
      } else {
        graphics.setClip(this.bossShots[i][4], this.bossShots[i][5], this.bossShots[i][6], this.bossShots[i][7]);
        graphics.drawImage(this.bulletImage, this.bossShots[i][4], this.bossShots[i][5], 20);
      }
    }
  }

  /**
   * Counts immunity down here, once per unpaused frame, and skips drawing on odd values, so the
   * ship flashes while immune. The two exhaust frames alternate by flameFrame parity, and the body
   * is the 34 by 13 frame at offset 38 in the plane strip.
   */
  public void drawPlayer(Graphics graphics) {
    if ((!this.paused) && (this.invincibleTimer > 0)) {
      this.invincibleTimer -= 1;
    }
    // blinks while invincible
    if (this.invincibleTimer % 2 == 0) {
      if (this.flameFrame % 2 == 0) {
        graphics.setClip(this.playerX - 12, this.playerY + 3, 15, 9);
        graphics.drawImage(this.planeImage, this.playerX - 12, this.playerY + 3, 20);
      } else {
        graphics.setClip(this.playerX - 21, this.playerY + 4, 25, 7);
        graphics.drawImage(this.planeImage, this.playerX - 21 - 15, this.playerY + 4, 20);
      }
      graphics.setClip(this.playerX, this.playerY, 34, 13);
      graphics.drawImage(this.planeImage, this.playerX - 38, this.playerY, 20);
    }
    if (!this.paused) {
      this.flameFrame += 1;
    }
    if (this.flameFrame > 20) {
      this.flameFrame = 0;
    }
  }

  /**
   * Player shot frames: types 1 to 3 come from shotImage at 0, 17 and 31 (running sums of the
   * widths 17 and 14), types 4 and 5 from shotImage2 at 0 and 27, and the charged shots, types 6
   * to 8, from chargeShotImage at 0, 31 and 61.
   */
  public void drawPlayerShots(Graphics graphics) {
    for (int i = 0; i < 24; i++) {
      if (this.playerShots[i][0] != 1) {
        continue;
      }
      if (this.playerShots[i][1] == 1) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.shotImage, this.playerShots[i][4], this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 2) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.shotImage, this.playerShots[i][4] - 17, this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 3) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.shotImage, this.playerShots[i][4] - 31, this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 4) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.shotImage2, this.playerShots[i][4], this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 5) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.shotImage2, this.playerShots[i][4] - 27, this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 6) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.chargeShotImage, this.playerShots[i][4], this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 7) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.chargeShotImage, this.playerShots[i][4] - 31, this.playerShots[i][5], 20);
      } else if (this.playerShots[i][1] == 8) {
        graphics.setClip(this.playerShots[i][4], this.playerShots[i][5], this.playerShots[i][6], this.playerShots[i][7]);
        graphics.drawImage(this.chargeShotImage, this.playerShots[i][4] - 61, this.playerShots[i][5], 20);
      }
    }
  }

  /**
   * One tick of an active bomb; it is called for 20 unpaused ticks. Two columns of blasts sweep
   * right at 12 and 18 px per tick over random rows, and after the first 6 ticks random blasts
   * fill the screen. Each tick also clears all enemy and boss shots and takes 25 health from a
   * boss, 500 over the whole bomb.
   */
  public void drawBombBlast(Graphics graphics) {
    for (int i = 0; i < 6; i++) {
      int y = randomInt(0, 145);
      graphics.setClip((20 - this.bombTimer) * 12 - 20, y, 41, 45);
      graphics.drawImage(this.crashImage, (20 - this.bombTimer) * 12 - 61, y, 20);
    }
    for (int i = 0; i < 6; i++) {
      int y = randomInt(0, 145);
      graphics.setClip((20 - this.bombTimer) * 18 - 20, y, 56, 58);
      graphics.drawImage(this.crashImage, (20 - this.bombTimer) * 18 - 102, y, 20);
    }
    if (this.bombTimer < 15) {
      for (int i = 0; i < 6; i++) {
        int x = randomInt(0, 156);
        int y = randomInt(0, 185) - 5;
        graphics.setClip(x, y, 20, 23);
        graphics.drawImage(this.crashImage, x, y, 20);
      }
      for (int i = 0; i < 6; i++) {
        int x = randomInt(0, 155);
        int y = randomInt(0, 184) - 5;
        graphics.setClip(x, y, 21, 24);
        graphics.drawImage(this.crashImage, x - 20, y, 20);
      }
      if (this.bombTimer > 6) {
        for (int i = 0; i < 3; i++) {
          int x = randomInt(0, 155);
          int y = randomInt(0, 184) - 5;
          graphics.setClip(x, y, 41, 45);
          graphics.drawImage(this.crashImage, x - 41, y, 20);
        }
        for (int i = 0; i < 2; i++) {
          int x = randomInt(0, 155);
          int y = randomInt(0, 184) - 5;
          graphics.setClip(x, y, 56, 58);
          graphics.drawImage(this.crashImage, x - 82, y, 20);
        }
      }
    }
    // Each tick takes 10 hit points from every live enemy, so one bomb removes up to 200: enough
    // for everything except type 6 and the stage 3 type 5. An enemy brought to 0 or below here
    // just frees its slot, with no explosion, score or pickup.
    for (int i = 0; i < 10; i++) {
      if (this.enemies[i][0] > 0) {
        this.enemies[i][0] -= 10;
      }
    }
    for (int i = 0; i < 15; i++) {
      if (this.enemyShots[i][0] == 1) {
        this.enemyShots[i][0] = 0;
      }
      if (this.bossShots[i][0] == 1) {
        this.bossShots[i][0] = 0;
      }
    }
    if (this.bossHealth > 0) {
      this.bossHealth -= 25;
      // A bomb that takes the boss below 1 starts the same 42-tick explosion as a killing shot.
      if (this.bossHealth < 1) {
        for (int i = 0; i < 15; i++) {
          if (this.bossShots[i][0] == 1) {
            this.bossShots[i][0] = 0;
          }
        }
        this.bossExploding = true;
        this.bossExplosionTimer = 42;
      }
    }
    this.bombTimer -= 1;
    if (this.bombTimer < 1) {
      this.bombActive = false;
    }
  }

  /**
   * The health bar is clipped to `health` px wide, so its 58 px track matches resetPlayer's full
   * health of 58. Score digits are picked from a strip of 10 px digit frames.
   */
  public void drawHud(Graphics graphics) {
    graphics.setClip(0, 10, 21, 24);
    graphics.drawImage(this.itemImage, -93, 10, 20);
    if ((!this.gameOver) && (this.stage < 4)) {
      graphics.setClip(4, 6, 62, 10);
      graphics.drawImage(this.bloodImage, 4, 6, 20);
      graphics.setColor(255, 255, 255);
      graphics.fillRect(6, 8, 58, 6);
      graphics.setClip(6, 8, this.health, 8);
      graphics.drawImage(this.bloodImage, 4, 6, 20);
    }
    // Score digits: each of five 9 px windows shows the digit for one power of ten by shifting the
    // number strip 10 px per digit value. A score of 12345 shows 1, 2, 3, 4 and 5, with shifts of
    // 10 to 50.
    graphics.setClip(this.screenWidth - 58, 6, 9, 10);
    graphics.drawImage(this.numberImage, this.screenWidth - 58 - 10 * (this.score / 10000), 6, 20);
    graphics.setClip(this.screenWidth - 47, 6, 9, 10);
    graphics.drawImage(this.numberImage, this.screenWidth - 47 - 10 * (this.score % 10000 / 1000), 6, 20);
    graphics.setClip(this.screenWidth - 36, 6, 9, 10);
    graphics.drawImage(this.numberImage, this.screenWidth - 36 - 10 * (this.score % 1000 / 100), 6, 20);
    graphics.setClip(this.screenWidth - 25, 6, 9, 10);
    graphics.drawImage(this.numberImage, this.screenWidth - 25 - 10 * (this.score % 100 / 10), 6, 20);
    graphics.setClip(this.screenWidth - 14, 6, 9, 10);
    graphics.drawImage(this.numberImage, this.screenWidth - 14 - 10 * (this.score % 10), 6, 20);
    if ((!this.gameOver) && (this.stage < 4)) {
      graphics.setClip(4, this.screenHeight - 16, 25, 9);
      graphics.drawImage(this.lifeImage, 4, this.screenHeight - 16, 20);
      graphics.setClip(this.screenWidth - 35, this.screenHeight - 16, 8, 10);
      graphics.drawImage(this.itemImage, this.screenWidth - 35, this.screenHeight - 16, 20);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString("x " + this.lives, 31, this.screenHeight - 20, 20);
      graphics.drawString("x " + this.bombs, this.screenWidth - 25, this.screenHeight - 20, 20);
      // The charge bar is clipped to charge / 2 px, which is 51 px when full, and it blinks once
      // full.
      if (this.charge < 102) {
        graphics.setClip(65, this.screenHeight - 15, this.charge / 2, 8);
        graphics.drawImage(this.bloodImage, 3, this.screenHeight - 15, 20);
      } else {
        if (this.chargeBlink % 2 == 1) {
          graphics.setClip(65, this.screenHeight - 15, this.charge / 2, 8);
          graphics.drawImage(this.bloodImage, 3, this.screenHeight - 15, 20);
        }
        this.chargeBlink += 1;
        if (this.chargeBlink > 20) {
          this.chargeBlink = 0;
        }
      }
    }
    if ((this.stageClear) && (this.stage > 3)) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 255, 255);
    }
  }

  /**
   * Handles key presses by screen, mostly on raw key codes. The main menu starts a game, opens
   * scores, help or about, or exits. The list screens go back on the left soft key or codes -8 and
   * -11. Play sets held-key flags, bombs, charge and pause, and the pause menu resumes or leaves
   * for the main menu.
   */
  public void keyPressed(int keyCode) {
    int gameAction = getGameAction(keyCode);
    switch (this.gameState) {
      case STATE_TITLE:
        // Any key in the title state starts its loading screen.
        this.loadingTicks = 0;
        this.loading = true;
        this.bgScroll = 0;
        this.logoLoaded = 0;
        break;
      case STATE_MENU:
        switch (keyCode) {
          case KEY_SOFT_RIGHT:
          case KEY_SELECT:
          case KEY_CONFIRM:
            switch (this.menuIndex) {
              case 1:
                this.loading = true;
                this.loadingTicks = 0;
                break;
              case 2:
                this.gameState = STATE_SCORES;
                break;
              case 3:
                this.gameState = STATE_HELP;
                this.frameCount = 0;
                this.pageIndex = 1;
                break;
              case 4:
                this.gameState = STATE_ABOUT;
                this.frameCount = 0;
                this.pageIndex = 1;
                break;
              case 5:
                this.midlet.exit();
                break;
              default:
                break;
            }
            break;
          case KEY_DOWN:
          case KEY_MOVE_DOWN:
            // The menu selection wraps between 1 and 5.
            this.menuIndex += 1;
            if (this.menuIndex > 5) {
              this.menuIndex = 1;
            }
            break;
          case KEY_UP:
          case KEY_MOVE_UP:
            this.menuIndex -= 1;
            if (this.menuIndex < 1) {
              this.menuIndex = 5;
            }
            break;
          default:
            break;
        }
        break;
      case STATE_SCORES:
        if ((keyCode == KEY_SOFT_LEFT) || (keyCode == -8) || (keyCode == -11)) {
          this.gameState = STATE_MENU;
        }
        break;
      case STATE_SETTINGS:
        switch (keyCode) {
          case -11:
          case -8:
          case KEY_SOFT_LEFT:
            this.gameState = STATE_MENU;
            break;
          case KEY_RIGHT:
          case KEY_MOVE_RIGHT:
            this.soundOn = (!this.soundOn);
            break;
          case KEY_LEFT:
          case KEY_MOVE_LEFT:
            this.soundOn = (!this.soundOn);
            break;
          default:
            break;
        }
        break;
      case STATE_HELP:
        switch (keyCode) {
          case -11:
          case -8:
          case KEY_SOFT_LEFT:
            this.gameState = STATE_MENU;
            break;
          case KEY_RIGHT:
          case KEY_MOVE_RIGHT:
            this.pageIndex += 1;
            if (this.pageIndex > 3) {
              this.pageIndex = 1;
            }
            break;
          case KEY_LEFT:
          case KEY_MOVE_LEFT:
            this.pageIndex -= 1;
            if (this.pageIndex < 1) {
              this.pageIndex = 3;
            }
            break;
          default:
            break;
        }
        break;
      case STATE_ABOUT:
        switch (keyCode) {
          case -11:
          case -8:
          case KEY_SOFT_LEFT:
            this.gameState = STATE_MENU;
            break;
          case KEY_RIGHT:
          case KEY_MOVE_RIGHT:
            this.pageIndex += 1;
            if (this.pageIndex > 3) {
              this.pageIndex = 1;
            }
            break;
          case KEY_LEFT:
          case KEY_MOVE_LEFT:
            this.pageIndex -= 1;
            if (this.pageIndex < 1) {
              this.pageIndex = 3;
            }
            break;
          default:
            break;
        }
        break;
      case STATE_GAME:
        switch (keyCode) {
          case -11:
          case -8:
          case KEY_SOFT_LEFT:
            // Quitting after game over saves the score before the loading screen returns to the
            // main menu.
            if (this.gameOver) {
              this.scoreStore = new ScoreStore();
              this.scoreStore.addScore(this.score);
              this.scoreStore.close();
              this.scoreStore = null;
              this.loading = true;
              this.loadingTicks = 0;
            }
            break;
          case KEY_SOFT_RIGHT:
            clearMoveFlags();
            // The right soft key opens the pause menu during play. At game over it instead
            // continues: lives 3 and score 0, with nothing saved.
            if ((!this.gameOver) && (!this.stageClear)) {
              this.gameState = STATE_PAUSE_MENU;
              this.paused = true;
              this.menuIndex = 1;
              this.frameCount = 0;
              break;
            }
            if (this.gameOver) {
              this.lives = 3;
              this.score = 0;
              resetPlayer();
              this.gameOver = false;
            }
            if ((this.stageClear) && (this.stage > 4)) {
              this.scoreStore = new ScoreStore();
              this.scoreStore.addScore(this.score);
              this.scoreStore.close();
              this.scoreStore = null;
              this.loading = true;
              this.loadingTicks = 0;
            }
            break;
          case KEY_RIGHT:
          case KEY_MOVE_RIGHT:
            this.rightPressed = true;
            break;
          case KEY_LEFT:
          case KEY_MOVE_LEFT:
            this.leftPressed = true;
            break;
          case KEY_DOWN:
          case KEY_MOVE_DOWN:
            this.downPressed = true;
            break;
          case KEY_UP:
          case KEY_MOVE_UP:
            this.upPressed = true;
            break;
          case KEY_BOMB:
            // A bomb needs one in stock and a living, unpaused player, with no bomb already
            // running, no boss explosion and no stage transition.
            if ((this.bombs > 0) && (!this.bombActive) && (!this.playerDead) && (!this.bossExploding) && (!this.paused) && (!this.gameOver) && (!this.stageClear)) {
              this.bombActive = true;
              this.bombTimer = 20;
              this.bombs -= 1;
            }
            break;
          case KEY_CHARGE:
            // Charging can begin only with an empty charge, so a press during the drain or the
            // volley is ignored.
            if (this.charge < 1) {
              this.chargePressed = true;
            }
            break;
          default:
            break;
        }
        break;
      case STATE_PAUSE_MENU:
        // Item 1 resumes play; item 2 goes to the menu through the loading path in
        // drawContinueMenu.
        if (gameAction == FIRE) {
          // The breaks inside these branches leave the whole state switch, so the raw-key switch
          // below does not handle the same press a second time.
          if (this.menuIndex == 1) {
            this.frameCount = 0;
            this.menuIndex = 1;
            this.resuming = false;
            this.paused = false;
            if (this.soundOn) {
            }
            this.gameState = STATE_GAME;
            break;
          }
          if (this.menuIndex == 2) {
            this.menuIndex = 1;
            this.frameCount = 0;
            this.loading = true;
            break;
          }
          if (this.menuIndex == 3) {
            this.menuIndex = 1;
            this.frameCount = 0;
            this.loading = true;
          }
        }
        switch (keyCode) {
          case -11:
          case -8:
          case KEY_SOFT_LEFT:
            this.frameCount = 0;
            this.menuIndex = 1;
            this.resuming = false;
            this.paused = false;
            if (this.soundOn) {
            }
            this.gameState = STATE_GAME;
            break;
          case KEY_SOFT_RIGHT:
            if (this.menuIndex == 1) {
              this.frameCount = 0;
              this.menuIndex = 1;
              this.resuming = false;
              this.paused = false;
              if (this.soundOn) {
              }
              this.gameState = STATE_GAME;
              break;
            }
            if (this.menuIndex == 2) {
              this.menuIndex = 1;
              this.frameCount = 0;
              this.loading = true;
              break;
            }
            if (this.menuIndex == 3) {
            }
            break;
          case KEY_RIGHT:
            if (this.menuIndex == 2) {
              this.soundOn = (!this.soundOn);
            }
            break;
          case KEY_LEFT:
            if (this.menuIndex == 2) {
              this.soundOn = (!this.soundOn);
            }
            break;
          case KEY_DOWN:
            this.menuIndex += 1;
            // The pause-menu selection wraps between its two items.
            if (this.menuIndex > 2) {
              this.menuIndex = 1;
            }
            break;
          case KEY_UP:
            this.menuIndex -= 1;
            if (this.menuIndex < 1) {
              this.menuIndex = 2;
            }
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Clears held-key flags on release, but only in the play state; flags still held when play is
   * left are cleared by clearMoveFlags instead.
   */
  public void keyReleased(int keyCode) {
    switch (this.gameState) {
      case STATE_GAME:
        switch (keyCode) {
          case KEY_RIGHT:
          case KEY_MOVE_RIGHT:
            this.rightPressed = false;
            break;
          case KEY_LEFT:
          case KEY_MOVE_LEFT:
            this.leftPressed = false;
            break;
          case KEY_DOWN:
          case KEY_MOVE_DOWN:
            this.downPressed = false;
            break;
          case KEY_UP:
          case KEY_MOVE_UP:
            this.upPressed = false;
            break;
          case KEY_CHARGE:
            this.chargePressed = false;
            // a full charge fires the charged shot on release
            if (this.charge == 102) {
              this.chargeFiring = true;
            }
            // Resetting the hold count makes every new charge wait its 3 idle ticks again.
            this.chargeHoldTicks = 0;
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Called when play is interrupted. keyReleased ignores releases outside the play state, so a key
   * let go while the pause menu is open would otherwise stay pressed.
   */
  public void clearMoveFlags() {
    this.upPressed = false;
    this.downPressed = false;
    this.leftPressed = false;
    this.rightPressed = false;
    this.chargePressed = false;
  }

  // returns a value in [min, max)
  public int randomInt(int min, int max) {
    // nextInt() >>> 1 drops the sign bit, so the remainder is never negative; randomInt(1, 4)
    // gives 1, 2 or 3. Equal bounds divide by zero and throw ArithmeticException.
    return (this.random.nextInt() >>> 1) % (max - min) + min;
  }

  /**
   * The platform calls this when the canvas leaves the screen. During play it opens the pause menu
   * and clears held keys, so play does not go on unseen.
   */
  public void hideNotify() {
    if (this.gameState == STATE_GAME) {
      clearMoveFlags();
      this.gameState = STATE_PAUSE_MENU;
      this.paused = true;
      this.menuIndex = 1;
      this.frameCount = 0;
    }
  }
}
