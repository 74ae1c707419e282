/*
 * Holds one help page at a time and draws it with a scroll offset. showHelp picks the text for a
 * screen name and word-wraps it into lines of about twenty characters. drawText draws the title
 * and as many lines as fit from the current offset, and scroll moves the offset up or down with
 * mapped key codes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpText {

	/**
	 * Index of the first visible line. While it is 0, the title is drawn above the lines.
	 */
	int scrollOffset = 0;

	// //////////////////////////////////////
	// CLASS OBJECT TYPES
	// /////////////////////////////////////

	Image normalImage, highlightImage;

	TextRenderer renderer;

	// ///////////////////////
	// PRIMITIVE DATA TYPES
	//////////////////////

	int lineGap = 2;

	// //////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////

	HelpText(TextRenderer r) { renderer = r; }

	// ///////////////////////////////////////
	// AUXILIARY METHODS
	// //////////////////////////////////////

	final void setImages(Image normal, Image highlight) 
	{
		normalImage = normal;
		highlightImage = highlight;
	}

	// key is a mapped key code: 2/11 scroll up, 8/12 scroll down
	final void scroll(int key) 
	{
		switch (key) 
		{
			case 2:
			case 11:
			if (scrollOffset > 0) --scrollOffset;
			break;

			case 8:
			case 12:
			// The offset stops five lines short of the end of the array. That array has one
			// trailing empty slot, as wrapWords shows.
			if (scrollOffset < lines.length - 5) ++scrollOffset;
			break;
		}
	}

	// /////////////////
	// Drawing Method
	// /////////////////
	final void drawText(final Graphics g, final int startY) 
	{
		// At offset 0 the title is drawn animated at startY and up to eight lines follow. Row i
		// sits at startY + 9 + 7i with the default gap of 2. When scrolled, up to nine lines start
		// at startY itself.
		if (scrollOffset == 0) 
		{
			renderer.setStyle(highlightImage, TextRenderer.ANIMATED);
			renderer.drawText(g, title, 64, startY);
			
			renderer.setStyle(normalImage, TextRenderer.NONANIMATED);

			for (int i = 0; i < 8; i++) 
			{
				// The last array slot is left out because wrapWords leaves it empty. Setting i to
				// 999 ends the loop at the first line past the text.
				if (scrollOffset + i < lines.length - 1) 
				{					
					renderer.drawText(g, lines[scrollOffset + i], 66, startY + 7 + lineGap
									+ i * (5 + lineGap));
					
				} else
					{ i = 999; }
			}

		} else
		{
			renderer.setStyle(normalImage, TextRenderer.NONANIMATED);
			
			for (int i = 0; i < 9; i++) 
			{
				if (scrollOffset + i < lines.length - 1) 
				{
					renderer.drawText(g, lines[scrollOffset + i], 66, startY + i * (5 + lineGap));
				} else
					{ i = 999; }
			}
		}
	}

	// //////////////////////////////////////////////
	// HELP TEXT FOR VARIOUS MENUS
	// /////////////////////////////////////////////

	String title;

	String lines[];

	/**
	 * Splits s at each occurrence of key. For a one-character key, old + 1 - keylen equals old, so
	 * the last piece is everything after the final separator. Example: "a b" with " " gives "a"
	 * and "b".
	 */
	private static String[] splitString(String s, String key) 
	{
		int keylen = key.length();
		Vector v = new Vector();
		int old = 0;
		int curr = s.indexOf(key);

		while (curr < s.length() && curr != -1) 
		{									
			v.addElement(s.substring(old, curr));
			old = curr + keylen;
			curr = s.indexOf(key, curr + keylen);
		}
		
		v.addElement(s.substring(old + 1 - keylen));

		String ret[] = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++) 
		{			
			ret[i] = (String) v.elementAt(i);
		}

		return ret;
	}

	private void wrapText(String text, int len) 
	{
		lines = wrapWords(splitString(text, " "), len);
	}

	/**
	 * Greedy wrap: each word is added with a leading space, and when the line grows past len, the
	 * previous line is stored and the word starts a new one. Example with len 20: " Your armored"
	 * (13) plus " vehicle" gives 21, so " Your armored" is stored and "vehicle" begins the next
	 * line. Only the first line keeps its leading space.
	 */
	private static String[] wrapWords(String text[], int len) 
	{

		String ret[] = null;
		String line = "";
		String oldLine = "";
		Vector v = new Vector();

		for (int i = 0; i < text.length; i++) 
		{
			line += " " + text[i];
			if (line.length() > len) 
			{
				v.addElement(oldLine);
				line = text[i];
			}
			oldLine = line;
		}
		v.addElement(line);

		// The result has one slot more than the line count, and that last slot stays null.
		ret = new String[v.size() + 1];
		for (int i = 0; i < v.size(); i++) 
		{
			ret[i] = (String) v.elementAt(i);
		}

		return ret;
	}

	/**
	 * Resets the scroll and title and chooses the text by exact name. A name that matches no case
	 * keeps the lines of the previous call.
	 */
	final void showHelp(final String screenName) 
	{
		scrollOffset = 0;
		title = screenName;

		if (screenName.equals("Instructions"))
		    wrapText("Your armored vehicle shoots on auto-mode. Refill your arsenal by collecting missiles, weapons and powerups. Use key LEFT/RIGHT to accelerate and decelerate. Use key UP/DOWN to select the angle of the missile launch. Use key 5/JOYSTICK to jump.", 20);
		
		else if (screenName.equals("About Fugumobile"))
		    wrapText("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.acmemobile.example. What r u waiting for? Get Hooked!", 20);
		
		else if(screenName.equals("Start Copy")) wrapText("Selection trials for the Most Valuable Hoopstar (MVH) are on and you are up, one on one with the basket in a time trial to score as many points to be the next 'Most Valuable Hoopstar'. Good luck and dunk your way to fame and fortune.",20);
		

		if (screenName.equals("Submit"))
		{
		wrapText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)",20);
		}
		 
		if (screenName.equals("Global Scorecard"))
            	wrapText("Retrieval of Global Scorecard depends on carrier network and handset compatibility",20);

	} 	
}
