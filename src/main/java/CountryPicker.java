/*
 * Full-screen canvas for choosing a country before an online score submission. Countries are
 * grouped by initial letter into 26 lists, each ending in "other". Left and right change the
 * letter and up and down move within its list, both wrapping around. Fire stores the choice in the
 * score screen's country field and starts the submission there. paint keeps the chosen letter and
 * country visible by sliding fixed-size windows over both lists.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas for picking the player's country before the score is submitted
final class CountryPicker extends FullCanvas {

    // CLASS IMAGE HOLDERS ARRAYS

    Image normalImage = null;
    Image selectedImage = null;
    Image[] arrows;

    // CLASS OBJECT NAMES

    Army_N40_128_160 midlet;
    TextRenderer renderer;

    // PRIMITIVE DATA TYPES

    int letterIndex = 0;
    /**
     * Index into the current letter's list; reset to 0 whenever the letter changes.
     */
    int countryIndex = 0;

    // STRING ARRAYS

    String countries[][];
    String letters[];

    // //////////////////////////////////////
    // CONSTRUCTOR
    // ////////////////////////////////////

    CountryPicker(Army_N40_128_160 midlet) {
        this.midlet = midlet;
        this.renderer = midlet.textRenderer;
        letters = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k",
                 "l", "m", "n", "o", "p", "q", "r", "s",
                 "t", "u", "v", "w", "x", "y", "z" };

        // Row i holds the countries starting with letters[i], so both arrays must keep 26 entries
        // in the same order.
        countries =
                new String[][] {
                        { "Algeria", "Argentina", "Armenia", "Australia", "Austria",
                                 "Azerbaijan", "other" },

                        { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
                                 "Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
                        
                        { "Cambodia", "Canada", "Chile", "China",
                                 "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic",
                                 "other" },
                        { "Denmark", "other" },
                        { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
                        { "Finland", "France", "other" },
                        { "Germany", "Ghana", "Greece", "other" },
                        { "Hong Kong", "Hungary", "other" }, 
                        
                        { "India", "Indonesia", "Iran",
                                 "Ireland", "Israel", "Italy", "other" },
                        
                        { "Jamaica", "Japan", "Jordan", "other" }, 
                        
                        { "Kazakhstan", "Kenya", "Kuwait",
                                 "other" },
                        
                        { "Latvia", "Lebanon", "Libya",
                                 "Lithuania", "other" }, 
                        
                        { "Macao", "Macedonia", "Malaysia",
                                 "Mauritius", "Mexico", "Morocco", "other" },                        
                        { "Namibia", "Nepal", "Netherlands",
                                 "New Zealand", "Nigeria", "Norway", "other" },
                        
                        { "Oman", "other" },
                        { "Pakistan", "Paraguay", "Peru",
                                 "Philippines", "Poland", "Portugal", "other" },                        
                        { "Qatar", "other" },
                        { "Romania", "Russia", "other"
                        },                        
                        
                        { "Saudi Arabia", "Serbia",
                                 "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain",
                                 "Sri Lanka", "Sweden", "Switzerland", "Syria", "other" },
                        { "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
                        { "Uganda", "Ukraine", "United Arab Emirates",
                                 "United Kingdom", "United States", "Uruguay", "other" },
                        { "Venezuela", "Vietnam", "other" },
                        { "other" },
                        { "other" },
                        { "Yemen", "other" },
                        { "Zambia", "Zimbabwe", "other" } };
                       
        // If an image fails to load, the error is ignored and that array slot stays null.
        arrows = new Image[2];
        
        try {
            arrows[0] = Image.createImage("/text/p0.png");
            arrows[1] = Image.createImage("/text/p1.png");
        } catch (IOException ex) {
        }
    }

    // //////////////////////////////////////
    // AUXILIARY PAINT METHODS
    // ////////////////////////////////////

    final void setImages(Image selectedImage, Image normalImage) {
        this.selectedImage = selectedImage;
        this.normalImage = normalImage;
    }

    // //////////////////////////////////////
    // MAIN PAINT METHODS
    // ////////////////////////////////////
    public final void paint(final Graphics g) {
        
        // BACKGROUND
        g.setColor(0, 0, 0);
        // Only the top 128x128 area is cleared here; the area below is cleared at the end of
        // paint.
        g.fillRect(0, 0, 128, 128);

        // TITLES
        renderer.setStyle(normalImage, TextRenderer.NONANIMATED);

        renderer.drawText(g, "select your country", 64, 5);
        renderer.drawText(g, "{", 64, 27);
        renderer.drawText(g, "}", 64, 116);
        // ARROWS
        g.drawImage(arrows[1], 3, 17, Graphics.TOP | Graphics.LEFT);
        g.drawImage(arrows[0], 120, 17, Graphics.TOP | Graphics.LEFT);

        // LETTERS
        for (int i = 0; i < 11; i++) {
            // Eleven letters fit at x = 13 + 10i. Up to 'k' the strip shows a to k and highlights
            // the chosen one. After that it slides so the chosen letter stays in slot 10. Example:
            // index 15 ('p') shows letters 5 to 15 ('f' to 'p').
            if (letterIndex < 11) {
                renderer.setStyle((i == letterIndex ? this.selectedImage : this.normalImage), TextRenderer.NONANIMATED);
                renderer.drawText(g, letters[i], 13 + i * 10, 17);
            } else {
                renderer.setStyle((i == 10 ? this.selectedImage : this.normalImage), TextRenderer.NONANIMATED);
                renderer.drawText(g, letters[i + (letterIndex - 10)], 13 + i * 10,
                        17);
            }
        }

        // COUNTRIES
        if (countries[letterIndex].length <= 5) {
            for (int i = 0; i < countries[letterIndex].length; i++) {
                renderer.setStyle((i == countryIndex ? this.selectedImage : this.normalImage), TextRenderer.NONANIMATED);
                renderer.drawText(g, countries[letterIndex][i], 64, 37 + i * 10);
            }
        } 
        else {
        	for (int i = 0; i < 5; i++) {
                // Longer lists show five rows. From index 5 on, the window slides so the selection
                // stays in row 4. Example: 's' has 12 entries; index 7 shows entries 3 to 7 with
                // entry 7 highlighted.
                if (countryIndex < 5) {
                    renderer.setStyle((i == countryIndex ? this.selectedImage : this.normalImage), TextRenderer.NONANIMATED);
                    renderer.drawText(g, countries[letterIndex][i], 64, 37 + i * 10);

                } 
                else {
                    renderer.setStyle((i == 4 ? this.selectedImage : this.normalImage), TextRenderer.NONANIMATED);
                    renderer.drawText(g, countries[letterIndex][i + (countryIndex - 4)],
                            64, 37 + i * 10);
                }
            }
        }
        
        // clear the area below the list
        g.setColor(0, 0, 0);
        // Clears the strip from y 128 to 188, in case the canvas is taller than the 128 pixels
        // drawn above.
        g.fillRect(0, 128, 128, 60);        
    }

    // //////////////////////////////////////
    // GUI LISTENER METHODS
    // ////////////////////////////////////

    public final void keyPressed(final int key) {
        // Army_N40_128_160.mapKey turns raw key codes into the codes handled below; any other code
        // only repaints.
        switch (Army_N40_128_160.mapKey(key)) {
            case 2:
            case 11:
            // UP
            countryIndex =
                    (countryIndex <= 0 ? countryIndex = countryIndex +
                            (countries[letterIndex].length - 1) : --countryIndex);
            break;

            case 4:
            case 13:
            // LEFT
            letterIndex = (letterIndex <= 0 ? letterIndex += 25 : --letterIndex);
            countryIndex = 0;
            break;

            case 5:
            case 10:
            // FIRE
            midlet.scoreScreen.country = countries[letterIndex][countryIndex];
            midlet.scoreScreen.showScreen(ScoreScreen.SUBMITTING);
            break;

            case 6:
            case 14:
            // RIGHT
            letterIndex = (letterIndex >= 25 ? letterIndex = 0 : ++letterIndex);
            countryIndex = 0;
            break;

            case 8:
            case 12:
            // DOWN
            countryIndex =
                    (countryIndex >= countries[letterIndex].length - 1 ? countryIndex =
                            0 : ++countryIndex);
            break;

        }

        repaint();
    }
}
