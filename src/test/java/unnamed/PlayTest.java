/*
 * Drives whole levels through the Phone helpers. Each test calls startOn, feeds key presses,
 * screen taps and counted frames, then reads the game's private fields by name and asserts on
 * them. Much state is static and shared between steps, above all LevelGameCanvas.gameState,
 * LevelMenu's unlocked level and SoundPlayer.current. Tests that move on to a second level call
 * startOn again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;

import com.sensiblemobiles.AadiManav.AadiManav;
import com.sensiblemobiles.AadiManav.LevelMenu;

/** Playing a level on a 240x320 screen: 32 px tiles, so the world scrolls 10 px a frame. */
public class PlayTest {

    /**
     * Every test opens with this: it boots the phone, unlocks and starts the level, then runs 40
     * frames so the player has landed before any posY is read.
     */
    private static void startOn(int level) {
        Phone.start();
        LevelMenu.setUnlockedLevel(level);
        startLevel(level);
        // the player falls onto the ground
        frames(40);
    }

    /**
     * Reads an int field of the running game by its field name, such as "score", "lives" or
     * "timeLeft".
     */
    private static int state(String name) {
        return getInt(game(), name);
    }

    /**
     * Returns the index of the first non-null entry, or -1 when the array is empty or holds only
     * nulls.
     */
    private static int firstIndex(Object[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void holdingRightScrollsEverythingTogetherAndScores() {
        startOn(1);
        TileScroller map = game().mainScroller;
        Fruit fruit = ((Fruit[]) get(game(), "fruits"))[0];
        ScaledSpriteSheet enemy = ((ScaledSpriteSheet[]) get(game(), "enemies"))[0];
        // Positions are taken relative to the map origin, so they stay equal only if fruit, enemy
        // and map all scroll by the same amount.
        int fruitOnMap = fruit.offsetX - map.getOriginX();
        int enemyOnMap = enemy.offsetX - map.getOriginX();
        int score = state("score");
        int background = state("bgOffsetA");

        keyDown(RIGHT);
        frames(6);
        // Holding RIGHT moves the map left, so the offset goes negative; at 10 px a frame it stays
        // a multiple of 10, such as -60.
        assertTrue(map.getScrollOffset() < 0);
        assertEquals(0, map.getScrollOffset() % 10);
        assertEquals(fruitOnMap, fruit.offsetX - map.getOriginX());
        assertEquals(enemyOnMap, enemy.offsetX - map.getOriginX());
        assertTrue(player().animating && player().frame > 0);
        assertTrue(state("score") > score);
        assertTrue(state("bgOffsetA") != background);

        // After release, the offset and score captured here must not change over five frames, and
        // the run animation must stop.
        keyUp(RIGHT);
        int offset = map.getScrollOffset();
        score = state("score");
        frames(5);
        assertEquals(offset, map.getScrollOffset());
        assertEquals(score, state("score"));
        assertFalse(player().animating);
    }

    @Test
    public void jumpsOnlyFromTheGroundAndFallingThroughAGapCostsALife() {
        startOn(2);
        int ground = player().posY;
        assertTrue(ground > 200);
        frames(5);
        assertEquals(ground, player().posY);

        press(UP);
        frames(3);
        assertTrue(player().posY < ground);
        // Steps one frame at a time until the jump ends, so the second UP comes while falling.
        while (player().jumping) {
            frames(1);
        }
        int falling = player().posY;
        // UP in mid-air must not start a jump: jumping stays false and posY keeps growing.
        press(UP);
        frames(1);
        assertFalse(player().jumping);
        assertTrue(player().posY > falling);
        frames(40);

        // level 2 opens with a gap
        runUntil(LIFE_LOST);
        // A lost life takes lives from 3 to 2, resets the scroll to the level start and puts the
        // player back at y 0.
        assertEquals(2, state("lives"));
        assertEquals(0, game().mainScroller.getScrollOffset());
        assertEquals(0, player().posY);
        waitForState(PLAYING);
    }

    @Test
    public void theSlideHoldsThePlayerUpAndTheClimbLiftsIt() {
        startOn(3);
        // animEnd 9 marks the slide, whose frames are 6 to 8.
        while (player().animEnd != 9) {
            runStep(true);
        }
        assertTrue(player().frame >= 6 && player().frame <= 8);
        int top = player().posY;
        // cross the slide's gap: the player is held up
        while (player().animEnd == 9) {
            runStep(true);
            assertTrue(player().posY <= top);
        }
        assertEquals(PLAYING, LevelGameCanvas.gameState);
        assertEquals(3, state("lives"));

        startOn(4);
        // animEnd 12 marks the climb, whose frames are 9 to 11; two frames into it the player must
        // have risen.
        while (player().animEnd != 12) {
            runStep(true);
        }
        frames(1);
        assertTrue(player().frame >= 9 && player().frame <= 11);
        int before = player().posY;
        frames(2);
        assertTrue(player().posY < before);
    }

    @Test
    public void aFruitIsPickedUpWithItsCoinForTenSeconds() {
        startOn(1);
        Fruit[] fruits = (Fruit[]) get(game(), "fruits");
        SpriteSheet[] coins = (SpriteSheet[]) get(game(), "coins");
        assertNotNull(coins[0]);
        int time = state("timeLeft");
        // time is read before each step, so after the pick-up step it holds the value from just
        // before it.
        while (fruits[0] != null) {
            time = state("timeLeft");
            runStep(true);
        }
        assertNull(coins[0]);
        // The coin adds ten seconds, but the countdown may tick in the same step: 24 to 34 gives
        // 10, and 24 to 33 gives 9.
        int gain = state("timeLeft") - time;
        assertTrue("gain " + gain, gain == 10 || gain == 9);
    }

    @Test
    public void anEnemyCostsALifeAndTheBannerHoldsTwentyTicks() {
        startOn(1);
        runUntil(LIFE_LOST);
        long lost = System.currentTimeMillis();
        assertEquals(2, state("lives"));
        assertEquals(0, game().mainScroller.getScrollOffset());
        assertTrue(firstIndex((Object[]) get(game(), "enemies")) >= 0);
        waitForState(PLAYING);
        // The banner holds twenty ticks; the bound 19 × 75 = 1425 ms leaves one 75 ms tick of
        // slack.
        assertTrue(System.currentTimeMillis() - lost >= 19 * 75);
        keyDown(RIGHT);
        frames(1);
        assertTrue(game().mainScroller.scrolling);
    }

    @Test
    public void theCountdownCostsALifeAtZeroExceptOnLevelSix() {
        startOn(1);
        int frames = 0;
        // The timer starts at 25, and its first tick must come within 30 frames.
        while (state("timeLeft") == 25) {
            frames(1);
            frames++;
        }
        assertEquals(24, state("timeLeft"));
        assertTrue(frames <= 30);
        while (LevelGameCanvas.gameState == PLAYING) {
            frames(1);
        }
        // Running out of time gives LIFE_LOST, costs one life and refills the timer to 25.
        assertEquals(LIFE_LOST, LevelGameCanvas.gameState);
        assertEquals(2, state("lives"));
        assertEquals(25, state("timeLeft"));

        startOn(6);
        frames(100);
        assertEquals(25, state("timeLeft"));
    }

    @Test
    public void gameOverRetriesWithFullLivesOrGoesBackToTheLevelMenu() {
        startOn(2);
        // Round 0 retries from the game-over screen; round 1 reaches game over again and leaves
        // with the right soft key.
        for (int round = 0; round < 2; round++) {
            runUntil(GAME_OVER);
            if (round == 0) {
                // "try again" in the bottom-left corner
                tap(10, 310);
                assertEquals(PLAYING, LevelGameCanvas.gameState);
                assertEquals(3, state("lives"));
                assertEquals(0, game().mainScroller.getScrollOffset());
            }
        }
        press(SOFT_RIGHT);
        assertEquals(MENU, LevelGameCanvas.gameState);
        // The game canvas stays shown, in MENU state, with the score cleared.
        assertSame(game(), current());
        assertEquals(0, state("score"));
    }

    @Test
    public void finishingALevelShowsTheBannerThenNextLoadsTheNextLevel() {
        startOn(1);
        // Pins the unlock to level 1, so the later check shows that finishing the level raised it
        // to 2.
        LevelMenu.setUnlockedLevel(1);
        while (LevelGameCanvas.gameState == PLAYING) {
            runStep(true);
        }
        assertEquals(LEVEL_UP, LevelGameCanvas.gameState);
        long up = System.currentTimeMillis();
        waitForState(LEVEL_INTRO);
        assertTrue(System.currentTimeMillis() - up >= 9 * 75);
        // Seconds left are banked at 10 points each: score 300 with 12 s left becomes 420.
        int score = state("score") + state("timeLeft") * 10;

        // In LEVEL_INTRO the left soft key starts the next level rather than pausing.
        press(SOFT_LEFT);
        frames(1);
        assertEquals(PLAYING, LevelGameCanvas.gameState);
        assertEquals(2, state("currentLevel"));
        assertEquals(2, LevelMenu.getUnlockedLevel());
        assertEquals(score, state("score"));
        assertEquals(0, game().mainScroller.getScrollOffset());
    }

    @Test
    public void theLeftSoftKeyPausesAndResumes() {
        startOn(1);
        press(SOFT_LEFT);
        assertTrue((Boolean) get(game(), "paused"));
        // Pausing clears frameTimer, so no frames run; resuming sets a new one.
        assertNull(get(game(), "frameTimer"));

        press(SOFT_LEFT);
        assertFalse((Boolean) get(game(), "paused"));
        assertNotNull(get(game(), "frameTimer"));

        // back while paused ends the pause
        press(SOFT_LEFT);
        press(SOFT_RIGHT);
        assertFalse((Boolean) get(game(), "paused"));
        assertNotNull(get(game(), "frameTimer"));
    }

    @Test
    public void backDuringPlayReturnsHomeAtLevelOneWithNoScore() {
        startOn(3);
        keyDown(RIGHT);
        frames(5);
        keyUp(RIGHT);
        // Taps the bottom-right corner after running a little; this must return to the main canvas
        // with level 1 and no score.
        tap(235, 315);
        frames(1);
        assertSame(AadiManav.midlet.mainCanvas, current());
        assertEquals(MENU, LevelGameCanvas.gameState);
        assertEquals(1, state("currentLevel"));
        assertEquals(0, state("score"));
    }

    @Test
    public void theOnScreenArrowsJumpAndRun() {
        startOn(1);
        int ground = player().posY;
        // the arrows stand just above the bottom button row
        touchDown(20, 260);
        frames(2);
        // Touching the left arrow starts a jump within two frames.
        assertTrue(player().posY < ground);
        touchUp(20, 260);
        frames(40);

        // The right arrow acts like holding RIGHT, and scrolling stops as soon as it is released,
        // without waiting for a frame.
        touchDown(230, 260);
        frames(3);
        assertTrue(game().mainScroller.scrolling);
        assertTrue(game().mainScroller.getScrollOffset() < 0);
        touchUp(230, 260);
        assertFalse(game().mainScroller.scrolling);
    }

    @Test
    public void theMusicLoopsFromEveryLevelLoadAndStopsOnPause() {
        startOn(1);
        Player music = SoundPlayer.current.player;
        assertEquals(Player.STARTED, music.getState());
        // A loop count of -1 makes an MMAPI Player repeat without end.
        assertEquals(-1, get(music, "iLoopCount"));
        press(SOFT_LEFT);
        // Pausing stops the Player, which takes it from STARTED back to PREFETCHED; resuming
        // leaves it stopped.
        assertEquals(Player.PREFETCHED, music.getState());
        press(SOFT_LEFT);
        assertEquals(Player.PREFETCHED, music.getState());

        // losing a life reloads the level, which starts the music again
        runUntil(LIFE_LOST);
        assertEquals(Player.STARTED, music.getState());
    }

}
