/*
 * Drives the MIDlet through Phone in a headless emulator to check the level menu and the level
 * loader. Phone.start clears storage and Phone.restart keeps it, so the unlocked level is shared
 * between tests only within a start. The tests check that only unlocked levels start, by key or by
 * touch, and that finishing the highest open level saves the next one. They also check that all
 * ten levels load full maps and can be finished without losing a life, and how LevelLoader fills
 * its grid.
 */
package com.sensiblemobiles.AadiManav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

import unnamed.LevelGameCanvas;
import unnamed.Phone;

public class LevelMenuTest {

    private static LevelMenu menu() {
        return (LevelMenu) get(game(), "menuScreen");
    }

    /**
     * On a fresh start the first FIRE chooses Play and the second passes the intro into the level
     * menu.
     */
    private static void openMenu() {
        press(FIRE);
        press(FIRE);
    }

    /** Runs to the level's end and presses Next; gives the lives left at the end. */
    private static int finishLevel() {
        // Runs with enemy jumps on, reading the lives before Next can reset anything.
        while (LevelGameCanvas.gameState == PLAYING) {
            runStep(true);
        }
        int lives = getInt(game(), "lives");
        // Releases the Right key that runStep holds down, so it does not carry into the next
        // level.
        keyUp(RIGHT);
        waitForState(LEVEL_INTRO);
        // SOFT_LEFT answers the banner's Next, and one painted frame lets the canvas act on it.
        press(SOFT_LEFT);
        frames(1);
        return lives;
    }

    /**
     * Counts only non-null slots, as the fruit and enemy arrays may hold nulls.
     */
    private static int count(Object[] items) {
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            count += items[i] == null ? 0 : 1;
        }
        return count;
    }

    @Test
    public void onlyOpenLevelsStartByKeysOrTouch() {
        Phone.start();
        // Empty storage gives "", so getUnlockedLevel falls back to 1.
        assertEquals(1, LevelMenu.getUnlockedLevel());
        openMenu();
        press(RIGHT);
        assertEquals(1, menu().selectedIndex);
        // Index 1 is level 2, still locked, so FIRE leaves the state at MENU.
        press(FIRE);
        assertEquals(MENU, LevelGameCanvas.gameState);
        press(LEFT);
        press(FIRE);
        assertEquals(PLAYING, LevelGameCanvas.gameState);
        assertEquals(1, getInt(game(), "currentLevel"));

        Phone.restart();
        openMenu();
        // level 2 is the right cell of the grid's first row, level 1 the left one
        tap(180, 60);
        // On 240x320 with ten levels, gridTop is 320*12/100 = 38 and cellHeight 201/5 = 40, so
        // (180, 60) is row 0, column 180/120 = 1: index 1, locked level 2. handlePointer sets
        // selectedIndex before startLevel refuses, hence the check that follows.
        assertEquals(MENU, LevelGameCanvas.gameState);
        assertEquals(1, menu().selectedIndex);
        tap(60, 60);
        assertEquals(PLAYING, LevelGameCanvas.gameState);
    }

    @Test
    public void finishingTheHighestOpenLevelUnlocksTheNextForGood() {
        Phone.start();
        startLevel(1);
        finishLevel();
        assertEquals(2, LevelMenu.getUnlockedLevel());

        Phone.restart();
        assertEquals(2, LevelMenu.getUnlockedLevel());
        // With 3 already open, finishing level 1 must not lower the saved value to 2.
        LevelMenu.setUnlockedLevel(3);
        startLevel(1);
        finishLevel();
        assertEquals(2, getInt(game(), "currentLevel"));
        assertEquals(3, LevelMenu.getUnlockedLevel());
    }

    @Test
    public void everyLevelLoadsItsMapsAndCanBeFinished() {
        Phone.start();
        startLevel(1);
        // Row 9 is the bottom row of the 10-row map; each Next leads into the following level, and
        // the last one into GAME_COMPLETE.
        for (int level = 1; level <= 10; level++) {
            assertEquals(level, getInt(game(), "currentLevel"));
            int[][] ground = (int[][]) get(game(), "levelMap");
            int groundCells = 0;
            for (int column = 0; column < 200; column++) {
                groundCells += ground[9][column] == 0 ? 0 : 1;
            }
            assertTrue(groundCells > 150);
            assertTrue(count((Object[]) get(game(), "fruits")) > 0);
            assertTrue(count((Object[]) get(game(), "enemies")) > 0);
            int lives = getInt(game(), "lives");
            assertEquals("lives on level " + level, lives, finishLevel());
        }
        assertEquals(GAME_COMPLETE, LevelGameCanvas.gameState);
    }

    @Test
    public void theLoaderReadsRowsOfCommasAndLeavesTheRestEmpty() {
        // A missing resource gives a null stream, whose read throws; load catches that and returns
        // the all-zero grid.
        int[][] map = new LevelLoader().load("/res/test_map.txt", 4, 3);
        assertEquals("1,12,0,0|0,0,0,0|0,3,0,0", rows(map));
        assertEquals("0,0,0,0|0,0,0,0|0,0,0,0", rows(new LevelLoader().load("/res/missing.txt", 4, 3)));
    }

    /**
     * Joins cells with ',' and rows with '|'.
     */
    private static String rows(int[][] map) {
        StringBuffer text = new StringBuffer();
        for (int row = 0; row < map.length; row++) {
            for (int column = 0; column < map[row].length; column++) {
                text.append(column == 0 ? (row == 0 ? "" : "|") : ",").append(map[row][column]);
            }
        }
        return text.toString();
    }

}
