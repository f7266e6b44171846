/*
 * Constant strings only, with no logic; each '#' mark closes a line, as TextPanel's wrapping
 * expects, so the marks set the line breaks whatever the width.
 */
package com.sensiblemobiles.AadiManav;

/**
 * Panel texts. A '#' after a word ends the line.
 */
public final class Texts {

    /**
     * Lists the key and the touch controls; only the line breaks come from the marks.
     */
    public static final String introText = "How to play #Hold Right to run and Up to jump #over the gaps and the enemies. #"
            + "Each fruit adds 10 seconds, #and the clock must not run out. #"
            + "Left soft key: pause #Right soft key: back #"
            + "Touch: the left arrow jumps, #the right arrow runs, #bottom left pauses, #bottom right goes back.";

    public static final String[] levelIntroTexts = {
        "Level complete! #Press Next to play the next level."
    };

}
