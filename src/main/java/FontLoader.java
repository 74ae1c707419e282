/*
 * Draws text with a font strip: an image of glyph cells side by side, GLYPH_WIDTH by GLYPH_HEIGHT
 * each, in the order of CHARS. x is the centre of the text and y its top; the anchor is used for
 * each glyph. Both cases of a letter share one cell, and a character the strip lacks, such as a
 * space, leaves a gap of one glyph. init must run before the first string is drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class FontLoader {

	// ////////////////////////
	// PRIMITIVE DATA TYPES
	//////////////////////////

	final static String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789.,:;!?'\"()-+/@&{}";

	final static int GLYPH_WIDTH = 5;

	final static int GLYPH_HEIGHT = 5;

	/** Distance from one glyph to the next. */
	final static int ADVANCE = 6;

	/** The strip cell of each character code below 128, or -1 where the strip has none. */
	static int[] cells;

	// ////////////////////////////////////
	// AUXILIARY METHODS
	// ///////////////////////////////////

	static void init() {
		cells = new int[128];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = CHARS.indexOf(Character.toLowerCase((char) i));
		}
	}

	// //////////////////////////////////
	// DRAWING METHODS
	// ///////////////////////////////////

	/**
	 * Animated text: every other glyph is lifted by a pixel, and the lifted ones change every 150
	 * ms, so the text ripples. phase shifts which glyphs start lifted.
	 */
	static void drawString(final Graphics g, final String s, final int x, final int y, final int anchor,
			final int phase, final Image image) {
		drawGlyphs(g, s, x, y, anchor, (int) (System.currentTimeMillis() / 150) + phase, true, image);
	}

	/** Still text. */
	static void drawText(final Graphics g, final String s, final int x, final int y, final int anchor,
			final Image image) {
		drawGlyphs(g, s, x, y, anchor, 0, false, image);
	}

	private static void drawGlyphs(final Graphics g, final String s, final int x, final int y, final int anchor,
			final int step, final boolean animated, final Image image) {
		final int left = x - s.length() * ADVANCE / 2;
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			final int cell = (c < cells.length ? cells[c] : -1);
			if (cell >= 0) {
				final int lift = (animated ? (step + i) & 1 : 0);
				g.drawRegion(image, cell * GLYPH_WIDTH, 0, GLYPH_WIDTH, GLYPH_HEIGHT, Sprite.TRANS_NONE,
						left + i * ADVANCE, y - lift, anchor);
			}
		}
	}
}
