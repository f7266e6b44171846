/*
 * Stand-in for the smapps ad overlay SDK, which is not available here. It shows no ad: both ad
 * bars have no height, nothing is drawn, and a full-screen transition ends at once, so the
 * caller's advanceState runs on the same paint.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Overlay {

    /** The result that a finished transition hands to GameCallback.advanceState. */
    public static int transitionResult;

    public static Overlay create(MIDlet midlet, int width, int height, Canvas canvas,
                                 GameCallback callback, boolean flag) {
        return new Overlay();
    }

    public int getTopHeight() {
        return 0;
    }

    public int getBottomHeight() {
        return 0;
    }

    public void render(Graphics g, int x, int y) {
    }

    public void setVisible(boolean visible) {
    }

    public void setEnabled(boolean enabled) {
    }

    /** Returns whether more transition frames are left to show: never, with no ad. */
    public boolean renderTransition(Graphics g) {
        return false;
    }

    public void setPressed(boolean up, boolean down) {
    }

    public void handleKey(int keyCode) {
    }

    public void handlePointer(int x, int y) {
    }
}
