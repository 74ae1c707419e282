import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainMenu {
	
	
	/** The game being played. */
	Army_N40_128_160 game;
	
	
	/** Is this the main menu, or the in-game menu? */
	boolean mainMenu = true;
	
	
	/** The current item selected in this menu. */
	int selectedIndex;
	
	
	/** The strings representing the current menu items. */
	String[] items;
	
	
	/** The action selected by the user. */
	int action;
	
	
	/** The cursor icon. */
	Image cursorImage;
	
	
	/** Selected menu item image. */
	Image selectedItemImage;
	
	
	/** Regular menu item. */
	Image itemImage;
	
	
	/** Font to use. */
	TextRenderer painter;
	
	
	
	MainMenu(Army_N40_128_160 game) {
		
		this.game = game;
		setMainMenu(true);
	}
	
	
	
	final void setMainMenu(boolean mainMenu) {
		
		this.mainMenu = mainMenu;
		selectedIndex = 0;
		
		// a fresh array each time, so a changed sound item does not carry over
		if (mainMenu) {
			items = new String[] {
				"Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Brightwave", null
			};
		}
		else {
			items = new String[] {
				"Continue", "New Game", "Main Menu", null
			};
		}
		
		// The last slot is always "Exit", so its index is items.length - 1 in either menu: 6 in
		// the main menu, 3 in the in-game menu.
		items[items.length - 1] = "Exit";
		
	} // end of setMainMenu()
	
	
	
	final void handleKey(int key_code) {
		
		switch (key_code) {
		
			case 2:
			case 11:
				// Wraps upward: from index 0 it jumps to items.length, then the decrement lands on
				// the last item.
				if (selectedIndex <= 0) {
					selectedIndex = items.length;
				}
				selectedIndex--;
			return;
			
			case 8:
			case 12:
				selectedIndex++;
				if (selectedIndex >= items.length) {
					selectedIndex = 0;
				}
			return;
			
			case 5:
			case 10:
				activateSelected();
			break;
			
			default:
			break;
		}
		
	} // end of handleKey()
	
	
	
	/**
	 * Writes at selectedIndex, so call this only while the sound item is selected, or another
	 * label is overwritten.
	 */
	final void updateSoundItem(boolean soundOn) {
		
		if (soundOn) {
			items[selectedIndex] = "Sound Off";
		}
		else {
			items[selectedIndex] = "Sound On";
		}
		
	}
	
	
	
	private void activateSelected() {
		
		// in-game menu actions follow the seven main menu actions
		action = (mainMenu ? selectedIndex : (selectedIndex + 7));
		
		// let the game carry out the chosen menu action
		game.performMenuAction(action);
		
	} // end of activateSelected()
	
	
	
	/**
	 * setImages must be called first, since painter and the images are null until then.
	 */
	final void paint(Graphics g) {
				
		for (int currentIndex = 0; currentIndex < items.length; ++currentIndex) {
			
			if (currentIndex == selectedIndex) {
				
				painter.setStyle(selectedItemImage, TextRenderer.ANIMATED);
				
				// The cursor sits 6 pixels above its row's text: 40 versus 46 for row 0.
				g.drawImage(cursorImage, 98, (40 + (currentIndex * 10)), Graphics.TOP | Graphics.LEFT);
			}
			else {
				painter.setStyle(itemImage, TextRenderer.ANIMATED);
			}
			
			// Each row is 10 pixels below the previous one, and text is drawn at x = 64 on a
			// 128-pixel-wide screen.
			painter.drawText(g, items[currentIndex], (128 / 2), (46 + (currentIndex * 10)));
			
		}
		
	} // end of paint()
	
	
	
	final void setImages(Image cursorImage, Image selectedItemImage, Image itemImage, TextRenderer painter) {
		
		this.painter = painter;
		this.cursorImage = cursorImage;
		this.selectedItemImage = selectedItemImage;
		this.itemImage = itemImage;
		
	}
	
	
	
	
} // end of class MainMenu
