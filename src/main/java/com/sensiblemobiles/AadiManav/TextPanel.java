package com.sensiblemobiles.AadiManav;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.SpriteSheet;

/**
 * A box of wrapped text; a '#' after a word ends the line. It draws in the caller's colour and
 * leaves its clip set: the caller resets the clip after it.
 */
public final class TextPanel {

    private int x, y, width, height;
    private String text = "";

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void paint(Graphics g) {
        Font font = g.getFont();
        String[] lines = SpriteSheet.wrapText(text, font, width);
        g.setClip(x, y, width, height);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + width / 2, y + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }

}
