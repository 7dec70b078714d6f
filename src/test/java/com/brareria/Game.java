package com.brareria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import javax.swing.SwingUtilities;

/**
 * Starts the game once, as main does, and plays it the way a player's input arrives: every event
 * goes to Panel3k.inputManager on the event thread, where the paint loop also runs.
 */
final class Game {

	static final File SAVE = new File("saveFile.3ksave");
	static Screen screenAtStart;

	static void start() {
		if (Panel3k.instance != null) return;
		SAVE.delete();
		// MouseEvent's class initialiser takes the toolkit lock: run it before the window exists,
		// or a first MouseEvent made on the event thread can deadlock with X's crossing events.
		MouseEvent.getMouseModifiersText(0);
		Panel3k.main(new String[0]);
		screenAtStart = Panel3k.currentScreen;
	}

	/** Default settings, no timed powerups or popups, an empty board on the game screen. */
	static void fresh() {
		start();
		waitMove();
		edt(() -> {
			Options.difficulty = 0;
			Options.controlByArrowKeys = true;
			Options.controlByDrag = true;
			Options.controlByLetterKeys = false;
			Options.quickReset = false;
			Options.flashHexes = true;
			Panel3k.activePowerups = new int[]{0, 0, 0};
			Panel3k.popups = new Popups();
			Panel3k.unpauseGame();
			Panel3k.field.random = new Random(1);
			Field.field = Field.nextField = new Hexagon[5][5];
			Field.moveNumber = 0;
			InputManager.isLeftPressed = InputManager.isRightPressed = false;
			InputManager.wasLeftPressed = InputManager.wasRightPressed = false;
		});
		moveMouse(1100, 620);
	}

	static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Hexagon put(Hexagon h) {
		edt(() -> Field.field[h.posX][h.posY] = h);
		return h;
	}

	static Hexagon at(int x, int y) {
		return Field.field[x][y];
	}

	static int count() {
		int n = 0;
		for (Hexagon[] column : Field.field)
			for (Hexagon h : column)
				if (h != null) n++;
		return n;
	}

	static void assertHex(int x, int y, int base, int exponent) {
		Hexagon h = at(x, y);
		assertTrue(h != null && h.getBase() == base && h.getExponent() == exponent,
				"(" + x + "," + y + ") holds " + (h == null ? "nothing" : h.getBase() + "^" + h.getExponent()));
	}

	static KeyEvent keyEvent(int id, int code) {
		return new KeyEvent(Panel3k.instance, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	static void press(int code) {
		edt(() -> Panel3k.inputManager.keyPressed(keyEvent(KeyEvent.KEY_PRESSED, code)));
	}

	static void release(int code) {
		edt(() -> Panel3k.inputManager.keyReleased(keyEvent(KeyEvent.KEY_RELEASED, code)));
	}

	static void key(int code) {
		press(code);
		release(code);
	}

	/** A key that moves the board, then the wait for the move to end. */
	static void move(int code) {
		key(code);
		waitMove();
	}

	static MouseEvent mouseEvent(int id, int x, int y) {
		return new MouseEvent(Panel3k.instance, id, System.currentTimeMillis(), 0, x, y, 1, false);
	}

	static void moveMouse(int x, int y) {
		edt(() -> Panel3k.inputManager.mouseMoved(mouseEvent(MouseEvent.MOUSE_MOVED, x, y)));
	}

	static void drag(int x1, int y1, int x2, int y2) {
		moveMouse(x1, y1);
		edt(() -> {
			Panel3k.inputManager.mousePressed(mouseEvent(MouseEvent.MOUSE_PRESSED, x1, y1));
			Panel3k.inputManager.mouseDragged(mouseEvent(MouseEvent.MOUSE_DRAGGED, x2, y2));
			Panel3k.inputManager.mouseReleased(mouseEvent(MouseEvent.MOUSE_RELEASED, x2, y2));
		});
	}

	static void click(int x, int y) {
		drag(x, y, x, y);
	}

	/** A click 150 px from the centre of the pause menu, toward the button of that direction. */
	static void pick(int dir) {
		double a = Math.PI / 3 * dir;
		click(568 + (int) (150 * Math.sin(a)), 320 - (int) (150 * Math.cos(a)));
	}

	static void waitMove() {
		long end = System.currentTimeMillis() + 20000;
		boolean[] moving = {true};
		while (moving[0]) {
			assertTrue(System.currentTimeMillis() < end, "the move never ended");
			edt(() -> moving[0] = Field.currentDir != -1);
		}
	}

	/** Renders one frame as the paint loop does, and fails on a render error. */
	static BufferedImage frame() {
		BufferedImage img = new BufferedImage(Panel3k.SIZE_X, Panel3k.SIZE_Y, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		edt(() -> {
			System.setOut(new PrintStream(out, true));
			try {
				Panel3k.renderer.render(img.getGraphics());
			} finally {
				System.setOut(old);
			}
		});
		assertFalse(out.toString().contains("RENDER ERROR"), out.toString());
		return img;
	}

	/** 36 square sprites whose flat colour is their index, to see which one a frame draws. */
	static java.awt.Image[] numbered(int size) {
		java.awt.Image[] sprites = new java.awt.Image[36];
		for (int i = 0; i < 36; i++) {
			BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(i));
			g.fillRect(0, 0, size, size);
			sprites[i] = img;
		}
		return sprites;
	}

	/** Whether the frame shows the flat placeholder art img at (x, y). */
	static boolean shows(int x, int y, java.awt.Image img) {
		return frame().getRGB(x, y) == ((BufferedImage) img).getRGB(0, 0);
	}

	static String boardLine() {
		StringWriter s = new StringWriter();
		Panel3k.field.writeSaveFile(new PrintWriter(s));
		return s.toString();
	}

	static String popupLine() {
		StringWriter s = new StringWriter();
		Panel3k.popups.writeSaveFile(new PrintWriter(s));
		return s.toString().trim();
	}
}
