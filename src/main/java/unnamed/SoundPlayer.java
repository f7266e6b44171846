package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the background music of the game canvas. soundMode 1 plays the MIDI music; the canvas
 * creates the player, and sets it to null when sound is switched off.
 */
public final class SoundPlayer implements PlayerListener {

    /** The music of the game canvas created last, so the home screen can stop it. */
    public static SoundPlayer current;

    public Player player;
    public int soundMode = 1;
    public VolumeControl volumeControl;

    public SoundPlayer(MIDlet midlet) {
        current = this;
    }

    /** Stops the given player; null, when sound is off, does nothing. */
    public static void resetPlayer(Player player) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                System.out.println("stop ex ==> " + e);
            }
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Looping is left to the player: loadLevel sets the loop count to -1.
    }

}
