/*
 * Boots the MIDlet headless through Phone and checks, end to end, that it opens on the home
 * screen, and follows the path from Play through the intro and the level menu back home. It also
 * checks that the sound setting, the high score and the score board survive Phone.restart, which
 * keeps storage. The last test checks where SpriteSheet.wrapText breaks lines at '#'.
 */
package com.sensiblemobiles.AadiManav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.LevelGameCanvas;
import unnamed.Phone;
import unnamed.SoundPlayer;
import unnamed.SpriteSheet;

public class StartTest {

    @Test
    public void theMidletStartsOnTheHomeScreen() {
        Phone.start();
        assertSame(AadiManav.midlet.mainCanvas, current());
        assertSame(AadiManav.midlet.mainCanvas, CommonConstants.activeScreen);
        assertNotNull(CommonConstants.frameImage);
    }

    @Test
    public void playOpensTheIntroThenTheLevelMenuAndBackReturnsHome() {
        Phone.start();
        // The home screen starts with Play selected, so FIRE opens the game canvas.
        press(FIRE);
        LevelGameCanvas game = game();
        assertSame(game, current());
        assertTrue((Boolean) get(game, "showIntro"));

        tap(120, 160);
        assertFalse((Boolean) get(game, "showIntro"));
        assertEquals(MENU, LevelGameCanvas.gameState);

        press(SOFT_RIGHT);
        assertSame(AadiManav.midlet.mainCanvas, current());
        // Play again reuses the canvas made once, and the intro does not return.
        press(FIRE);
        assertSame(game, current());
        assertFalse((Boolean) get(game, "showIntro"));
        // Back by touch, in the bottom-right corner
        tap(235, 315);
        assertSame(AadiManav.midlet.mainCanvas, current());
    }

    @Test
    public void theSoundSettingOutlivesARestartAndSilencesTheGame() {
        Phone.start();
        startLevel(1);
        Player music = SoundPlayer.current.player;
        assertTrue(CommonConstants.soundEnabled);
        press(SOFT_RIGHT);
        frames(1);
        // Back reloads level 1, whose music goes on at home until the sound is switched off
        assertEquals(Player.STARTED, music.getState());
        // DOWN flips the selection to the sound item; FIRE stores Off, and updateSound stops the
        // player, which takes a started player back to PREFETCHED.
        press(DOWN);
        press(FIRE);
        assertEquals("Off", Storage.getValue(CommonConstants.soundKey));
        assertFalse(CommonConstants.soundEnabled);
        assertEquals(Player.PREFETCHED, music.getState());

        Phone.restart();
        startLevel(1);
        // With Off stored, the new game canvas holds no player, though the level still plays.
        assertNull(SoundPlayer.current.player);
        assertFalse(CommonConstants.soundEnabled);
        assertEquals(PLAYING, LevelGameCanvas.gameState);

        // switched on again: no player until the next start, so the flag stays down
        press(SOFT_RIGHT);
        frames(1);
        press(DOWN);
        press(FIRE);
        assertEquals("On", Storage.getValue(CommonConstants.soundKey));
        assertFalse(CommonConstants.soundEnabled);
        Phone.restart();
        // With On stored, the new canvas creates a player, and updateSound, called when it is
        // made, raises the flag.
        startLevel(1);
        assertTrue(CommonConstants.soundEnabled);
    }

    @Test
    public void theHighScoreOutlivesARestart() {
        Phone.start();
        // Opens level 2 so that startLevel's one Right press reaches it.
        LevelMenu.setUnlockedLevel(2);
        startLevel(2);
        // level 2 opens with a gap: run into it until no life is left
        runUntil(GAME_OVER);
        int score = getInt(game(), "score");
        assertTrue(score > 0);
        // The high score is stored as its decimal string.
        assertEquals("" + score, Storage.getValue("highScore"));

        Phone.restart();
        startLevel(1);
        assertEquals(score, getInt(game(), "highScore"));
    }

    @Test
    public void theScoreBoardKeepsTheBestFiveBestFirst() {
        Phone.start();
        MainCanvas home = AadiManav.midlet.mainCanvas;
        long[] scores = {40, 70, 10, 90, 20, 60};
        // A new board each time reads the stored entries. Traced: 40; 70,40; 70,40,10;
        // 90,70,40,10; 90,70,40,20,10; then 60 goes to place 2, making six, and the sixth, 10, is
        // removed.
        for (int i = 0; i < scores.length; i++) {
            new ScoreBoard(home).addScore(scores[i], "P" + i, "P" + i);
        }
        assertArrayEquals(new long[] {90, 70, 60, 40, 20}, home.scoreThresholds);
        Phone.restart();
        // The restarted home screen's constructor reads the board back.
        assertArrayEquals(new long[] {90, 70, 60, 40, 20}, AadiManav.midlet.mainCanvas.scoreThresholds);
    }

    @Test
    public void introLinesEndAtTheMarkAndKeepTheirSpaces() {
        Phone.start();
        // The space before each '#' is dropped and the spaces between words are kept.
        String[] lines = SpriteSheet.wrapText("How to play #Hold Right to run", Font.getDefaultFont(), 230);
        assertArrayEquals(new String[] {"How to play", "Hold Right to run"}, lines);
        // a word near the end after a mark
        lines = SpriteSheet.wrapText("How to play #Run go", Font.getDefaultFont(), 230);
        assertArrayEquals(new String[] {"How to play", "Run go"}, lines);
    }

}
