package com.sensiblemobiles.AadiManav;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.LevelGameCanvas;
import unnamed.SoundPlayer;

/**
 * The home screen: Play and the sound setting, chosen with Up/Down and fire, or by touch.
 */
public final class MainCanvas extends Canvas {

    // the score board's scores, best first
    public long[] scoreThresholds;

    private int selected;
    private LevelGameCanvas game;

    public MainCanvas() {
        setFullScreenMode(true);
        CommonConstants.showArrows = hasPointerEvents();
        refreshScores();
        updateSound();
    }

    public void refreshScores() {
        scoreThresholds = new ScoreBoard(this).scores();
    }

    /** The action that the game canvas hands on while this screen shows: draw it again. */
    public void advanceState(int action) {
        repaint();
    }

    private static boolean soundOff() {
        return Storage.getValue(CommonConstants.soundKey).equalsIgnoreCase("Off");
    }

    /** Sound is on only while the setting is On and the game canvas holds a player. */
    private void updateSound() {
        SoundPlayer music = SoundPlayer.current;
        boolean hasPlayer = game != null && music.player != null;
        CommonConstants.soundEnabled = hasPlayer && !soundOff();
        if (hasPlayer && !CommonConstants.soundEnabled) {
            SoundPlayer.resetPlayer(music.player);
        }
    }

    private String itemText(int item) {
        return item == 0 ? "Play" : soundOff() ? "Sound: Off" : "Sound: On";
    }

    private int itemTop(int item) {
        return getHeight() / 3 + item * getHeight() / 6;
    }

    protected void paint(Graphics g) {
        AadiManav.midlet.fulladSkipAction = 1;
        g.setColor(0x3c0f01);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int item = 0; item < 2; item++) {
            g.setColor(item == selected ? 0xF6FF00 : 0xFFFFFF);
            g.drawString(itemText(item), getWidth() / 2, itemTop(item), Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void choose(int item) {
        selected = item;
        if (item == 0) {
            // the game canvas loads every image and starts its frame timer, so it is made once
            if (game == null) {
                game = new LevelGameCanvas(AadiManav.midlet);
                updateSound();
            }
            AadiManav.display.setCurrent(game);
        } else {
            Storage.setValue(CommonConstants.soundKey, soundOff() ? "On" : "Off");
            updateSound();
        }
        repaint();
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == -1 || keyCode == -2) {
            selected = 1 - selected;
            repaint();
        } else if (keyCode == -5) {
            choose(selected);
        }
    }

    protected void pointerPressed(int x, int y) {
        for (int item = 0; item < 2; item++) {
            if (y >= itemTop(item) && y < itemTop(item) + getHeight() / 6) {
                choose(item);
            }
        }
    }

}
