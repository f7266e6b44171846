/*
 * Runs a side-scrolling level game on a full-screen canvas. A TickTask on a 75 ms Timer drives the
 * game, and paint both draws and advances it according to the static gameState. During play, paint
 * scrolls the background and renders three TileScroller layers: the main ground map, the slide map
 * and the climb map. It then moves the fruit, coin and enemy sprites and calls checkCollisions,
 * which may cost a life, reload the level or change state. Key and pointer handlers turn input
 * into player flags and scrolling, with touches mapped onto the same key codes. Transitions end in
 * advanceState, which reads nextAction to choose the main canvas, game over, or loading the next
 * level's three maps.
 */
package unnamed;

import com.sensiblemobiles.AadiManav.AadiManav;
import com.sensiblemobiles.AadiManav.CommonConstants;
import com.sensiblemobiles.AadiManav.LevelLoader;
import com.sensiblemobiles.AadiManav.LevelMenu;
import com.sensiblemobiles.AadiManav.ScoreBoard;
import com.sensiblemobiles.AadiManav.Storage;
import com.sensiblemobiles.AadiManav.TextPanel;
import com.sensiblemobiles.AadiManav.Texts;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import smapps.GameCallback;
import smapps.Overlay;

/**
 * The constructor stores the live canvas in the static instance field. Because gameState is static
 * too, its value is shared across instances rather than kept per object.
 */
public final class LevelGameCanvas extends Canvas implements CommandListener, GameCallback {
    /**
     * Values stored in gameState; paint, keyPressed, pointerPressed and onTimerTick all branch on
     * them. STATE_TRANSITION lets the overlay animate until renderTransition reports no more
     * frames, and then advanceState decides the next state from nextAction.
     */
    private final int STATE_MENU = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_GAME_OVER = 2;
    private final int STATE_TRANSITION = 3;
    private final int STATE_LEVEL_UP = 4;
    private final int STATE_GAME_COMPLETE = 5;
    private final int STATE_LIFE_LOST = 6;
    private final int STATE_LEVEL_INTRO = 7;
    private Overlay overlay;

    private AadiManav midletApp;
    /**
     * Taken from the overlay's top and bottom bar heights in the constructor and used to fit the
     * intro text panel between the two bars.
     */
    private static int topMargin;
    private static int bottomMargin;

    private boolean showIntro;
    private TextPanel textPanel;

    private Font font;

    private Image background;
    public static int gameState = 0;
    /**
     * Null while stopped. startFrameTimer creates a timer only when this is null, and pausing
     * cancels the timer and nulls it so a later resume can schedule a fresh one.
     */
    private Timer frameTimer;
    private Image backImage;

    private Command backCommand;
    private int screenWidth, screenHeight;
    /**
     * Set just before entering STATE_TRANSITION and read by advanceState: 1 opens the main canvas,
     * 3 leads to game over and 4 loads the next level. It is reset to -1 once handled.
     */
    private int nextAction;

    private Image nextImage;

    /**
     * Three lives normally. resetLevel and resetLives set it to 1 on levels 7 and 10.
     */
    private int lives = 3;

    private Image gameOverImage, levelUpImage, gameCompleteImage,
                  pauseImage, lifeOverImage;

    private int levelProgress = 1;
    private int maxLevels = 10;
    private LevelMenu menuScreen;
    private int currentLevel = 1;
    private Image tryAgainImage;

    /**
     * Maps are indexed [row][column], so placeFruits reads levelMap[j][i] with j below mapRows and
     * i below mapColumns.
     */
    private int mapRows = 10, mapColumns = 200;
    private int tileSize;

    /**
     * One map per scroller layer. They are kept so loadLevel can be called again with the same
     * maps after a life is lost.
     */
    private int[][] levelMap, slideMap, climbMap;

    /**
     * Counts down one unit every 30 paints during play. loadLevel replaces the starting 60 with
     * levelTimeLimit, and each collected fruit adds 10.
     */
    private int timeLeft = 60;
    /**
     * secondTicks counts painted frames toward the next timeLeft step. score gains 1 per painted
     * frame while scrolling, plus timeLeft * 10 when a level is completed.
     */
    private int secondTicks, score;
    /**
     * stateTimer counts onTimerTick calls spent in STATE_LEVEL_UP or STATE_LIFE_LOST. Only one of
     * those states is active at a time, so the two can share it.
     */
    private int stateTimer, savedScore;
    private int highScore;
    private LevelLoader levelLoader;
    /**
     * Indexed by currentLevel - 1 in advanceState. Its ten entries, and those of the slide and
     * climb lists, line up with maxLevels.
     */
    private String[] levelPaths = {"/res/level/level_1.txt",
                                   "/res/level/level_2.txt",
                                   "/res/level/level_3.txt",
                                   "/res/level/level_4.txt",
                                   "/res/level/level_5.txt",
                                   "/res/level/level_6.txt",
                                   "/res/level/level_7.txt",
                                   "/res/level/level_8.txt",
                                   "/res/level/level_9.txt",
                                   "/res/level/level_10.txt"};

    private String[] slidePaths = {
        "/res/level/slide/level1.txt",
        "/res/level/slide/level2.txt",
        "/res/level/slide/level3.txt",
        "/res/level/slide/level4.txt",
        "/res/level/slide/level5.txt",
        "/res/level/slide/level6.txt",
        "/res/level/slide/level7.txt",
        "/res/level/slide/level8.txt",
        "/res/level/slide/level9.txt",
        "/res/level/slide/level10.txt"
    };
    private String[] climbPaths = {
        "/res/level/climb/level1.txt",
        "/res/level/climb/level2.txt",
        "/res/level/climb/level3.txt",
        "/res/level/climb/level4.txt",
        "/res/level/climb/level5.txt",
        "/res/level/climb/level6.txt",
        "/res/level/climb/level7.txt",
        "/res/level/climb/level8.txt",
        "/res/level/climb/level9.txt",
        "/res/level/climb/level10.txt"
    };

    /**
     * The ground layer. Its scrolling flag also drives score, background motion, item motion and
     * enemy animation, and the level ends based on its scroll offset.
     */
    TileScroller mainScroller;

