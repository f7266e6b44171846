package unnamed;

import java.util.TimerTask;

/**
 * The frame timer's task. Painting advances the game, so each tick asks for a repaint after
 * onTimerTick has counted the banner timers.
 */
final class TickTask extends TimerTask {

    private final LevelGameCanvas canvas;

    TickTask(LevelGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.onTimerTick();
        canvas.repaint();
    }

}
