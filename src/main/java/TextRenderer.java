/*
 * Draws strings through the static FontLoader using the image and mode chosen by the last setStyle
 * call. That style applies to every later drawText until it is changed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer {

	// ///////////////////////
	// CLASS OBJECTS
	// //////////////////////

	static FontLoader font;

	// //////////////////////
	// CLASS OBJECT TYPES
	// /////////////////////

	Image image;

	// ////////////////////////
	// PRIMITIVE DATA TYPES
	//////////////////////////

	int mode;

	final static int ANIMATED = 1;

	final static int NONANIMATED = 2;

	// ////////////////////////
	// CONSTRUCTOR
	// ///////////////////////
	TextRenderer() {
		// Each new renderer replaces the shared static font and runs FontLoader.init again.
		font =  new FontLoader();
		FontLoader.init();
	}

	// ////////////////////////////////////
	// ANIMATION AUXILIARY METHODS
	// ///////////////////////////////////

	final void setStyle(final Image image, final int mode) {
		this.image = image;
		this.mode = mode;
	}

	// //////////////////////////////////
	// DRAWING/ANIMATION METHODS
	// ///////////////////////////////////

	final void drawText(final Graphics g, final String string, final int x, final int y) {
		// Text is skipped when y is outside -8 to 127 or when no image is set. A mode other than
		// ANIMATED or NONANIMATED draws nothing.
		if (y > -8 && y < 128 && image != null) {
			switch (mode) {
			case ANIMATED:
				FontLoader.drawString(g, string, x, y, Graphics.TOP | Graphics.LEFT, 0, image);
				break;
			case NONANIMATED:
				FontLoader.drawText(g, string, x, y, Graphics.TOP | Graphics.LEFT, image);
				break;
			}
		}
	}
}
