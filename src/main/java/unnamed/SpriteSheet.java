/*
 * Provides static image and text helpers, plus a plain holder for an eight-frame sprite strip.
 * resizeBox scales an image by area averaging, and the other sprite classes use it to fit their
 * strips to a frame size. rotateImage turns an image about its centre without changing its size.
 * wrapText splits a string into lines that fit a font width. The static helpers share no state.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteSheet {
    
    private Image image;
    Sprite sprite;
    int offsetX;
    int offsetY;
    int frame;
    
    public SpriteSheet(int x, int y, Image image) {
        this.offsetX = x;
        this.offsetY = y;
        this.image = image;
        // The strip is split into eight equal frames across its width, each as tall as the image;
        // a 256x32 image gives 32x32 frames.
        sprite = new Sprite(this.image, this.image.getWidth() / 8, this.image.getHeight());
    }
    
    public SpriteSheet() {
    }
    
    public static int percentOf(int num, double percent) {
        // Multiplies before dividing so fractional percents keep precision, then truncates toward
        // zero; percentOf(200, 12.5) is 25.
        return (int)((num*percent)/100);
    }
    
    // scales the image by averaging the covered source pixels (box filter, 4-bit fixed point weights)
    public static Image resizeBox(Image img, int nw, int nh) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] srcPixels = new int[w * h];
        img.getRGB(srcPixels, 0, w, 0, 0, w, h);
        int[] dstPixels = new int[nw * nh];
        int[] columnEdges = new int[nw + 1];
        for (int i = 0; i <= nw; ++i)
            columnEdges[i] = (i * w << 4) / nw;
        int[] leftWeight = new int[nw];
        int[] rightWeight = new int[nw];
        for (int i = 0; i < nw; ++i) {
            // leftWeight is the sixteenths of the first source pixel inside the span and
            // rightWeight those of the last; in the width 3 to 2 case, column 0 gets 16 and 8.
            leftWeight[i] = 0x10 - columnEdges[i] % 0x10;
            rightWeight[i] = columnEdges[i + 1] % 0x10;
        }
        int[] rowEdges = new int[nh + 1];
        for (int i = 0; i <= nh; ++i)
            rowEdges[i] = (i * h << 4) / nh;
        for (int j = 0; j < nh; ++j) {
            final int yStart = rowEdges[j];
            final int yEnd = rowEdges[j + 1];
            final int j0 = yStart >>> 4;
            final int j1 = yEnd >>> 4;
            final int topWeight = 0x10 - yStart % 0x10;
            final int bottomWeight = yEnd % 0x10;
            for (int i = 0; i < nw; ++i) {
                final int xStart = columnEdges[i];
                final int xEnd = columnEdges[i + 1];
                final int i0 = xStart >>> 4;
                final int i1 = xEnd >>> 4;
                int sum = 0; // covered area
                int alf = 0; // alpha channel
                int alfsum = 0; // weighted alpha channel
                int red = 0;
                int grn = 0;
                int blu = 0;
                for (int j2 = j0; j2 <= j1; ++j2) {
                    // A span that starts and ends in one source row takes its whole height as
                    // weight. Otherwise the first and last rows get their partial weights and rows
                    // in between a full 16. A zero weight means an edge lies exactly on a pixel
                    // boundary, so that row is skipped.
                    final int rowWeight = (j0 == j1) ? yEnd - yStart : j2 == j0 ? topWeight : j2 == j1 ? bottomWeight : 0x10;
                    if (rowWeight != 0) {
                        for (int i2 = i0; i2 <= i1; ++i2) {
                            int columnWeight = (i0 == i1) ? xEnd - xStart : i2 == i0 ? leftWeight[i] : i2 == i1 ? rightWeight[i] : 0x10;
                            if (columnWeight != 0) {
                                int weight = columnWeight * rowWeight;
                                sum += weight;
                                int pixel = srcPixels[i2 + j2 * w];
                                alf = pixel >>> 24;
                                // Colour is summed weighted by alpha times area, so fully
                                // transparent pixels add coverage to sum but no colour.
                                if (alf != 0) {
                                    alf *= weight;
                                    alfsum += alf;
                                    red += alf * (pixel >>> 16 & 0xFF);
                                    grn += alf * (pixel >>> 8 & 0xFF);
                                    blu += alf * (pixel & 0xFF);
                                }
                            }
                        }
                    }
                }
                alf = 0;
                // Alpha is averaged over the whole covered area, while colour is divided by the
                // alpha total; a span with no visible pixel becomes fully transparent black.
                if (alfsum > 0) {
                    alf = alfsum / sum;
                    red /= alfsum;
                    grn /= alfsum;
                    blu /= alfsum;
                }
                dstPixels[i + j * nw] = alf << 24 | red << 16 | grn << 8 | blu;
            }
        }
        return Image.createRGBImage(dstPixels, nw, nh, true);
    }
    
    // performs rotations on image (in degrees)
    public static Image rotateImage(Image img, float angle) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgbImage = new int[w * h];
        img.getRGB(rgbImage, 0, w, 0, 0, w, h);
        int[] rgbDest = new int[w * h];
        float sinus = (float) Math.sin(angle * Math.PI / 180);
        float cosinus = (float) Math.cos(angle * Math.PI / 180);

        int ox;
        int oy;
        int cx;
        int cy;
        // Sine and cosine become 8.8 fixed point so the per-pixel work stays in integer
        // arithmetic.
        int fp_sinus = (int) (sinus * 256);
        int fp_cosinus = (int) (cosinus * 256);

        cx = -(w >> 1);
        cy = -(h >> 1);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each destination pixel is mapped back to one source pixel by rotating its offset
                // from the centre, with no blending; at 90 degrees the source offset is (cy, -cx).
                ox = (cx * fp_cosinus + cy * fp_sinus) >> 8;
                oy = (-cx * fp_sinus + cy * fp_cosinus) >> 8;

                ox += (w >> 1);
                oy += (h >> 1);

                // clamp the source position to the image bounds
                ox = ox < 0 ? 0 : ox;
                oy = oy < 0 ? 0 : oy;

                ox = ox > (w - 1) ? (w - 1) : ox;
                oy = oy > (h - 1) ? (h - 1) : oy;

                // Because of the clamping, destination corners that map outside the source copy
                // the nearest edge pixel rather than staying transparent.
                rgbDest[(x + y * w)] = rgbImage[ox + oy * w];
                cx++;
            }
            cy++;
            cx = -(w >> 1);
        }
        return Image.createRGBImage(rgbDest, w, h, true);
    }
    
    /*
        Wraps text into lines that fit maxWidth (less a small padding).

        A '#' character following a word ends the line after that word;
        the '#' itself is skipped.
    */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        String nextChar = "";
        String breakMark = "#";
        maxWidth = maxWidth - 5;

        Vector strings = new Vector();
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int space = text.indexOf(' ');
        if (space == -1) {
            space = text.length();
        }

        int wordWidth = 0;
        int lineWidth = 0;

        int spaceWidth = font.stringWidth(" ");

        while (space != -1) {
            String word = text.substring(start, space);
            nextChar = "";
            if (space < text.length() - 1) {
                // nextChar is the single character after the space, where a '#' marker would sit.
                nextChar = text.substring(space + 1, space + 2);
            }

            wordWidth = font.stringWidth(word);
            lineWidth = lineWidth + wordWidth;

            if (buffer.length() > 0) {
                lineWidth = lineWidth + spaceWidth;
            }

            // A line is emitted when adding this word would overflow a non-empty buffer, or when a
            // '#' follows the word. A single word wider than the limit still gets its own line,
            // since an empty buffer never overflows.
            if ((buffer.length() > 0 && lineWidth > maxWidth) || (breakMark.equalsIgnoreCase(nextChar))) {
                // With '#', the word closes the current line; on overflow, it instead opens the
                // next one.
                if (breakMark.equalsIgnoreCase(nextChar)) {
                    if (buffer.length() > 0) {
                        buffer.append(' ');
                    }
                    buffer.append(word);
                }
                
                strings.addElement(buffer.toString());
                buffer.setLength(0);

                if(!breakMark.equalsIgnoreCase(nextChar)) {
                    buffer.append(word);
                }

                lineWidth = wordWidth;
            } else {
                if (buffer.length() > 0) {
                    buffer.append(' ');
                }
                buffer.append(word);
            }

            // Advance to the next word.
            if (space == text.length()) {
                break;
            }
            
            if (breakMark.equalsIgnoreCase(nextChar)) {
                // Skips both the space and the '#' after it; "Hi #there you" gives the lines "Hi"
                // and "there you" when they fit.
                start = space + 2;
            } else {
                // Advance one char past blank space.
                start = space + 1;
            }
            space = text.indexOf(' ', start);
            if (space == -1) {
                space = text.length();
            }
        }
        
        // Whatever remains after the last word becomes the final line; empty text yields an empty
        // array.
        if (buffer.length() > 0) {
            strings.addElement(buffer.toString());
        }

        String[] array = new String[strings.size()];
        strings.copyInto(array);

        return array;
    }
    
    // returns a non-negative random integer below bound; start is not used
    public static int randomInt(int start, int bound) {
        Random r = new Random();
        // bound must be positive; 0 throws ArithmeticException. A new Random is created on each
        // call.
        return Math.abs(r.nextInt()) % bound;
    }
    
}
