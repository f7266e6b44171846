package com.sensiblemobiles.AadiManav;

import java.io.InputStream;

/**
 * Reads a level map: plain text, one line a map row, tile numbers separated by commas. Cells that
 * a line does not reach stay 0.
 */
public final class LevelLoader {

    /** The map of the resource at path, indexed [row][column]. */
    public int[][] load(String path, int columns, int rows) {
        int[][] map = new int[rows][columns];
        try {
            InputStream in = getClass().getResourceAsStream(path);
            int row = 0, column = 0, value = 0, c;
            do {
                c = in.read();
                if (c >= '0' && c <= '9') {
                    value = value * 10 + (c - '0');
                } else if (c == ',' || c == '\n' || c == -1) {
                    // the end of the file also ends its last cell
                    if (row < rows && column < columns) {
                        map[row][column] = value;
                    }
                    value = 0;
                    column++;
                    if (c == '\n') {
                        row++;
                        column = 0;
                    }
                }
            } while (c != -1);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
