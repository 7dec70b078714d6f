/*
 * Turns AWT key and mouse events into the game's six hex directions (0 to 5, clockwise from
 * straight up) and into screen actions. All state is static, so every handler reads and writes the
 * same fields. A mouse press records the drag start. Moves and drags update the pointer position,
 * and a release sends a direction from mouseDirFromPos to the pause menu or the field, then clears
 * the drag state. Arrow keys only set flags when pressed and make the move on release. Letter keys
 * go through keyToDir, and other key releases toggle pause or load fixed test boards.
 */
package com.brareria;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.hypot;
import static java.lang.Math.sin;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

public class InputManager implements KeyListener, MouseListener, MouseMotionListener {
	
	public static int startX;
	public static int startY;
	/**
	 * A press sets this to 0 and a release sets it back to -1, so -1 means no button is down.
	 */
	public static int dragDuration = -1;
	/**
	 * Last pointer position from a move, drag or release; mouseDirFromPos measures from these, not
	 * from a position passed in.
	 */
	public static int mousePosX, mousePosY;
	/**
	 * Direction of the drag in progress, or -1 while the pointer is within 50 pixels of the press
	 * or no drag is in progress.
	 */
	public static int dir = -1;
	/**
	 * sin and cos of 60 degrees, about 0.866 and exactly 0.5, used by mouseDirFromPos to mark off
	 * the wedge around straight up or down.
	 */
	public static final double SIN = sin(PI / 3);
	public static final double COS = cos(PI / 3);
	
	/**
	 * Filled by the constructor; keyReleased moves only for key codes present here.
	 */
	public static Map<Integer, Integer> keyToDir = new HashMap<>();
	
	public static boolean isUpPressed = false;
	public static boolean isDownPressed = false;
	public static boolean isLeftPressed = false;
	public static boolean isRightPressed = false;
	/**
	 * Unlike isLeftPressed and isRightPressed, these stay true after the side key is let go, until
	 * the next up or down press made while that side key is not held.
	 */
	public static boolean wasLeftPressed = false;
	public static boolean wasRightPressed = false;
	
