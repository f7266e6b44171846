package unnamed;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

import com.sensiblemobiles.AadiManav.AadiManav;

/**
 * Runs the MIDlet in MicroEmulator without a window, on a 240x320 screen, and presses its keys
 * and touches its screen through the emulator's display. Private state is read by reflection.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    // LevelGameCanvas states
    public static final int MENU = 0, PLAYING = 1, GAME_OVER = 2, LEVEL_UP = 4, GAME_COMPLETE = 5, LIFE_LOST = 6,
            LEVEL_INTRO = 7;

    private static boolean booted;
    // a broken job must fail its test, not loop: each start allows this many frames
    private static int framesLeft;

    /** A fresh start: empty storage, the MIDlet started anew on its home screen. */
    public static void start() {
        if (booted) {
            ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
        }
        restart();
    }

    /** Quits the MIDlet and starts it again in a fresh VM's state; storage is kept. */
    public static void restart() {
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                                        AadiManav.class.getName()});
        } else {
            if (LevelGameCanvas.instance != null) {
                Timer timer = (Timer) get(LevelGameCanvas.instance, "frameTimer");
                if (timer != null) {
                    timer.cancel();
                }
            }
            LevelGameCanvas.gameState = 0;
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        framesLeft = 20000;
        sync();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return AadiManav.display.getCurrent();
    }

    public static LevelGameCanvas game() {
        return LevelGameCanvas.instance;
    }

    /** Waits until the events sent so far have been handled. */
    public static void sync() {
        final CountDownLatch done = new CountDownLatch(1);
        AadiManav.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void keyDown(int key) {
        display().keyPressed(key);
        sync();
    }

    public static void keyUp(int key) {
        display().keyReleased(key);
        sync();
    }

    public static void press(int key) {
        keyDown(key);
        keyUp(key);
    }

    public static void touchDown(int x, int y) {
        display().pointerPressed(x, y);
        sync();
    }

    public static void touchUp(int x, int y) {
        display().pointerReleased(x, y);
        sync();
    }

    public static void tap(int x, int y) {
        touchDown(x, y);
        touchUp(x, y);
    }

    /** Paints the current screen n times; the game canvas advances one frame a paint. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            if (--framesLeft < 0) {
                throw new AssertionError("no end after 20000 frames");
            }
            Canvas canvas = (Canvas) current();
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    /** Paints frames until the game canvas is in the state, which the frame timer may also bring. */
    public static void waitForState(int state) {
        long end = System.currentTimeMillis() + 10000;
        while (LevelGameCanvas.gameState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + LevelGameCanvas.gameState + ", waited for " + state);
            }
            sleep();
            frames(1);
        }
    }

    /** Holds Right, jumping nothing, until the game canvas is in the state; banners are waited out. */
    public static void runUntil(int state) {
        long end = System.currentTimeMillis() + 30000;
        while (LevelGameCanvas.gameState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + LevelGameCanvas.gameState + ", ran for " + state);
            }
            if (LevelGameCanvas.gameState == PLAYING) {
                keyDown(RIGHT);
            } else {
                sleep();
            }
            frames(1);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** From the home screen: Play, past the intro, then the level chosen with Right and fire. */
    public static void startLevel(int level) {
        press(FIRE);
        if ((Boolean) get(game(), "showIntro")) {
            press(FIRE);
        }
        for (int i = 1; i < level; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    public static Object get(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int getInt(Object target, String name) {
        return ((Integer) get(target, name)).intValue();
    }

    public static AnimatedActor player() {
        return (AnimatedActor) get(game(), "player");
    }

    /** Holds Right through one frame, jumping over the gaps that no slide bridges, and over enemies if asked. */
    public static void runStep(boolean jumpEnemies) {
        LevelGameCanvas game = game();
        AnimatedActor player = player();
        int tile = game.mainScroller.tileSize();
        int front = (-game.mainScroller.getScrollOffset() + 3 * tile / 2) / tile + 1;
        int[][] ground = (int[][]) get(game, "levelMap");
        int[][] slide = (int[][]) get(game, "slideMap");
        boolean jump = front < 200 && ground[9][front] == 0 && slide[8][front] == 0;
        ScaledSpriteSheet[] enemies = (ScaledSpriteSheet[]) get(game, "enemies");
        for (int i = 0; jumpEnemies && i < enemies.length; i++) {
            int distance = enemies[i] == null ? -1 : enemies[i].offsetX - 2 * tile;
            jump |= distance > 0 && distance <= 2 * tile;
        }
        if (jump && !player.jumping && !player.airborne) {
            press(UP);
        }
        if (!game.mainScroller.scrolling) {
            keyDown(RIGHT);
        }
        frames(1);
    }

}
