package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScaledSpriteSheet {
    
    private Image image;
    Sprite sprite;
    int offsetX;
    int offsetY;
    int scaleX;
    int scaleY;

    public ScaledSpriteSheet(int x, int y, Image image, int scale) {
        this.offsetX = x;
        this.offsetY = y;
        this.image = image;
        int size = scale << 1;
        // Four frames, each 2*scale square, e.g. scale 16 gives a 128x32 strip of 32x32 frames.
        this.image = SpriteSheet.resizeBox(this.image, size * 4, size);
        sprite = new Sprite(this.image, this.image.getWidth() / 4, this.image.getHeight());
    }
    
}