	/**
	 * On a QWERTY keyboard, U I K M N H circle J and T G V C D R circle F, each clockwise as the
	 * direction number rises. The map is static, so another instance only puts the same entries
	 * again.
	 */
	public InputManager() {
		keyToDir.put(KeyEvent.VK_U, 0);
		keyToDir.put(KeyEvent.VK_T, 0);
		keyToDir.put(KeyEvent.VK_I, 1);
		keyToDir.put(KeyEvent.VK_G, 1);
		keyToDir.put(KeyEvent.VK_K, 2);
		keyToDir.put(KeyEvent.VK_V, 2);
		keyToDir.put(KeyEvent.VK_M, 3);
		keyToDir.put(KeyEvent.VK_C, 3);
		keyToDir.put(KeyEvent.VK_N, 4);
		keyToDir.put(KeyEvent.VK_D, 4);
		keyToDir.put(KeyEvent.VK_H, 5);
		keyToDir.put(KeyEvent.VK_R, 5);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {
		mousePosX = e.getX();
		mousePosY = e.getY();
		// Popups, the menu button and the field's powerups get every move; the three menu screens
		// get it only while they are current.
		Panel3k.popups.mouseMoved(e);
		Panel3k.menuButton.mouseMoved(e.getX(), e.getY());
		if(Panel3k.currentScreen == Screen.OPTIONS)
			Panel3k.options.mouseMoved(e.getX(), e.getY());
		if(Panel3k.currentScreen == Screen.INSTRUCTIONS)
			Panel3k.instructions.mouseMoved(e.getX(), e.getY());
		if(Panel3k.currentScreen == Screen.SPLASH)
			Panel3k.splash.mouseMoved(e.getX(), e.getY());
		Panel3k.field.delegateMouseToPowerups(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Panel3k.log("Pressed at " + e.getX() + ", " + e.getY());
		// Both drag direction and the release move are measured from this point.
		startX = e.getX();
		startY = e.getY();
		dragDuration = 0;
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		mousePosX = e.getX();
		mousePosY = e.getY();
		// mouseDirFromPos reads mousePosX and mousePosY, so they must be set first.
		dir = mouseDirFromPos(startX, startY, 50);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Set before the pause branch because mouseDirFromCenter reads these fields, not the
		// event.
		mousePosX = e.getX();
		mousePosY = e.getY();
		// One screen takes each release, so a screen the pause menu opens does not also take it.
		if(Panel3k.currentScreen == Screen.PAUSE_MENU)
			Panel3k.instance.pauseButtonPressed(mouseDirFromCenter(112));
		else if(Panel3k.currentScreen == Screen.OPTIONS)
			Panel3k.options.mouseReleased(e.getX(), e.getY());
		else if(Panel3k.currentScreen == Screen.INSTRUCTIONS)
			Panel3k.instructions.mouseReleased(e.getX(), e.getY());
		else if(Panel3k.currentScreen == Screen.SPLASH)
			Panel3k.splash.mouseReleased(e.getX(), e.getY());
		// If the pointer ended within 50 pixels of the press, dir is -1 and move receives -1.
		if(Options.controlByDrag) {
			dir = mouseDirFromPos(startX, startY, 50);
			Panel3k.log("Released at " + e.getX() + ", " + e.getY());
			Panel3k.log("Direction: " + dir);
			Panel3k.field.move(dir);
		}
		// These run on every release, after the screen that owned it.
		Panel3k.popups.mouseClicked();
		Panel3k.menuButton.mouseClicked();
		dragDuration = -1;
		dir = -1;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// No move happens here; keyReleased turns the flags into a move.
		if(Options.controlByArrowKeys) {
			if(e.getKeyCode() == KeyEvent.VK_UP) {
				isUpPressed = true;
				// Up and down cancel each other. A remembered side key that is no longer held is
				// dropped, so it cannot turn this new up or down.
				isDownPressed = false;
				if(!isLeftPressed)
					wasLeftPressed = false;
				if(!isRightPressed)
					wasRightPressed = false;
			}
			if(e.getKeyCode() == KeyEvent.VK_DOWN) {
				isUpPressed = false;
				isDownPressed = true;
				if(!isLeftPressed)
					wasLeftPressed = false;
				if(!isRightPressed)
					wasRightPressed = false;
			}
			if(e.getKeyCode() == KeyEvent.VK_LEFT) {
				// Left and right cancel each other, and the remembered side follows the latest
				// press.
				wasLeftPressed = true;
				wasRightPressed = false;
				isLeftPressed = true;
				isRightPressed = false;
			}
			if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
				wasLeftPressed = false;
				wasRightPressed = true;
				isLeftPressed = false;
				isRightPressed = true;
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		Panel3k.log("Key pressed: " + e.getKeyChar());
		// Escape unpauses on any screen other than GAME and pauses from GAME.
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if(Panel3k.currentScreen != Screen.GAME)
				Panel3k.unpauseGame();
			else
				Panel3k.pauseGame();
		}
		// debug keys that set up predefined boards and powerups
		if(e.getKeyCode() == KeyEvent.VK_0) {
			Options.difficulty = 0;
			// reset runs before the array is replaced, so each board is only the hexes set below
			// on an empty 5 by 5 grid.
			Panel3k.field.reset();
			// Row 0 of highestTile belongs to difficulty 0; MenuButton and Instructions read [0]
			// and [1] from it to pick button images.
			Panel3k.highestTile[0][0] = 3;
			Panel3k.highestTile[0][1] = 0;
			Field.field = new Hexagon[5][5];
			Field.field[2][2] = new HexBlockade(2, 2);
			Field.field[2][0] = new Hexagon(2, 0, 3, 0);
			Panel3k.activePowerups[1] = 5;
		}
		// These only set one entry of activePowerups and leave the board as it is.
		if(e.getKeyCode() == KeyEvent.VK_F1) Panel3k.activePowerups[0] = 5;
		if(e.getKeyCode() == KeyEvent.VK_F2) Panel3k.activePowerups[1] = 5;
		if(e.getKeyCode() == KeyEvent.VK_F3) Panel3k.activePowerups[2] = 5;
		if(e.getKeyCode() == KeyEvent.VK_1) {
			Options.difficulty = 0;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[2][2] = new HexBlockade(2, 2);
			Field.field[2][0] = new Hexagon(2, 0, 3, 9);
			Field.field[3][0] = new Hexagon(3, 0, 3, 8);
			Field.field[4][0] = new Hexagon(4, 0, 3, 7);
			Field.field[3][1] = new Hexagon(3, 1, 3, 6);
			Field.field[2][1] = new Hexagon(2, 1, 3, 5);
			Field.field[1][0] = new Hexagon(1, 0, 3, 4);
			Field.field[0][0] = new Hexagon(0, 0, 3, 3);
			Field.field[0][1] = new Hexagon(0, 1, 3, 2);
			Field.field[1][1] = new Hexagon(1, 1, 3, 1);
			Field.field[1][2] = new Hexagon(1, 2, 3, 0);
			Field.field[0][2] = new Hexagon(0, 2, 3, 0);
		}
		if(e.getKeyCode() == KeyEvent.VK_2) {
			Options.difficulty = 3;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[2][0] = new Hexagon(2, 0, 7, 9);
			Field.field[3][0] = new Hexagon(3, 0, 5, 8);
			Field.field[4][0] = new Hexagon(4, 0, 5, 7);
			Field.field[3][1] = new Hexagon(3, 1, 7, 6);
			Field.field[2][1] = new Hexagon(2, 1, 7, 5);
			Field.field[1][0] = new Hexagon(1, 0, 5, 4);
			Field.field[0][0] = new Hexagon(0, 0, 5, 3);
			Field.field[0][1] = new Hexagon(0, 1, 7, 2);
			Field.field[1][1] = new Hexagon(1, 1, 7, 1);
			Field.field[1][2] = new Hexagon(1, 2, 7, 1);
			Field.field[0][2] = new HexPowerup(0, 2, 7, 0);
			Panel3k.activePowerups[1] = 9;
		}
		if(e.getKeyCode() == KeyEvent.VK_F4) {
			Options.difficulty = 3;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[2][0] = new Hexagon(2, 0, 7, 19);
			Field.field[3][0] = new Hexagon(3, 0, 5, 18);
			Field.field[4][0] = new Hexagon(4, 0, 5, 17);
			Field.field[3][1] = new Hexagon(3, 1, 7, 16);
			Field.field[2][1] = new Hexagon(2, 1, 7, 15);
			Field.field[1][0] = new Hexagon(1, 0, 5, 14);
			Field.field[0][0] = new Hexagon(0, 0, 5, 13);
			Field.field[0][1] = new Hexagon(0, 1, 7, 12);
			Field.field[1][1] = new Hexagon(1, 1, 7, 11);
			Field.field[1][2] = new Hexagon(1, 2, 7, 11);
			Field.field[0][2] = new HexPowerup(0, 2, 7, 0);
		}
		if(e.getKeyCode() == KeyEvent.VK_F5) {
			Options.difficulty = 3;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[2][0] = new Hexagon(2, 0, 3, 0);
			Field.field[2][1] = new Hexagon(2, 1, 3, 10);
			Field.field[2][2] = new Hexagon(2, 2, 2, 20);
			Field.field[2][3] = new Hexagon(2, 3, 5, 30);
			Field.field[2][4] = new Hexagon(2, 4, 7, 40);
		}
		if(e.getKeyCode() == KeyEvent.VK_3) {
			Options.difficulty = 0;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[2][2] = new HexBlockade(2, 2);
			Field.field[0][0] = new Hexagon(0, 0, 3, 0);
			Field.field[1][0] = new Hexagon(1, 0, 3, 1);
			Field.field[2][0] = new Hexagon(2, 0, 3, 0);
			Field.field[3][0] = new Hexagon(3, 0, 3, 1);
			Field.field[4][0] = new Hexagon(4, 0, 3, 0);
			Field.field[0][1] = new Hexagon(0, 1, 3, 1);
			Field.field[1][1] = new Hexagon(1, 1, 3, 0);
			Field.field[2][1] = new Hexagon(2, 1, 3, 1);
			Field.field[3][1] = new Hexagon(3, 1, 3, 0);
			Field.field[4][1] = new Hexagon(4, 1, 3, 1);
			Field.field[0][2] = new Hexagon(0, 2, 3, 0);
			Field.field[1][2] = new Hexagon(1, 2, 3, 1);
			Field.field[3][2] = new Hexagon(3, 2, 3, 1);
			Field.field[2][3] = new HexPowerup(2, 3, 3, 0);
		}
		if(e.getKeyCode() == KeyEvent.VK_F6) {
			Options.difficulty = 0;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[0][0] = new Hexagon(0, 0, 3, 0);
			Field.field[1][0] = new Hexagon(1, 0, 2, 1);
			Field.field[2][0] = new Hexagon(2, 0, 5, 0);
			Field.field[3][0] = new Hexagon(3, 0, 7, 1);
			Field.field[4][0] = new Hexagon(4, 0, 2, 0);
			Field.field[0][1] = new Hexagon(0, 1, 5, 1);
			Field.field[1][1] = new Hexagon(1, 1, 7, 0);
			Field.field[2][1] = new Hexagon(2, 1, 2, 1);
			Field.field[3][1] = new Hexagon(3, 1, 5, 0);
			Field.field[4][1] = new Hexagon(4, 1, 7, 1);
			Field.field[0][2] = new Hexagon(0, 2, 3, 0);
			Field.field[1][2] = new Hexagon(1, 2, 3, 1);
			Field.field[2][2] = new Hexagon(2, 2, 2, 0);
			Field.field[3][2] = new Hexagon(3, 2, 7, 1);
			Field.field[2][3] = new HexPowerup(2, 3, 4, 0);
		}
		if(e.getKeyCode() == KeyEvent.VK_4) {
			Options.difficulty = 2;
			Panel3k.field.reset();
			Field.field = new Hexagon[5][5];
			Field.field[1][0] = new Hexagon(1, 0, 5, 5);
			Field.field[2][0] = new Hexagon(2, 0, 5, 6);
			Field.field[4][0] = new Hexagon(4, 0, 5, 3);
			Field.field[0][1] = new Hexagon(0, 1, 5, 9);
			Field.field[1][1] = new Hexagon(1, 1, 5, 6);
			Field.field[2][1] = new Hexagon(2, 1, 5, 4);
			Field.field[3][1] = new Hexagon(3, 1, 5, 8);
			Field.field[2][2] = new Hexagon(2, 2, 5, 3);
			Field.field[4][2] = new Hexagon(4, 2, 5, 2);
			Field.field[1][3] = new Hexagon(1, 3, 5, 6);
			Field.field[3][3] = new Hexagon(3, 3, 5, 2);
			Field.field[0][0] = new Hexagon(0, 0, 3, 4);
			Field.field[3][0] = new Hexagon(3, 0, 3, 6);
			Field.field[4][1] = new Hexagon(4, 1, 3, 8);
			Field.field[0][2] = new Hexagon(0, 2, 3, 9);
			Field.field[1][2] = new Hexagon(1, 2, 3, 4);
			Field.field[3][2] = new Hexagon(3, 2, 3, 5);
			Field.field[2][4] = new Hexagon(2, 4, 3, 7);
			Field.field[2][3] = new HexPowerup(2, 3, 5, 0);
		}
		if(e.getKeyCode() == KeyEvent.VK_5) {
			Options.difficulty = 0;
			Panel3k.field.reset();
			// The array is not replaced here, so the board that reset built stays and only gains
			// this HexPowerup at [2][3].
			Field.field[2][3] = new HexPowerup(2, 3, 0, 50);
		}
		// This runs after every key release while no move step runs, not only after the debug
		// boards; mid-move, Field.field still holds partners that merging hexes have doubled.
		if(Field.moveTick <= 0) Panel3k.field.updateScore();
		// This comes after updateScore, so the score computed above belongs to the board before
		// the reset.
		if(e.getKeyCode() == KeyEvent.VK_SPACE && Options.quickReset)
			Panel3k.field.reset();
		if(Options.controlByLetterKeys && keyToDir.containsKey(e.getKeyCode())) {
			Panel3k.field.move(keyToDir.get(e.getKeyCode()));
		}
		if(Options.controlByArrowKeys) {
			if(e.getKeyCode() == KeyEvent.VK_UP) {
				isUpPressed = false;
				// Example: hold up, tap left and let go of it, then let go of up. isLeftPressed is
				// false but wasLeftPressed is true, so the move is 5 (up-left). With right it
				// would be 1, and with neither it is 0.
				if(wasLeftPressed || isLeftPressed)
					Panel3k.field.move(5);
				else if(wasRightPressed || isRightPressed)
					Panel3k.field.move(1);
				else
					Panel3k.field.move(0);
			}
			if(e.getKeyCode() == KeyEvent.VK_DOWN) {
				isDownPressed = false;
				// Same rule as up: a side key held or remembered gives 4 (down-left) or 2
				// (down-right), otherwise 3.
				if(wasLeftPressed || isLeftPressed)
					Panel3k.field.move(4);
				else if(wasRightPressed || isRightPressed)
					Panel3k.field.move(2);
				else
					Panel3k.field.move(3);
			}
			
			// Only the held flag clears, so an up or down release that follows still turns toward
			// this side.
			if(e.getKeyCode() == KeyEvent.VK_LEFT)
				isLeftPressed = false;
			if(e.getKeyCode() == KeyEvent.VK_RIGHT)
				isRightPressed = false;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {}
	
	/**
	 * The point 568, 320 is the middle of the 1136 by 640 window, where the pause menu is centred.
	 */
	public int mouseDirFromCenter(int minRadius) {
		// With minRadius 112, a release within 112 pixels of the centre gives -1.
		return mouseDirFromPos(568, 320, minRadius);
	}
	
	/**
	 * The startX and startY parameters hide the static fields of the same names; mouseDragged and
	 * mouseReleased pass those fields in.
	 */
	public int mouseDirFromPos(int startX, int startY, int minRadius) {
		int x = mousePosX;
		int y = mousePosY;
		int dir = -1;
		double hypo = hypot(x - startX, y - startY);
		// A pointer closer than minRadius to the start counts as no direction.
		if(hypo < minRadius) return -1;
		// Because dx squared plus dy squared equals hypo squared, |dx| below half of hypo means
		// the pointer is within 30 degrees of vertical. Example: start 100,100 and pointer 110,30
		// give hypo about 70.7; 10 is less than 35.4 and 70 is more than 61.2, so the result is 0.
		if(abs(x - startX) < hypo * COS && abs(y - startY) > hypo * SIN)
			dir = y < startY ? 0 : 3;
		else if(y < startY)
			dir = x > startX ? 1 : 5;
		else
			dir = x > startX ? 2 : 4;
		return dir;
	}
	
}
