package com.sensiblemobiles.AadiManav;

import javax.microedition.lcdui.Graphics;

import unnamed.LevelGameCanvas;

/**
 * The level menu of the game canvas: a grid of the levels, two a row. Only levels up to the
 * unlocked one start. The game canvas maps a tap in the bottom-right corner to Back.
 */
public final class LevelMenu {

    private static final String UNLOCKED_KEY = "unlockedLevel";
    private static final int GRID_COLUMNS = 2;
    private static final int MAP_COLUMNS = 200, MAP_ROWS = 10;

    public int selectedIndex;

    private int width, height, levels;
    private int cellWidth, cellHeight, gridTop;

    public LevelMenu(int width, int height, int levels) {
        this.width = width;
        this.height = height;
        this.levels = levels;
        cellWidth = width / GRID_COLUMNS;
        // the grid ends above the on-screen arrows and the bottom button row
        gridTop = (height * 12) / 100;
        cellHeight = ((height * 63) / 100) / ((levels + GRID_COLUMNS - 1) / GRID_COLUMNS);
    }

    public static int getUnlockedLevel() {
        String level = Storage.getValue(UNLOCKED_KEY);
        return level.length() == 0 ? 1 : Integer.parseInt(level);
    }

    public static void setUnlockedLevel(int level) {
        Storage.setValue(UNLOCKED_KEY, "" + level);
    }

    public void paint(Graphics g) {
        int unlocked = getUnlockedLevel();
        g.setColor(0x3c0f01);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.drawString("Select Level", width / 2, gridTop / 4, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < levels; i++) {
            int x = (i % GRID_COLUMNS) * cellWidth + 4;
            int y = gridTop + (i / GRID_COLUMNS) * cellHeight + 2;
            boolean locked = i + 1 > unlocked;
            g.setColor(locked ? 0x808080 : 0xFFFFFF);
            g.fillRect(x, y, cellWidth - 8, cellHeight - 4);
            if (i == selectedIndex) {
                g.setColor(0xF6FF00);
                g.drawRect(x - 2, y - 2, cellWidth - 5, cellHeight - 1);
                g.drawRect(x - 1, y - 1, cellWidth - 7, cellHeight - 3);
            }
            g.setColor(0x3c0f01);
            g.drawString(locked ? (i + 1) + " locked" : "Level " + (i + 1), x + cellWidth / 2 - 4,
                         y + (cellHeight - 4 - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0xFFFFFF);
        g.drawString("Back", width - 4, height - 4, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** The arrows move the selection, fire starts the selected level. */
    public void handleKey(int keyCode) {
        if (keyCode == -3 && selectedIndex > 0) {
            selectedIndex--;
        } else if (keyCode == -4 && selectedIndex < levels - 1) {
            selectedIndex++;
        } else if (keyCode == -1 && selectedIndex >= GRID_COLUMNS) {
            selectedIndex -= GRID_COLUMNS;
        } else if (keyCode == -2 && selectedIndex + GRID_COLUMNS < levels) {
            selectedIndex += GRID_COLUMNS;
        } else if (keyCode == -5) {
            startLevel(selectedIndex + 1);
        }
    }

    /** A tap on a level selects and starts it. */
    public void handlePointer(int x, int y) {
        int row = (y - gridTop) / cellHeight;
        int index = row * GRID_COLUMNS + x / cellWidth;
        if (y >= gridTop && index < levels) {
            selectedIndex = index;
            startLevel(index + 1);
        }
    }

    /** Loads the level's three maps into the game canvas and starts play; a locked level does not start. */
    private void startLevel(int level) {
        if (level > getUnlockedLevel()) {
            return;
        }
        LevelLoader loader = new LevelLoader();
        LevelGameCanvas game = LevelGameCanvas.instance;
        game.loadLevel(level, loader.load("/res/level/level_" + level + ".txt", MAP_COLUMNS, MAP_ROWS),
                       loader.load("/res/level/slide/level" + level + ".txt", MAP_COLUMNS, MAP_ROWS),
                       loader.load("/res/level/climb/level" + level + ".txt", MAP_COLUMNS, MAP_ROWS));
        game.resetLives();
        // playing
        LevelGameCanvas.gameState = 1;
    }

}
