package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * One layer of a level map, drawn from a one-row tile sheet and scrolled left while scrolling is
 * set. visibleRows rows fill the view's height, which sets the tile size.
 */
public final class TileScroller {

    /** The scroll mode is the number of frames a tile takes to pass: a third of a tile a frame. */
    public static final int SCROLL_DEFAULT = 3;

    private TiledLayer layer;
    private int tileSize;
    private int scrollStep;
    private int scrollOffset;

    boolean scrolling;

    /**
     * The sheet holds tileCount tiles in one row. They are scaled to the tile size and used as
     * TiledLayer tiles firstTile to firstTile + tileCount - 1; 0 stays empty.
     */
    public TileScroller(int viewWidth, int viewHeight, int columns, int rows, int visibleRows,
                        Image sheet, int firstTile, int tileCount) {
        tileSize = viewHeight / visibleRows;
        sheet = SpriteSheet.resizeBox(sheet, tileSize * tileCount, tileSize);
        layer = new TiledLayer(columns, rows, sheet, tileSize, tileSize);
        setScrollMode(SCROLL_DEFAULT);
    }

    public final int tileSize() {
        return tileSize;
    }

    public final void setScrollMode(int mode) {
        scrollStep = tileSize / mode;
    }

    public final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /** While scrolling, each render moves the map left by one step before drawing it. */
    public final void render(Graphics g) {
        if (scrolling) {
            scrollOffset -= scrollStep;
        }
        layer.setPosition(scrollOffset, 0);
        layer.paint(g);
    }

    public final void reset() {
        scrollOffset = 0;
        layer.setPosition(0, 0);
    }

    /** The map is indexed [row][column]. */
    public final void setLevelMap(int[][] map) {
        for (int row = 0; row < layer.getRows(); row++) {
            for (int column = 0; column < layer.getColumns(); column++) {
                layer.setCell(column, row, map[row][column]);
            }
        }
    }

    public final void setTile(int column, int row, int tile) {
        layer.setCell(column, row, tile);
    }

    public final int getOriginX() {
        return layer.getX();
    }

    public final int getOriginY() {
        return layer.getY();
    }

    public final TiledLayer getCollisionBox() {
        return layer;
    }

    /** 0 at the start, more negative as the map moves left. */
    public final int getScrollOffset() {
        return scrollOffset;
    }

}
