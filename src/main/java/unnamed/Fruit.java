package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Fruit {

    Sprite sprite;
    int offsetX;
    int offsetY;

    public Fruit(int x, int y, Image image, int size) {
        this.offsetX = x;
        this.offsetY = y;
        // A single frame, 2*size square, like one frame of ScaledSpriteSheet.
        image = SpriteSheet.resizeBox(image, size << 1, size << 1);
        sprite = new Sprite(image);
    }

}
