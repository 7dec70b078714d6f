/*
 * Shows the options screen as nine hex buttons and keeps the chosen settings in static fields that
 * Panel3k's save code reads and writes. mouseMoved records which button's circle holds the cursor.
 * mouseReleased acts on that recorded button, so a release does something only after a move has
 * set it. render fades or hides each hex according to hover and the setting it stands for.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;

public class Options {

	/**
	 * Index of the selected difficulty button, 0 to 3; changing it resets the field.
	 */
	public static int difficulty = 0;
	
	public static boolean controlByArrowKeys = true;
	public static boolean controlByDrag = true;
	public static boolean controlByLetterKeys = false;
	
	public static boolean quickReset = false;
	public static boolean flashHexes = true;
	
	//buttons:
	//0, 1, 2, 3:	difficulty
	//4, 5, 6:	control options
	//7, 8:		other options
	
	private int mouseOverWhichButton = -1;
	
	public Options() {
	}

	public void mouseMoved(int x, int y) {
		// Cleared first so a cursor outside every circle leaves -1, which makes a release do
		// nothing; the checks stop at the first circle that contains the point.
		mouseOverWhichButton = -1;
		if (isWithinCircleAt(104, 224, x, y)) {
			mouseOverWhichButton = 0;
			return;
		}
		if (isWithinCircleAt(104, 288, x, y)) {
			mouseOverWhichButton = 1;
			return;
		}
		if (isWithinCircleAt(104, 352, x, y)) {
			mouseOverWhichButton = 2;
			return;
		}
		if (isWithinCircleAt(104, 416, x, y)) {
			mouseOverWhichButton = 3;
			return;
		}
		if (isWithinCircleAt(752, 256, x, y)) {
			mouseOverWhichButton = 4;
			return;
		}
		if (isWithinCircleAt(752, 320, x, y)) {
			mouseOverWhichButton = 5;
			return;
		}
		if (isWithinCircleAt(752, 384, x, y)) {
			mouseOverWhichButton = 6;
			return;
		}
		if (isWithinCircleAt(528, 512, x, y)) {
			mouseOverWhichButton = 7;
			return;
		}
		if (isWithinCircleAt(528, 128, x, y)) {
			mouseOverWhichButton = 8;
			return;
		}
		
	}

	public void mouseReleased(int x, int y) {
		// A difficulty click is acted on only when it differs from the current one, so clicking
		// the selected button neither resets the field nor saves here.
		if (mouseOverWhichButton >= 0 && mouseOverWhichButton < 4) {
			if (mouseOverWhichButton != difficulty) {
				difficulty = mouseOverWhichButton;
				Panel3k.field.reset();
				Panel3k.instance.writeSaveFile();
			}
		} else {
			switch (mouseOverWhichButton) {
			case 4:
				controlByArrowKeys = !controlByArrowKeys;
				break;
			case 5:
				controlByDrag = !controlByDrag;
				break;
			case 6:
				controlByLetterKeys = !controlByLetterKeys;
				break;
			case 7:
				quickReset = !quickReset;
				break;
			case 8:
				flashHexes = !flashHexes;
				break;
			default:
			}
		}
		// This write is what persists the toggles for buttons 4 to 8.
		if (mouseOverWhichButton > 0) {
			Panel3k.instance.writeSaveFile();
		}
	}

	public void render(Graphics2D g) {
		g.drawImage(Resources.optionsBg, 0, 0, null);
		Panel3k.menuButton.render(g);
		Image img = Resources.smallHexes[0];
		// Each hex is drawn at its circle's centre minus 32, so button 0's circle at (104, 224)
		// gets the 64-pixel image at (72, 192).
		setCompositeByButton(g, 0);
		g.drawImage(img, 72, 192, 64, 64, null);
		setCompositeByButton(g, 1);
		g.drawImage(img, 72, 256, 64, 64, null);
		setCompositeByButton(g, 2);
		g.drawImage(img, 72, 320, 64, 64, null);
		setCompositeByButton(g, 3);
		g.drawImage(img, 72, 384, 64, 64, null);
		setCompositeByButton(g, 4);
		g.drawImage(img, 720, 224, 64, 64, null);
		setCompositeByButton(g, 5);
		g.drawImage(img, 720, 288, 64, 64, null);
		setCompositeByButton(g, 6);
		g.drawImage(img, 720, 352, 64, 64, null);
		setCompositeByButton(g, 7);
		g.drawImage(img, 496, 480, 64, 64, null);
		setCompositeByButton(g, 8);
		g.drawImage(img, 496, 96, 64, 64, null);
		
		// Restores full opacity so the composite chosen for the last hex does not carry into later
		// drawing.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
	}

	/**
	 * Hover wins over state and draws at 40% opacity; otherwise an active setting draws fully and
	 * an inactive one uses DST, which keeps the destination pixels, so that hex is not drawn at
	 * all.
	 */
	private void setCompositeByButton(Graphics2D g, int i) {
		if (mouseOverWhichButton == i) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
		} else if (i >= 0 && i < 4) {
			if (difficulty == i) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
			} else {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
			}
		} else {
			switch (i) {
			case 4:
				if (controlByArrowKeys) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				} else {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
				}
				break;
			case 5:
				if (controlByDrag) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				} else {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
				}
				break;
			case 6:
				if (controlByLetterKeys) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				} else {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
				}
				break;
			case 7:
				if (quickReset) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				} else {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
				}
				break;
			case 8:
				if (flashHexes) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				} else {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
				}
				break;
			default:
			}
		}
	}
	
	/**
	 * Strict distance test with radius 32, half the drawn hex size: a point exactly 32 pixels
	 * away, such as (136, 224) for button 0, counts as outside.
	 */
	private boolean isWithinCircleAt(int x, int y, int mx, int my) {
		return Math.hypot(x-mx, y-my)<32;
	}

	public void switchTo() {
		Panel3k.currentScreen = Screen.OPTIONS;
		Panel3k.menuButton.setPos(440, 288);
	}
	
}