    private TileScroller slideScroller, climbScroller;

    private Image tileSheet, playerSpriteImage, playerImage;
    private Image fruitImages[];
    private Image animationImage;
    private Image enemyImages[];

    public static LevelGameCanvas instance;
    /**
     * A short strip, tileSize wide and tileSize / 2 high, placed at the player's feet and tested
     * only against the ground layer. Slide, climb, enemy and fruit tests use player.sprite
     * instead.
     */
    private Sprite playerSprite;
    private AnimatedActor player;
    /**
     * Each of the three arrays holds 15 slots. Slot k of fruits and slot k of coins are filled and
     * cleared together, so a fruit is always drawn with its coin animation.
     */
    private Fruit[] fruits;
    private ScaledSpriteSheet[] enemies;
    private SpriteSheet[] coins;
    private SoundPlayer music;

    /**
     * Cleared by checkHighScoreBeaten once the score passes the active screen's first threshold,
     * after which that check no longer applies.
     */
    private boolean firstHighScore = true;

    private Image leftArrowImage, upArrowImage, downArrowImage, rightArrowImage;
    /**
     * Two copies of the background are drawn side by side, with bgOffsetB starting one screen
     * width to the right of bgOffsetA, so scrolling them together fills the screen seamlessly.
     */
    private int bgOffsetA = 0, bgOffsetB;
    private TextField nameField;

    private int levelTimeLimit = 25;
    private String highScoreText;

    private boolean paused;

