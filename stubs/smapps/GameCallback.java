/*
 * Stand-in for the smapps ad overlay SDK, which is not available here. It keeps only the
 * callbacks that the game canvas implements for the overlay.
 */
package smapps;

public interface GameCallback {

    /** Called when a full-screen ad transition has ended, with its result. */
    void advanceState(int action);

    /** Called when the overlay wants the screen drawn again. */
    void refresh();
}
