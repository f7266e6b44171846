package com.sensiblemobiles.AadiManav;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it loads the shared frame image and opens the home screen.
 */
public class AadiManav extends MIDlet {

    public static AadiManav midlet;
    public static Display display;
    // handed to the ad overlay when the game canvas creates it
    public static boolean isRFWP;

    // 1 while the home screen shows, 2 while the game canvas paints
    public int fulladSkipAction;
    public MainCanvas mainCanvas;

    protected void startApp() {
        if (mainCanvas != null) {
            // resumed after pauseApp: the current screen is kept
            return;
        }
        midlet = this;
        display = Display.getDisplay(this);
        try {
            CommonConstants.frameImage = Image.createImage("/res/menu/frame.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mainCanvas = new MainCanvas();
        CommonConstants.activeScreen = mainCanvas;
        callMainCanvas();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("Nokia501");
    }

}
