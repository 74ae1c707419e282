/*
 * Draws a loading screen with a progress bar that fills by one step each frame. When the bar is
 * full, it starts the music if sound is on and calls midlet.setState(LOADED, LOADED) once. After
 * that it shows the done image until FIRE calls leaveLoadingScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LoadingScreen {

    Army_N40_128_160 midlet;

    Image loadingImage;
    Image doneImage;

    int progress = 0;
 
	
    LoadingScreen(final Army_N40_128_160 midlet) {
        this.midlet = midlet;
    }

    final void setImages(final Image loadingImage, final Image doneImage) {
        this.loadingImage = loadingImage;
        this.doneImage = doneImage;
    }

    // /////////////////////////////////////////
    // Drawing methods
    // ///////////////////////////////////////
    final void drawLoading(final Graphics g) {
        // BACKGROUND
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 128);
        

        // Each call is one frame, and the bar grows 5 pixels per frame up to 100 pixels inside the
        // 101-pixel outline. Example: after 7 frames it is 35 pixels wide.
        if (progress < 20) {
            progress++;
            if (loadingImage != null) {
                g.drawImage(loadingImage, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
            }
            
            g.setColor(0x000000);
            g.drawRect(13, 117, 101, 9);
            g.setColor(0xff0000);
            g.fillRect(14, 118, progress * 5, 8);

            // runs once, when the loading bar is full
            if (progress == 20)
            {
                if (midlet.soundEnabled) {
                    // A failure to start the music is ignored, and musicPlaying is still set.
                    try { midlet.music.start(); } catch (Exception e) {}
                    midlet.musicPlaying = true;
                }
	
                // Runs on the frame where progress reaches 20 and never again, because later
                // frames take the else branch.
                midlet.setState(Army_N40_128_160.LOADED, Army_N40_128_160.LOADED);
            }
        } else if (doneImage != null) {
            g.drawImage(doneImage, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    // ////////////////////////////////////////
    // ACTION METHODS
    // //////////////////////////////////////

    final void handleKey(final int key) {
        switch (key) {
            // FIRE
            case 5:
            case 10:
            // FIRE does nothing until the bar is full. Dropping doneImage stops later frames from
            // drawing it.
            if (progress >= 20) { 
				doneImage = null;
				midlet.leaveLoadingScreen();
			  }
            break;
        }
    }

}
