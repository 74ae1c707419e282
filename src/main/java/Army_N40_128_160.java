/*
 * The MIDlet. It builds the screens and shows them on one full-screen canvas that a frame loop
 * repaints: the loading screen, the main and in-game menus, the help pages and play. The score
 * forms are ScoreScreen's. In play the armoured vehicle drives along the ground and fires missiles
 * by itself while its arsenal lasts; enemies come along the ground, and pickups refill the arsenal.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import com.nokia.mid.ui.FullCanvas;

public final class Army_N40_128_160 extends MIDlet implements Runnable {

	// ////////////////////////
	// CONSTANTS
	// ///////////////////////

	/** What the canvas shows and where its keys go. */
	final static int LOADING = 0;
	final static int LOADED = 1;
	final static int MENU = 2;
	final static int HELP = 3;
	final static int PLAY = 4;

	/** Where FIRE on a help page leads, besides MENU and PLAY: the global list, or the score form. */
	final static int GLOBAL = 5;
	final static int SUBMIT = 6;

	/** Mapped codes of the two soft keys. */
	final static int SOFT_LEFT = 15;
	final static int SOFT_RIGHT = 16;

	/** Play: the top of the ground, the vehicle's left side, and the kinds of things on the ground. */
	final static int GROUND = 120;
	final static int VEHICLE_X = 10;
	final static int ENEMY = 0;
	final static int PICKUP = 1;

	// //////////////////////////////////////
	// CLASS OBJECT TYPES
	// /////////////////////////////////////

	Display display;
	FullCanvas mainScreen;
	TextRenderer textRenderer;
	ScoreScreen scoreScreen;
	LoadingScreen loadingScreen;
	MainMenu mainMenu;
	HelpText helpText;
	Image normalTextImage, highlightTextImage;
	Player music;

	/** Missiles in flight, and the enemies and pickups on the ground as int[] {x, kind}. */
	Vector missiles, things;
	Random random = new Random();

	// ///////////////////////
	// PRIMITIVE DATA TYPES
	//////////////////////

	boolean soundEnabled = true;
	boolean musicPlaying;
	boolean running;

	int state = LOADING;
	/** The state FIRE on the current help page leads to. */
	int next;

	int score;
	/** Play: ground speed 1 to 4, launch angle 0 to 5, height above the ground and its rise per frame. */
	int speed, angle, height, climb, arsenal, frame;

	// ////////////////////////////////////
	// MIDLET LIFE CYCLE
	// ///////////////////////////////////

	public void startApp() {
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		textRenderer = new TextRenderer();
		loadingScreen = new LoadingScreen(this);
		mainMenu = new MainMenu(this);
		helpText = new HelpText(textRenderer);

		// An image that fails to load stays null, as in CountryPicker.
		try {
			normalTextImage = Image.createImage("/text/normal.png");
			highlightTextImage = Image.createImage("/text/highlight.png");
			loadingScreen.setImages(Image.createImage("/loading.png"), Image.createImage("/done.png"));
			mainMenu.setImages(Image.createImage("/cursor.png"), highlightTextImage, normalTextImage, textRenderer);
		} catch (IOException e) {
		}
		helpText.setImages(normalTextImage, highlightTextImage);
		scoreScreen = new ScoreScreen(this);

		// Without sound the game plays on silently, as LoadingScreen does.
		try {
			music = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
			music.setLoopCount(-1);
		} catch (Exception e) {
		}

		mainScreen = new FullCanvas() {
			public void paint(final Graphics g) {
				drawFrame(g);
			}

			public void keyPressed(final int key) {
				handleKey(mapKey(key));
			}
		};
		display.setCurrent(mainScreen);
		running = true;
		new Thread(this).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(final boolean unconditional) {
		running = false;
		try { music.close(); } catch (Exception e) {}
	}

	/** The frame loop: one paint of the canvas a frame. */
	public void run() {
		while (running) {
			mainScreen.repaint();
			mainScreen.serviceRepaints();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
		}
	}

	// ////////////////////////////////////
	// STATES AND KEYS
	// ///////////////////////////////////

	/**
	 * Keypad 2, 4, 5, 6 and 8 keep their digit; the joystick gives 11 up, 12 down, 13 left, 14
	 * right and 10 select; the soft keys SOFT_LEFT and SOFT_RIGHT; any other key 0.
	 */
	static int mapKey(final int key) {
		switch (key) {
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM8:
				return key - Canvas.KEY_NUM0;
			case FullCanvas.KEY_SOFTKEY3: return 10;
			case FullCanvas.KEY_UP_ARROW: return 11;
			case FullCanvas.KEY_DOWN_ARROW: return 12;
			case FullCanvas.KEY_LEFT_ARROW: return 13;
			case FullCanvas.KEY_RIGHT_ARROW: return 14;
			case FullCanvas.KEY_SOFTKEY1: return SOFT_LEFT;
			case FullCanvas.KEY_SOFTKEY2: return SOFT_RIGHT;
		}
		return 0;
	}

	final void setState(final int state, final int next) {
		this.state = state;
		this.next = next;
	}

	final void leaveLoadingScreen() {
		setState(MENU, MENU);
	}

	/** Back to the main menu, after the score forms. */
	final void resume() {
		mainMenu.setMainMenu(true);
		setState(MENU, MENU);
	}

	private void showPage(final String name, final int next) {
		helpText.showHelp(name);
		setState(HELP, next);
	}

	final void performMenuAction(final int action) {
		switch (action) {
			case 0:
				showPage("Start Copy", PLAY);
				break;
			case 1:
				showPage("Instructions", MENU);
				break;
			case 2:
				soundEnabled = !soundEnabled;
				try {
					if (soundEnabled) music.start(); else music.stop();
				} catch (Exception e) {
				}
				musicPlaying = soundEnabled;
				mainMenu.updateSoundItem(soundEnabled);
				break;
			case 3:
				scoreScreen.deleteAll();
				for (int i = 0; i < 5; i++) {
					scoreScreen.append((i + 1) + ". " + scoreScreen.rankLabels[i] + " - " + scoreScreen.rankScores[i] + "\n");
				}
				scoreScreen.showScreen(ScoreScreen.LOCAL);
				break;
			case 4:
				showPage("Global Scorecard", GLOBAL);
				break;
			case 5:
				showPage("About Fugumobile", MENU);
				break;
			case 6:
			case 10:
				destroyApp(true);
				notifyDestroyed();
				break;
			case 7:
				setState(PLAY, PLAY);
				break;
			case 8:
				newGame();
				break;
			case 9:
				resume();
				break;
		}
	}

	final void handleKey(final int key) {
		switch (state) {
			case LOADED:
				loadingScreen.handleKey(key);
				break;
			case MENU:
				mainMenu.handleKey(key);
				break;
			case HELP:
				if (key == 5 || key == 10) {
					if (next == PLAY) {
						newGame();
					} else if (next == GLOBAL || next == SUBMIT) {
						scoreScreen.deleteAll();
						scoreScreen.showScreen(next == GLOBAL ? ScoreScreen.GLOBAL2 : ScoreScreen.INPUT);
					} else {
						setState(next, next);
					}
				} else if (key >= SOFT_LEFT && next == SUBMIT) {
					// saves on this handset only
					scoreScreen.deleteAll();
					scoreScreen.showScreen(ScoreScreen.SUBMITFLOW);
				} else {
					helpText.scroll(key);
				}
				break;
			case PLAY:
				switch (key) {
					case 2:
					case 11:
						if (angle < 5) angle++;
						break;
					case 8:
					case 12:
						if (angle > 0) angle--;
						break;
					case 4:
					case 13:
						if (speed > 1) speed--;
						break;
					case 6:
					case 14:
						if (speed < 4) speed++;
						break;
					case 5:
					case 10:
						if (height == 0) climb = 8;
						break;
					case SOFT_LEFT:
					case SOFT_RIGHT:
						mainMenu.setMainMenu(false);
						setState(MENU, MENU);
						break;
				}
				break;
		}
	}

	// ////////////////////////////////////
	// PLAY
	// ///////////////////////////////////

	final void newGame() {
		score = 0;
		speed = 2;
		angle = 2;
		height = 0;
		climb = 0;
		arsenal = 20;
		frame = 0;
		missiles = new Vector();
		things = new Vector();
		setState(PLAY, PLAY);
	}

	/** One frame of play. */
	final void step() {
		frame++;
		if (height > 0 || climb > 0) {
			height += climb--;
			if (height <= 0) {
				height = 0;
				climb = 0;
			}
		}

		if (frame % 6 == 0 && arsenal > 0) {
			arsenal--;
			final Missile missile = new Missile(this) { };
			missile.startX = VEHICLE_X + 14;
			missile.startY = GROUND - 10 - height;
			missile.endX = missile.startX + 5;
			missile.endY = missile.startY - angle;
			missiles.addElement(missile);
		}
		if (frame % 40 == 0) {
			things.addElement(new int[] { 128, (random.nextInt(3) == 0 ? PICKUP : ENEMY) });
		}

		// Enemies drive towards the vehicle; pickups lie still and only the ground moves.
		for (int i = things.size() - 1; i >= 0; i--) {
			final int[] thing = (int[]) things.elementAt(i);
			thing[0] -= (thing[1] == ENEMY ? speed + 1 : speed);
			if (thing[0] < VEHICLE_X + 16 && thing[0] + 10 > VEHICLE_X && height < 8) {
				if (thing[1] == ENEMY) {
					showPage("Submit", SUBMIT);
					return;
				}
				arsenal += 10;
				things.removeElementAt(i);
			} else if (thing[0] < -10) {
				things.removeElementAt(i);
			}
		}

		// A missile's step from start to end is its velocity, and gravity adds one to it a frame.
		// Near the ground it hits an enemy its step passes over.
		for (int i = missiles.size() - 1; i >= 0; i--) {
			final Missile missile = (Missile) missiles.elementAt(i);
			final int dx = missile.endX - missile.startX;
			final int dy = missile.endY - missile.startY + 1;
			missile.startX = missile.endX;
			missile.startY = missile.endY;
			missile.endX += dx;
			missile.endY += dy;
			for (int j = things.size() - 1; j >= 0 && missile.active && missile.endY >= GROUND - 8; j--) {
				final int[] thing = (int[]) things.elementAt(j);
				if (thing[1] == ENEMY && missile.startX < thing[0] + 10 && missile.endX >= thing[0]) {
					things.removeElementAt(j);
					missile.active = false;
					score += 10;
				}
			}
			if (!missile.active || missile.endY >= GROUND || missile.endX > 128) {
				missiles.removeElementAt(i);
			}
		}
	}

	// /////////////////
	// DRAWING
	// /////////////////

	final void drawFrame(final Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, mainScreen.getWidth(), mainScreen.getHeight());
		switch (state) {
			case LOADING:
			case LOADED:
				loadingScreen.drawLoading(g);
				break;
			case MENU:
				mainMenu.paint(g);
				break;
			case HELP:
				helpText.drawText(g, 20);
				break;
			case PLAY:
				step();
				drawGame(g);
				break;
		}
	}

	private void drawGame(final Graphics g) {
		g.setColor(0x6080c0);
		g.fillRect(0, 0, 128, GROUND);
		g.setColor(0x806040);
		g.fillRect(0, GROUND, 128, 160 - GROUND);

		final int top = GROUND - 8 - height;
		g.setColor(0x208020);
		g.fillRect(VEHICLE_X, top, 16, 8);
		g.drawLine(VEHICLE_X + 8, top, VEHICLE_X + 14, top - 2 - angle);

		for (int i = 0; i < things.size(); i++) {
			final int[] thing = (int[]) things.elementAt(i);
			g.setColor(thing[1] == ENEMY ? 0xc02020 : 0xe0e020);
			g.fillRect(thing[0], GROUND - 8, 10, 8);
		}
		g.setColor(0xffffff);
		for (int i = 0; i < missiles.size(); i++) {
			final Missile missile = (Missile) missiles.elementAt(i);
			g.drawLine(missile.startX, missile.startY, missile.endX, missile.endY);
		}

		textRenderer.setStyle(normalTextImage, TextRenderer.NONANIMATED);
		textRenderer.drawText(g, "score " + score + " missiles " + arsenal, 64, 4);
	}
}
