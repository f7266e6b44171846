package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScaledSpriteSheet {
    
    private Image image;
    Sprite sprite;
    int offsetX;
    int offsetY;
    int frame;
    int tick;

    public ScaledSpriteSheet(int x, int y, Image image, int size) {
        this.offsetX = x;
        this.offsetY = y;
        this.image = image;
        int frameSize = size << 1;
        // Four frames, each 2*size square, e.g. size 16 gives a 128x32 strip of 32x32 frames.
        this.image = SpriteSheet.resizeBox(this.image, frameSize * 4, frameSize);
        sprite = new Sprite(this.image, this.image.getWidth() / 4, this.image.getHeight());
    }
    
}
