/*
 * Draws a twelve-frame character strip, advancing its animation and jump once per render call.
 * Frames 0–5, 6–8 and 9–11 form three loops picked by animEnd. Render wraps within the selected
 * loop, and stop rests on that loop's first frame. While not jumping, groundY is refreshed from
 * posY on each render, so a jump measures its height from where it began.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedActor {
    
    private Image image;
    Sprite sprite;

    int posX;
    int posY;
    int animEnd = 6;
    int frame;

    private int size;
    private int groundY;

    boolean animating;
    private int tick;
    
    boolean jumping;
    boolean airborne;
    boolean sliding;
    boolean climbing;

    public AnimatedActor(int size, Image image) {
        this.size = size;
        this.image = image;
        // Each frame is 2*size square, so size 16 scales the image to a 384x32 strip cut into
        // twelve 32x32 frames.
        int frameSize = size << 1;
        this.image = SpriteSheet.resizeBox(this.image, frameSize * 12, frameSize);
        sprite = new Sprite(this.image, this.image.getWidth() / 12, this.image.getHeight());
        this.posX = 0;
        this.posY = 0;
    }
    
    public final void render(Graphics g) {
        sprite.setPosition(0, posY);
        sprite.setFrame(frame);
        sprite.paint(g);
        
        if (animating) {
            tick++;
            // The frame advances on every second render call.
            if (tick == 2) {
                frame++;
                
                tick = 0;
            }
        }
        
        // loop back to the first frame of the current animation
        if (frame == animEnd) {
            if (animEnd == 6) {
                frame = 0;
            } else if (animEnd == 9) {
                frame = 6;
            } else if (animEnd == 12) {
                frame = 9;
            }
        }
        
        if (jumping) {
            // simple platformer jump logic
            for (int i = 0; i < (size * 5) / 10; i++) {  // rise by half the size each frame
                posY--;
            }

            // stop once the jump height of 5 times the size is exceeded
            if (this.posY < groundY - size * 5) {
                jumping = false;
            }
        } else {
            groundY = this.posY;
        }
    }

    public final void stop() {
        animating = false;
        if (animEnd == 6) {
            frame = 0;
        } else if (animEnd == 9) {
            frame = 6;
        } else if (animEnd == 12) {
            frame = 9;
        }
    }
    
}
