/*
 * Runs the splash screen with two buttons: mouseMoved records which one the pointer is over,
 * mouseReleased acts on that recorded state rather than on its own coordinates, and render draws
 * the hovered button at half opacity.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

public class Splash {
	
	private int mouseOverWhichButton = -1;
	
	public void mouseMoved(int x, int y) {
		// Only x is tested, so the whole height counts: below 256 is the 256-wide left button, and
		// above 879 is the right button drawn at x 880.
		if(x < 256) {
			mouseOverWhichButton = 0;
		} else if(x > 879) {
			mouseOverWhichButton = 1;
		} else {
			mouseOverWhichButton = -1;
		}
	}
	
	public void mouseReleased(int x, int y) {
		if(mouseOverWhichButton == 0) {
			Panel3k.unpauseGame();
		}
		if(mouseOverWhichButton == 1) {
			Panel3k.instructions.switchTo();
		}
	}
	
	public void render(Graphics2D g) {
		g.drawImage(Resources.splashBg, 0, 0, null);
		if(mouseOverWhichButton == 0) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		}
		g.drawImage(Resources.buttons[0], 0, 0, null);
		// Resetting to opaque SRC_OVER keeps the half opacity from carrying over to the second
		// button.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
		if(mouseOverWhichButton == 1) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		}
		g.drawImage(Resources.buttons[1], 880, 0, null);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
	}
	
	public void switchTo() {
		Panel3k.currentScreen = Screen.SPLASH;
		Panel3k.menuButton.setPos(0, 0);
	}
}