    /**
     * The order of steps matters. The overlay must exist before its bar heights are read, and the
     * scrollers must exist before tileSize is known, because tileSize sizes the foot sprite and
     * the coin animation. If an image fails to load, the IOException is printed and every field
     * after that point stays null.
     */
    public LevelGameCanvas(AadiManav midletApp) {
        setFullScreenMode(true);
        instance = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        bgOffsetB = screenWidth;
        this.midletApp = midletApp;
        textPanel = new TextPanel();
        overlay = Overlay.create(this.midletApp, screenWidth, screenHeight, this, this, AadiManav.isRFWP);
        topMargin = overlay.getTopHeight();
        bottomMargin = overlay.getBottomHeight();

        // Example: a 320 px high screen with a 30 px top bar and a 40 px bottom bar gives 250, so
        // the text panel is 240 px high and starts at y 36.
        int panelHeight = screenHeight - (topMargin + bottomMargin);

        textPanel.setSize(SpriteSheet.percentOf(screenWidth, 96.0), panelHeight - 10);
        textPanel.setPosition(SpriteSheet.percentOf(screenWidth, 2.0), topMargin + 6);
        textPanel.setText(Texts.introText);
        showIntro = true;

        music = new SoundPlayer(this.midletApp);
        // Load the background music unless sound is switched off
        boolean soundOff = Storage.getValue(CommonConstants.soundKey).equalsIgnoreCase("Off");
        // Music is prepared only when the player's sound mode is 1 and the stored sound setting is
        // not "Off". Playback itself starts later, in loadLevel.
        if (music.soundMode == 1 && !soundOff) {
            try {
                // Any earlier player is deallocated and closed before it is replaced, so only one
                // MIDI player is held at a time.
                if (music.player != null) {
                    music.player.deallocate();
                    music.player.close();
                }
                music.player = null;
                music.player = Manager.createPlayer(music.getClass().getResourceAsStream("/res/game/Background.mid"),
                                                    "audio/midi");
                if (music.player != null) {
                    // A single loop is set here; loadLevel sets the loop count to -1 (loop without
                    // end) before each start.
                    music.player.setLoopCount(1);
                    music.player.realize();
                    music.player.addPlayerListener(music);
                    music.player.prefetch();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("MediaException in my sound ==>" + e);
            }
        }

        // Asha 501 gets an on-screen back command
        if (AadiManav.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }

        try {

            // Images
            tileSheet = Image.createImage("/res/game/sprite.png");
            // Create the level scrollers
            mainScroller = new TileScroller(screenWidth, screenHeight, mapColumns, mapRows,
                                            10, tileSheet, 1, 15);
            // The three scrollers are built with identical arguments, so the main scroller's tile
            // size is used for every layer, for item spacing and for the scroll step of tileSize /
            // 3.
            tileSize = mainScroller.tileSize();
            mainScroller.setScrollMode(TileScroller.SCROLL_DEFAULT);
            slideScroller = new TileScroller(screenWidth, screenHeight, mapColumns, mapRows,
                                             10, tileSheet, 1, 15);
            slideScroller.setScrollMode(TileScroller.SCROLL_DEFAULT);
            climbScroller = new TileScroller(screenWidth, screenHeight, mapColumns, mapRows,
                                             10, tileSheet, 1, 15);

            climbScroller.setScrollMode(TileScroller.SCROLL_DEFAULT);
            //Images for Alert
            gameOverImage = Image.createImage("/res/game/gameover.png");
            // Popups are scaled to 60% of the width and 20% of the height; a 240x320 screen gives
            // 144x64.
            gameOverImage = SpriteSheet.resizeBox(gameOverImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            lifeOverImage = Image.createImage("/res/game/lifeOver.png");
            lifeOverImage = SpriteSheet.resizeBox(lifeOverImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            levelUpImage = Image.createImage("/res/game/levelUp.png");
            levelUpImage = SpriteSheet.resizeBox(levelUpImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            gameCompleteImage = SpriteSheet.resizeBox(gameCompleteImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            backImage = Image.createImage("/res/menu/back.png");
            // Buttons are 20% by 12% of the screen, so 240x320 gives 48x38. pointerPressed uses
            // backImage's size as the hit box for both bottom corners.
            backImage = SpriteSheet.resizeBox(backImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            background = Image.createImage("/res/game/bg.png");
            tryAgainImage = Image.createImage("/res/menu/tryagain.png");
            tryAgainImage = SpriteSheet.resizeBox(tryAgainImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            pauseImage = Image.createImage("/res/menu/pause.png");
            pauseImage = SpriteSheet.resizeBox(pauseImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);

            // arrow images sized to the screen
            int arrowWidth = SpriteSheet.percentOf(screenWidth, 19.59);
            int arrowHeight = SpriteSheet.percentOf(screenHeight, 11.5);

            rightArrowImage = Image.createImage("/res/menu/right.png");
            rightArrowImage = SpriteSheet.resizeBox(rightArrowImage, arrowWidth, arrowHeight);

            // The left and up arrows are made by rotating the right arrow. A 90 or 270 degree turn
            // swaps width and height, so each copy is resized back to the arrow box.
            leftArrowImage = Image.createImage(rightArrowImage,
                                               0,
                                               0,
                                               rightArrowImage.getWidth(),
                                               rightArrowImage.getHeight(),
                                               Sprite.TRANS_ROT270);

            leftArrowImage = SpriteSheet.resizeBox(leftArrowImage, arrowWidth, arrowHeight);

            upArrowImage = Image.createImage(rightArrowImage,
                                             0,
                                             0,
                                             rightArrowImage.getWidth(),
                                             rightArrowImage.getHeight(),
                                             Sprite.TRANS_ROT90);
            upArrowImage = SpriteSheet.resizeBox(upArrowImage, arrowWidth, arrowHeight);

            downArrowImage = Image.createImage(rightArrowImage,
                                               0,
                                               0,
                                               rightArrowImage.getWidth(),
                                               rightArrowImage.getHeight(),
                                               Sprite.TRANS_MIRROR);

            downArrowImage = SpriteSheet.resizeBox(downArrowImage, arrowWidth, arrowHeight);

            playerSpriteImage = Image.createImage("/res/game/trans.png");
            // Sized tileSize wide by half a tile high, so it covers only the bottom of the player,
            // where ground contact is tested.
            playerSpriteImage = SpriteSheet.resizeBox(playerSpriteImage, tileSize, tileSize / 2);
            playerSprite = new Sprite(playerSpriteImage, playerSpriteImage.getWidth(),
                                      playerSpriteImage.getHeight());

            playerImage = Image.createImage("/res/game/player.png");
            nextImage = Image.createImage("/res/menu/next.png");
            animationImage = Image.createImage("/res/game/animation.png");
            // The image is 8 times 2 * tileSize wide by 2 * tileSize high, which matches the
            // eight-frame cycle that drawItems steps through. With tileSize 24 it is 384x48.
            animationImage = SpriteSheet.resizeBox(animationImage, (tileSize << 1) << 3, (tileSize << 1));
            nextImage = SpriteSheet.resizeBox(nextImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);

            //elements Images
            fruitImages = new Image[5];
            enemyImages = new Image[5];

            // Fruit pictures come from 1.png to 5.png, and placeFruits picks among them with
            // randomInt(0, 5).
            for (int i = 0; i < 5; i++) {
                fruitImages[i] = Image.createImage("/res/game/" + (i + 1) + ".png");
            }

            // Only the first three enemy slots are loaded; placeEnemies picks with randomInt(0,
            // 3).
            for (int i = 0; i < 3; i++) {
                enemyImages[i] = Image.createImage("/res/game/enemy" + (i + 1) + ".png");
            }

            // scale background to the screen
            background = SpriteSheet.resizeBox(background, screenWidth, screenHeight);

            // bold font only on wider screens
            if (screenWidth < 240)
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                                    Font.SIZE_SMALL);
            else
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                                    Font.SIZE_SMALL);

            //Initiate new map loader
            levelLoader = new LevelLoader();

            //load Start frame
            startFrameTimer();

            //Initialize Menu Screen
            menuScreen = new LevelMenu(
                screenWidth, screenHeight, maxLevels);

            //Initialize player Sprite here
            player = new AnimatedActor(tileSize, playerImage);

            // Each level can have at most 15 fruits and 15 enemies. Markers beyond that still have
            // their tile cleared, but no object is created for them.
            fruits = new Fruit[15];
            enemies = new ScaledSpriteSheet[15];
            coins = new SpriteSheet[15];

            return;

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Setting fulladSkipAction to 2 on every paint marks this canvas as the one being drawn.
     * commandAction forwards the back command only when it is 2, and advanceState defers to the
     * active screen when it is 1.
     */
    protected final void paint(Graphics g) {
        AadiManav.midlet.fulladSkipAction = 2;

        if (gameState == STATE_MENU) {
            // This restarts the frame timer if it is not running.
            startFrameTimer();
            if (showIntro) {
                g.drawImage(CommonConstants.frameImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

                g.setColor(0x3c0f01);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);

                textPanel.paint(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("Press any key / touch", (screenWidth / 2), screenHeight - overlay.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);

                overlay.render(g, 0, 0);
                // The overlay is hidden right after rendering on the intro page.
                overlay.setVisible(false);

            } else {

                overlay.setEnabled(false);
                g.setColor(0xFFFFFF);
                menuScreen.paint(g);
            }

        } else if (gameState == STATE_PLAYING) {

            overlay.setEnabled(false);

            // Game logic runs inside paint, so it advances once per repaint rather than on a fixed
            // clock.
            checkHighScoreBeaten();

            if (mainScroller.scrolling) {
                score++;
            }

            // Levels 0 and 6 have no countdown. On other levels timeLeft falls by one every 30
            // paints, so a limit of 25 lasts 750 paints.
            if (currentLevel != 0 && currentLevel != 6) {
                secondTicks++;
                if (secondTicks == 30) {
                    secondTicks = 0;
                    timeLeft--;
                }
            }
            g.setColor(0xff00ff01);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.drawImage(background, bgOffsetA, 0, 0);
            g.drawImage(background, bgOffsetB, 0, 0);

            // While scrolling, both copies move 5 px left per frame. When the second copy reaches
            // x 0 they snap back to 0 and screenWidth; on a 240 px wide screen that happens every
            // 48 frames.
            if (mainScroller.scrolling) {
                for (int i = 0; i < 5; i++) {

                    bgOffsetA--;
                    bgOffsetB--;

                    if (bgOffsetB <= 0) {
                        bgOffsetB = screenWidth;
                        bgOffsetA = 0;

                    }
                }
            }

            // Drawn after the background and before the HUD, the player and the items, so the
            // layers paint back to front in that order.
            mainScroller.render(g);
            slideScroller.render(g);
            climbScroller.render(g);

            g.setColor(0x3c0f01);

            g.drawString("" + timeLeft, 1, overlay.getTopHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString("Level:" + currentLevel, screenWidth / 2, overlay.getTopHeight(), Graphics.TOP | Graphics.HCENTER);
            g.drawString("Life:" + lives, screenWidth, overlay.getTopHeight(), Graphics.TOP | Graphics.RIGHT);

            if (CommonConstants.showArrows) {
                g.drawImage(leftArrowImage, 0, getHeight() - leftArrowImage.getHeight() - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(rightArrowImage, getWidth(), getHeight() - leftArrowImage.getHeight() - backImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
            }

            player.render(g);
            // Centres the foot strip under the player as if the player stood at x 0, and aligns
            // its bottom with the player's bottom. A 48 px tall player at posY 100 with a 12 px
            // strip puts the strip at y 136.
            playerSprite.setPosition(0 + player.sprite.getWidth() / 2 -
                                     playerSprite.getWidth() / 2,
                                     player.posY + player.sprite.getHeight() -
                                     playerSprite.getHeight());
            playerSprite.paint(g);

            // Items and enemies are placed and painted before checkCollisions, so the collision
            // tests use the positions drawn this frame.
            drawItems(g);
            drawEnemies(g);
            checkCollisions();
            // Labels are centred vertically in a bottom strip one tenth of the screen high. On a
            // 320 px screen the strip is 32 px, and text sits at 320 - 16 - fontHeight / 2.
            int bottomRowHeight = (screenHeight * 10) / 100;
            if (!AadiManav.isNokiaAsha501()) {
                g.setColor(0x3c0f01);
                g.drawString("Back", screenWidth - font.stringWidth("BAck  "), screenHeight - (bottomRowHeight / 2) - (font.getHeight() / 2), 0);
            }

            // The label names the action that key -6, or a touch on the bottom-left corner, will
            // take next.
            if (!paused) {

                g.setColor(0x3c0f01);
                g.drawString("Pause", 1, screenHeight - (bottomRowHeight / 2) - (font.getHeight() / 2), 0);

            } else {

                g.drawString("Play", 1, screenHeight - (bottomRowHeight / 2) - (font.getHeight() / 2), 0);
                g.setColor(0);
                g.fillRect(screenWidth / 2 - screenWidth / 4,
                           screenHeight / 2, screenWidth / 2, 25);
                g.setColor(0xffffff);
                g.drawString("Game Paused", screenWidth / 2,
                             screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
            }

        } else if (gameState == STATE_LEVEL_INTRO) {

            // The intro text is set on every paint. Touching the next button in the bottom-left
            // corner sends -6, which starts a transition with nextAction 4 that loads the next
            // level.
            g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.drawImage(CommonConstants.frameImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            overlay.setVisible(false);
            overlay.render(g, 0, 0);

            if (!AadiManav.isNokiaAsha501()) {
                g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }

            g.drawImage(nextImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            textPanel.setText(Texts.levelIntroTexts[0]);
            g.setColor(0xF6FF00);
            textPanel.paint(g);

        } else if (gameState == STATE_TRANSITION) {

            // The overlay animates each frame. When renderTransition returns false, advanceState
            // runs with Overlay.transitionResult and nextAction decides where the game goes.
            overlay.setVisible(true);
            boolean moreFrames = overlay.renderTransition(g);
            if (!moreFrames) {
                advanceState(Overlay.transitionResult);
            }

        } else if (gameState == STATE_GAME_OVER) {

            g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(CommonConstants.frameImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            // The try-again button sits in the bottom-left corner. A touch there sends -6, and
            // keyPressed then restarts the current level in play.
            g.drawImage(tryAgainImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        } else if (gameState == STATE_LEVEL_UP) {

            // Shown until onTimerTick has counted 10 calls, after which the state switches to the
            // level intro.
            g.drawImage(background, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(CommonConstants.frameImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
        } else if (gameState == STATE_GAME_COMPLETE) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);

            g.drawImage(CommonConstants.frameImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(gameCompleteImage, screenWidth / 2,
                        screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
        } else if (gameState == STATE_LIFE_LOST) {

            // Drawn over whatever the screen last held. onTimerTick returns to play after 20
            // calls, and the level has already been reloaded by the time this state is entered.
            g.drawImage(lifeOverImage, screenWidth / 2, screenHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);

        }

        // The overlay is drawn last for every state except the menu, which renders it itself, and
        // the transition, which renders it through renderTransition.
        if (gameState != STATE_TRANSITION && gameState != STATE_MENU) {
            overlay.render(g, 0, 0);
            overlay.setVisible(false);

        }

        // The corner back image appears only on the popup and intro screens. Asha 501 devices use
        // their back Command instead.
        if (gameState != STATE_PLAYING && gameState != STATE_TRANSITION
                && gameState != STATE_MENU) {
            if (!AadiManav.isNokiaAsha501())
                g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }


    public final void loadLevel(int level, int[][] levelMap, int[][] slideMap, int[][] climbMap) {

        // A score of 0 never replaces an existing value, so this call only writes "0" when nothing
        // is stored yet, which lets the parseInt below read a number.
        saveHighScore(0);

        //Reset all levelObjects when loading a new level.
        for (int i = 0; i < 15; i++) {
            fruits[i] = null;
            coins[i] = null;
            enemies[i] = null;
        }
        highScore = Integer.parseInt(getHighScoreText());
        this.levelMap = levelMap;
        this.slideMap = slideMap;
        this.climbMap = climbMap;
        this.currentLevel = level;

        mainScroller.reset();
        slideScroller.reset();
        climbScroller.reset();

        //play sound
        if (CommonConstants.soundEnabled) {
            Player musicPlayer = music.player;
            music.volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
            music.volumeControl.setLevel(100);
            if (music.soundMode == 1) {
                try {
                    musicPlayer.stop();
                    musicPlayer.setMediaTime(0L);
                    musicPlayer.setLoopCount(-1);
                    musicPlayer.start();
                } catch (Exception e) {
                    System.out.println("play ex ==> " + e);
                }
            }
        }

        //Reset player position
        player.posX = 0;
        player.posY = 0;
        // Set scrolling false
        mainScroller.setScrolling(false);
        slideScroller.setScrolling(false);
        climbScroller.setScrolling(false);
        // Set levelMaps
        mainScroller.setLevelMap(levelMap);
        slideScroller.setLevelMap(slideMap);
        climbScroller.setLevelMap(climbMap);
        // Set Random fruits and enemies
        placeFruits();
        placeEnemies();

        // Set initial time limit of level
        timeLeft = levelTimeLimit;

        checkHighScoreBeaten();
    }

    /**
     * Lowers lives to 1 on levels 7 and 10 and leaves them unchanged on other levels.
     */
    public final void resetLives() {
        if (currentLevel == 10 || currentLevel == 7) {
            lives = 1;
        }
    }


    /**
     * Walks the map column by column, keeping the pixel position of each tile relative to the
     * scroller's origin. With origin 0,0 and tileSize 24, column 3 row 2 sits at 72,48. Each fruit
     * marker becomes a fruit and a coin placed in the first slot where both are empty.
     */
    private void placeFruits() {
        int startX = mainScroller.getOriginX();
        int startY = mainScroller.getOriginY();
        for (int i = 0; i < mapColumns; i++) {
            for (int j = 0; j < mapRows; j++) {
                if (levelMap[j][i] == 14) {// 14 marks a fruit
                    mainScroller.setTile(i, j, 0);
                    for (int k = 0; k < 15; k++) {
                        if (fruits[k] == null && coins[k] == null) {
                            fruits[k] = new Fruit(startX, startY,
                                                  fruitImages[SpriteSheet.randomInt(0, 5)],
                                                  tileSize);
                            coins[k] = new SpriteSheet(startX, startY, animationImage);
                            break;
                        }
                    }
                }
                startY += tileSize;
            }
            startX += tileSize;

            // startY returns to the origin row at the start of each new column.
            startY = mainScroller.getOriginY();
        }

    }

    /**
     * Same walk as placeFruits, except that enemy markers fill the first empty enemy slot,
     * independent of the fruit and coin slots.
     */
    private void placeEnemies() {
        int startX = mainScroller.getOriginX();
        int startY = mainScroller.getOriginY();
        for (int i = 0; i < mapColumns; i++) {
            for (int j = 0; j < mapRows; j++) {
                if (levelMap[j][i] == 15) {// 15 marks an enemy
                    mainScroller.setTile(i, j, 0);
                    for (int k = 0; k < 15; k++) {
                        if (enemies[k] == null) {
                            enemies[k] = new ScaledSpriteSheet(startX,
                                                               startY,
                                                               enemyImages[SpriteSheet.randomInt(0, 3)],
                                                               tileSize);
                            break;
                        }
                    }
                }
                startY += tileSize;
            }
            startX += tileSize;
            startY = mainScroller.getOriginY();
        }

    }

    /**
     * frame is the frame index, from 0 to 3. tick counts two scrolling frames per frame step, so
     * enemies animate only while the world scrolls.
     */
    private void drawEnemies(Graphics g) {
        for (int i = 0; i < 15; i++) {
            if (enemies[i] != null) {

                ScaledSpriteSheet s = enemies[i];

                s.sprite.setPosition(s.offsetX, s.offsetY);

                s.sprite.setFrame(s.frame);

                s.sprite.paint(g);
                if (mainScroller.scrolling) {
                    s.tick++;

                    if (s.tick == 2) {
                        s.tick = 0;
                        s.frame++;
                    }
                }
                // With frame rising one step every two scrolling frames and wrapping at 4, a full
                // enemy cycle takes 8 scrolling frames.
                if (s.frame == 4)
                    s.frame = 0;

                // Enemies drift left by tileSize / 3 per scrolling frame, the same step as fruits
                // and coins, so everything keeps its place relative to the map; a tile of 24 gives
                // 8 px.
                if (mainScroller.scrolling)
                    enemies[i].offsetX -= (tileSize / 3);

            }
        }

    }

    /**
     * Fruits and coins move left only while the ground layer scrolls. Coin frames advance on every
     * paint, so coins keep spinning even while the world stands still.
     */
    private void drawItems(Graphics g) {
        for (int i = 0; i < 15; i++) {
            if (fruits[i] != null) {

                Fruit s = fruits[i];
                s.sprite.setPosition(s.offsetX, s.offsetY);
                s.sprite.paint(g);
                if (mainScroller.scrolling)
                    fruits[i].offsetX -= (tileSize / 3);

            }
            if (coins[i] != null) {

                SpriteSheet s = coins[i];
                s.sprite.setPosition(s.offsetX, s.offsetY);

                s.sprite.setFrame(s.frame);

                s.sprite.paint(g);
                s.frame++;
                if (s.frame == 8)// 8 represent total frames in animation sprite sheet
                    s.frame = 0;

                if (mainScroller.scrolling)
                    coins[i].offsetX -= (tileSize / 3);
            }
        }

    }

    /**
     * Only the back branch is reachable through this canvas's own command. It forwards key -7 when
     * this canvas is the one being painted.
     */
    public final void commandAction(Command cmd, Displayable d) {

        // the name entry commands are never created, so these two branches do not run
        if (cmd == null) {

            String strName = nameField.getString();
            if (strName.length() == 0) {
                strName = "***";

            }
            System.out.println("strName " + strName);
            long scoreValue = savedScore;
            ScoreBoard scoreBoard = new ScoreBoard(AadiManav.midlet.mainCanvas);
            scoreBoard.addScore(scoreValue, strName, strName);
            AadiManav.midlet.mainCanvas.refreshScores();
            AadiManav.display.setCurrent(this);
            nameField = null;

            AadiManav.midlet.callMainCanvas();

        } else if (cmd == null) {

            AadiManav.display.setCurrent(this);
            nameField = null;
            AadiManav.midlet.callMainCanvas();

        } else if (cmd == backCommand) {
            if (AadiManav.midlet.fulladSkipAction == 2)
                keyPressed(-7);

        }

    }

    /**
     * Compares the score with the active screen's first threshold only while firstHighScore is
     * still set and the threshold is positive, so the flag can clear at most once.
     */
    private void checkHighScoreBeaten() {
        if (firstHighScore && CommonConstants.activeScreen.scoreThresholds[0] > 0L) {
            if (score > CommonConstants.activeScreen.scoreThresholds[0]) {
                firstHighScore = false;
            }
        }
    }

    /**
     * Each loop repeats tileSize / 3 times, the same as the scroll step. An unsupported player
     * therefore falls one pixel per pass, up to tileSize / 3 px per frame. All tests use
     * bounding boxes: MicroEmulator's pixel-level test reads every frame but the first outside a
     * one-row strip and throws.
     */
    private void checkCollisions() {

        for (int i = 0; i < tileSize / 3; i++) {
            // Ground contact ends airborne, climbing and sliding. animEnd is set to 6, and frame
            // restarts at 0 only if another animation range was active, so steady contact does not
            // restart the cycle.
            if (playerSprite.collidesWith(mainScroller.getCollisionBox(), false)) {
                player.airborne = false;
                player.climbing = false;
                player.sliding = false;
                if (player.animEnd != 6)
                    player.frame = 0;
                player.animEnd = 6;

            } else {
                // The player falls only when not jumping, climbing or sliding, so those states
                // hold the current height.
                if (!player.jumping && !player.climbing && !player.sliding) {
                    player.posY += 1;
                }
                // keyPressed allows a jump only while airborne is false, so airborne stays set
                // whenever no ground is found, unless climbing is set.
                if (!player.climbing)
                    player.airborne = true;

            }

        }
        // Nothing in the loop moves either sprite, so every pass gives the same result. Because
        // this loop runs after the ground loop, slide contact overrides the ground animation with
        // frames 6 to animEnd 9.
        for (int i = 0; i < tileSize / 3; i++) {
            if (player.sprite.collidesWith(slideScroller.getCollisionBox(), false)) {
                if (player.animEnd != 9)
                    player.frame = 6;
                player.animEnd = 9;
                player.climbing = false;
                player.airborne = false;
                player.sliding = true;
            } else {

                player.sliding = false;
            }
        }

        // Runs last, so when slide and climb boxes both touch the player, climbing wins and
        // sliding is cleared. The animation switches to frame 9 and animEnd 12.
        for (int i = 0; i < tileSize / 3; i++) {
            if (player.sprite.collidesWith(climbScroller.getCollisionBox(), false)) {
                if (player.animEnd != 12)
                    player.frame = 9;
                player.animEnd = 12;
                player.climbing = true;
                player.airborne = false;
                player.sliding = false;
            } else {

                player.climbing = false;
            }
        }

        // Touching an enemy costs a life, restores the time limit, stops scrolling and reloads the
        // level. Because loadLevel refills the enemies array, later passes of this loop test the
        // freshly placed enemies.
        for (int i = 0; i < 15; i++) {
            if (enemies[i] == null)
                continue;
            if (player.sprite.collidesWith(enemies[i].sprite, false)) {
                gameState = STATE_LIFE_LOST;

                lives--;
                timeLeft = levelTimeLimit;
                mainScroller.setScrolling(false);
                slideScroller.setScrolling(false);
                climbScroller.setScrolling(false);
                loadLevel(currentLevel, levelMap, slideMap, climbMap);

            }
        }
        // While scrolling with climbing set, the player rises tileSize / 3 px per frame.
        if (mainScroller.scrolling)
            if (player.climbing)
                for (int i = 0; i < tileSize / 3; i++) {
                    player.posY -= 1;
                }

        // A collected fruit clears both its slot and its coin slot and adds 10 to the countdown.
        for (int i = 0; i < 15; i++) {
            if (fruits[i] == null)
                continue;
            if (player.sprite.collidesWith(fruits[i].sprite, false)) {
                fruits[i] = null;
                coins[i] = null;
                timeLeft += 10;

            }
        }
        // The level ends when the ground layer has scrolled to within 10 columns of the map end.
        // With 200 columns and tileSize 24, that is at -4560.
        if (mainScroller.getScrollOffset() <= -tileSize * (mapColumns - 10)) {
            gameState = STATE_LEVEL_UP;

        }

        // Running out of lives starts a transition with nextAction 3, which advanceState turns
        // into game over after saving a better score.
        if (lives <= 0) {
            nextAction = 3;
            gameState = STATE_TRANSITION;
        }
        // Running out of time or falling below the screen costs a life and reloads the level, in
        // the same way as an enemy hit.
        if (timeLeft <= 0 || player.posY > screenHeight) {
            player.stop();
            gameState = STATE_LIFE_LOST;
            lives--;
            timeLeft = levelTimeLimit;
            loadLevel(currentLevel, levelMap, slideMap, climbMap);

        }

    }

    /**
     * Keys -1 and -2 set the overlay's pressed flags, -5 leaves them as they are, and every other
     * key clears them.
     */
    protected final void keyPressed(int keyCode) {
        if (keyCode == -1) overlay.setPressed(true, false);
        else if (keyCode == -2) overlay.setPressed(false, true);
        else if (keyCode != -5)
            overlay.setPressed(false, false);

        if (gameState == STATE_MENU) {

            // The first key on the menu only dismisses the intro; later keys move the level menu,
            // and currentLevel follows its selection plus one.
            if (showIntro) showIntro = false;
            else {
                menuScreen.handleKey(keyCode);
                currentLevel = menuScreen.selectedIndex + 1;
            }
        }


        if (gameState == STATE_PLAYING && !paused) {
            // Key -4 starts animating and scrolling all three layers. Key -1 jumps only when the
            // player is not already jumping and airborne is false.
            if (keyCode == -4) {

                player.animating = true;
            } else {
                if (keyCode == -1) {
                    if (!player.jumping && !player.airborne) {
                        player.jumping = true;
                    }
                }

            }


            if (keyCode == -4) {
                mainScroller.setScrolling(true);
                slideScroller.setScrolling(true);
                climbScroller.setScrolling(true);
            }

        }


        // Back during play ends a pause, returns to level 1 and plays a transition with nextAction
        // 1, which opens the main canvas. From game over or game complete it returns to this menu.
        if (keyCode == -7) {
            overlay.setPressed(false, false);
            if (gameState == STATE_PLAYING) {
                paused = false;
                startFrameTimer();
                score = 0;
                levelProgress = 0;
                currentLevel = 1;
                resetLevel();
                gameState = STATE_MENU;
                gameState = STATE_TRANSITION;
                nextAction = 1;
            } else if (gameState == STATE_GAME_OVER || gameState == STATE_GAME_COMPLETE) {
                score = 0;
                savedScore = score;
                resetLevel();
                gameState = STATE_MENU;
            } else if (gameState == STATE_MENU) {

                // Back on the menu leaves for the main canvas.
                AadiManav.midlet.callMainCanvas();
            }
        } else if (keyCode == -6) {
            // Key -6 toggles pause. Pausing resets the music player and cancels the timer so no
            // ticks arrive; resuming schedules a new timer. The repaint at the end still draws the
            // paused banner.
            if (gameState == STATE_PLAYING) {
                if (paused) {
                    paused = false;
                    startFrameTimer();
                } else {
                    SoundPlayer.resetPlayer(music.player);
                    paused = true;
                    System.out.println("call logo");
                    if (frameTimer != null) {
                        frameTimer.cancel();
                        frameTimer = null;
                    }

                }
            } else if (gameState == STATE_LEVEL_INTRO) {

                // On the intro screen, -6 starts the transition that advanceState completes with
                // nextAction 4, loading the next level.
                nextAction = 4;

                gameState = STATE_TRANSITION;
            }


        }
        // Key -6 in game over is handled only here, because the earlier -6 branch covers only play
        // and the intro. It reloads the current level with fresh lives and time.
        if (gameState == STATE_GAME_OVER) {
            if (keyCode == -6) {
                gameState = STATE_PLAYING;
                resetLevel();
            }
        }


        // Every key also reaches the overlay, and the canvas repaints so the effect shows at once.
        overlay.handleKey(keyCode);
        repaint();
    }

    /**
     * Releasing any key during play stops the player and all three layers, so movement lasts only
     * while a key is held.
     */
    protected final void keyReleased(int keyCode) {
        if (gameState == STATE_PLAYING) {
            player.stop();

            mainScroller.setScrolling(false);
            slideScroller.setScrolling(false);
            climbScroller.setScrolling(false);

        }
    }

    /**
     * Touches are converted into the same key codes that keyPressed handles, so both input paths
     * share one set of rules.
     */
    protected final void pointerPressed(int x, int y) {
        if (gameState == STATE_MENU) {

            // The bottom-right corner, sized like backImage, acts as key -7 on the menu.
            if (y > screenHeight - backImage.getHeight() && y < screenHeight && x > screenWidth - backImage.getWidth() && x < screenWidth) {

                keyPressed(-7);
                return;
            }


            if (showIntro) showIntro = false;
            else {
                menuScreen.handlePointer(x, y);
                currentLevel = menuScreen.selectedIndex + 1;
            }
        }

        // On the popup and intro screens the bottom-right corner sends -7 and the bottom-left
        // corner sends -6.
        if (gameState == STATE_GAME_OVER || gameState == STATE_GAME_COMPLETE || gameState == STATE_LEVEL_INTRO) {
            if (y > screenHeight - backImage.getHeight() && y < screenHeight) {
                if (x > screenWidth - backImage.getWidth() && x < screenWidth) {
                    keyPressed(-7);
                    return;
                } else if (x > 0 && x < backImage.getWidth()) {
                    keyPressed(-6);
                    return;
                }
            }
        } else if (gameState == STATE_GAME_OVER || gameState == STATE_GAME_COMPLETE || gameState == STATE_LEVEL_INTRO) {
            if (y > screenHeight - backImage.getHeight() && y < screenHeight && x > 0 && x < backImage.getWidth()) {

                keyPressed(-6);
                return;
            }


        }


        //Checks if the pointer is on the jump dpad
        if (gameState == STATE_PLAYING) {
            // A touch in the top bar, outside the width of a corner button on the right, marks the
            // overlay as pressed upward.
            if (y > 0 && y < overlay.getTopHeight()) {
                if (x > 0 && x < screenWidth - backImage.getWidth()) {
                    overlay.setPressed(true, false);
                }
            } else {
                overlay.setPressed(false, false);
            }


            // The left arrow, drawn in a band one arrow high just above the bottom button row,
            // sends -1 to jump; the matching band at the right edge sends -4 to scroll. Touches in
            // the two middle zones fall through to the bottom-row checks below.
            if (x > 0 && x < leftArrowImage.getWidth()
                    && y > getHeight() - leftArrowImage.getHeight() - backImage.getHeight()
                    && y < getHeight() - backImage.getHeight()) {
                keyPressed(-1);

            } else if (x > getWidth() / 2 - leftArrowImage.getHeight() / 2
                    && x < getWidth() / 2 + leftArrowImage.getWidth() / 2
                    && y > getHeight() - leftArrowImage.getHeight()
                    && y < getHeight()) {
                // no action for this area
            } else if (x > getWidth() / 2 - (leftArrowImage.getWidth() << 1)
                    && x < getWidth() / 2 - leftArrowImage.getWidth()
                    && y > ((getHeight() * 85) / 100)
                    && y < getHeight()) {
                // no action for this area
            } else if (x > screenWidth - leftArrowImage.getWidth()
                    && y > getHeight() - leftArrowImage.getHeight() - backImage.getHeight()
                    && y < getHeight() - backImage.getHeight()) {

                keyPressed(-4);
                return;
            }
            // Bottom-row corners: the left one sends -6 to pause or resume, and the right one
            // sends -7 except on Asha 501, which uses its back Command.
            if (y > screenHeight - backImage.getHeight() && y < screenHeight) {
                if (x > 0 && x < backImage.getWidth()) {
                    keyPressed(-6);
                    return;
                } else if (x > screenWidth - backImage.getWidth() && x < screenWidth) {
                    if (!AadiManav.isNokiaAsha501())
                        keyPressed(-7);
                    return;
                }
            }

        }


        // Touches not consumed above go to the overlay, followed by a repaint.
        overlay.handlePointer(x, y);
        repaint();

    }


    /**
     * Whatever area was released, the final keyReleased(-4) runs. keyReleased ignores its key
     * code, so any release during play stops the player and the scrolling.
     */
    protected final void pointerReleased(int x, int y) {

        if (gameState == STATE_PLAYING) {
            if (x > 0 && x < leftArrowImage.getWidth()
                    && y > getHeight() - (leftArrowImage.getHeight() << 1)
                    && y < getHeight() - leftArrowImage.getHeight()) {
                keyReleased(-1);
            } else if (x > getWidth() / 2 - leftArrowImage.getHeight() / 2
                    && x < getWidth() / 2 + leftArrowImage.getWidth() / 2
                    && y > getHeight() - leftArrowImage.getHeight()
                    && y < getHeight()) {
                // no action for this area
            } else if (x > getWidth() / 2 - (leftArrowImage.getWidth() << 1)
                    && x < getWidth() / 2 - leftArrowImage.getWidth()
                    && y > ((getHeight() * 85) / 100)
                    && y < getHeight()) {
                // no action for this area
            } else if (x > screenWidth - leftArrowImage.getWidth()
                    && y > getHeight() - (leftArrowImage.getHeight() << 1)
                    && y < getHeight() - leftArrowImage.getHeight()) {
                keyReleased(-4);
            }


            keyReleased(-4);

        }

    }

    /**
     * Starts a timer only if none exists, firing at once and then every 75 ms, about 13 times a
     * second.
     */
    private void startFrameTimer() {
        if (frameTimer == null) {
            frameTimer = new Timer();

            //Set Frame tick rate
            frameTimer.schedule(new TickTask(this), 0L, 75L);
        }
    }

    /**
     * Times the two popup states in calls: the level-up banner lasts 10 calls before the level
     * intro, and the lost-life banner lasts 20 calls before play resumes.
     */
    public final void onTimerTick() {

        if (gameState == STATE_LEVEL_UP) {
            stateTimer++;
            if (stateTimer == 10) {
                stateTimer = 0;
                gameState = STATE_LEVEL_INTRO;
            }
        }

        if (gameState == STATE_LIFE_LOST) {
            stateTimer++;
            if (stateTimer == 20) {
                stateTimer = 0;
                gameState = STATE_PLAYING;

            }
        }


    }

    /**
     * Stops the music, restores the level's lives and time, and reloads the current maps;
     * loadLevel then restarts the music.
     */
    private void resetLevel() {
        SoundPlayer.resetPlayer(music.player);
        if (currentLevel == 10 || currentLevel == 7) {
            lives = 1;
        } else
            lives = 3;

        timeLeft = levelTimeLimit;
        loadLevel(currentLevel, levelMap, slideMap, climbMap);
    }


    /**
     * Also caches the stored text in highScoreText. Callers parse it with Integer.parseInt, so it
     * must hold digits.
     */
    private String getHighScoreText() {

        highScoreText = Storage.getValue("highScore");
        return highScoreText;
    }

    /**
     * Writes the score when nothing is stored or when it beats the stored value. With "120"
     * stored, 90 leaves it unchanged and 150 replaces it.
     */
    private void saveHighScore(int score) {
        String hs = getHighScoreText();
        if (hs.length() > 0) {
            int lastHighScore = Integer.parseInt(hs);
            if (lastHighScore < score) {

                Storage.setValue("highScore", score + "");
            }
        } else {
            Storage.setValue("highScore", score + "");
        }
    }

    public final void advanceState(int action) {
        // When fulladSkipAction is 1, the active screen handles the action instead and this canvas
        // changes nothing.
        if (AadiManav.midlet.fulladSkipAction == 1) {
            CommonConstants.activeScreen.advanceState(action);
            return;
        }
        if (nextAction == 1) {
            gameState = STATE_MENU;
            AadiManav.midlet.callMainCanvas();
        } else if (nextAction == 2) {
            // nothing to do
        } else if (nextAction == 3) {
            if (score > highScore) {
                saveHighScore(score);
            }
            highScore = Integer.parseInt(getHighScoreText());
            gameState = STATE_GAME_OVER;

        } else if (nextAction == 4) {
            gameState = STATE_PLAYING;
            levelProgress = LevelMenu.getUnlockedLevel(); // Progress of loaded level.
            // The next level is unlocked only when finishing the highest level unlocked so far.
            // With 3 unlocked and level 3 done, both become 4 and level 4 is stored. Replaying
            // level 2 with 5 unlocked just moves to 3.
            if (levelProgress < maxLevels && currentLevel == levelProgress) { // if playing first time.
                levelProgress += 1;
                currentLevel += 1;
                LevelMenu.setUnlockedLevel(currentLevel);
            } else {
                currentLevel += 1;
                // Finishing level 10 takes this branch, since levelProgress is not below
                // maxLevels. currentLevel becomes 11, so the game is complete and no maps are
                // loaded.
                if (currentLevel > maxLevels) {
                    gameState = STATE_GAME_COMPLETE;
                    nextAction = -1;
                    repaint();
                    return;
                }
            }
            //Load Levelmap here
            levelMap = levelLoader.load(levelPaths[currentLevel - 1],
                                        mapColumns, mapRows);

            slideMap = levelLoader.load(slidePaths[currentLevel - 1],
                                        mapColumns, mapRows);
            climbMap = levelLoader.load(climbPaths[currentLevel - 1],
                                        mapColumns, mapRows);
            // The seconds left become a bonus; 12 left adds 120. Lives are then set for the new
            // level before it loads.
            score += timeLeft * 10;
            resetLives();
            resetLevel();

        }

        // Cleared so that a later transition must set its own nextAction.
        nextAction = -1;

        repaint();
    }

    /**
     * Repaints on request from outside the canvas.
     */
    public final void refresh() {
        repaint();
    }

}
