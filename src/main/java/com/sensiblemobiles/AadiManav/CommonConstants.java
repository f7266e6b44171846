package com.sensiblemobiles.AadiManav;

import javax.microedition.lcdui.Image;

public final class CommonConstants {

    // Storage key of the sound setting: "On" or "Off"
    public static final String soundKey = "sound";
    // true only while the sound setting is On and the game canvas holds a player
    public static boolean soundEnabled;
    // the on-screen arrows, shown on a touch screen
    public static boolean showArrows;
    // drawn behind the intro, the banners and the result screens
    public static Image frameImage;
    public static MainCanvas activeScreen;

}
