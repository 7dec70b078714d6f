/*
 * Drives keys, drags and clicks through Game, which hands each event to Panel3k.inputManager on
 * the event thread. It checks the moves, screens, option flags and popups that result, and reads
 * the save file back. The save file's first line is settings split by "/", with the difficulty at
 * index 13 and the five control flags at 14 to 18. The following lines hold the board and then the
 * popup states.
 */
package com.brareria;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The controls, the screens' buttons, the popups and the save file. */
class ControlsAndSaveTest {

	@Test
	void arrowKeysGiveSixDirectionsAndLatchASideJustLetGo() {
		// Each pair is {side key held or 0, vertical key}. For example, direction 2 holds RIGHT
		// and taps DOWN, sending the centre hex to EDGE[2] = (4,2).
		int[][] keys = {{0, KeyEvent.VK_UP}, {KeyEvent.VK_RIGHT, KeyEvent.VK_UP}, {KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN},
				{0, KeyEvent.VK_DOWN}, {KeyEvent.VK_LEFT, KeyEvent.VK_DOWN}, {KeyEvent.VK_LEFT, KeyEvent.VK_UP}};
		for (int dir = 0; dir < 6; dir++) {
			Game.fresh();
			Game.put(new Hexagon(2, 2, 3, 0));
			if (keys[dir][0] != 0) Game.press(keys[dir][0]);
			Game.key(keys[dir][1]);
			if (keys[dir][0] != 0) Game.release(keys[dir][0]);
			Game.waitMove();
			// A lone hex only slides, so its exponent stays 0.
			Game.assertHex(BoardRulesTest.EDGE[dir][0], BoardRulesTest.EDGE[dir][1], 3, 0);
		}
		Game.fresh();
		Game.put(new Hexagon(2, 2, 3, 0));
		// LEFT is let go before UP, yet the move still goes up-left to (0,0): a side key just
		// released is latched for the next vertical key.
		Game.press(KeyEvent.VK_LEFT);
		Game.press(KeyEvent.VK_UP);
		Game.release(KeyEvent.VK_LEFT);
		Game.release(KeyEvent.VK_UP);
		Game.waitMove();
		Game.assertHex(0, 0, 3, 0);
		// Only the board is cleared here, not the key flags, so a plain UP going straight to (2,0)
		// shows that the latch was used up by the earlier move.
		Game.edt(() -> Field.field = new Hexagon[5][5]);
		Game.put(new Hexagon(2, 2, 3, 0));
		Game.move(KeyEvent.VK_UP);
		Game.assertHex(2, 0, 3, 0);
	}

	@Test
	void releasingAKeyMidMoveKeepsTheHighScoreAtABoardsScore() {
		Game.fresh();
		// With the high score at 0, the record can only come from the debug board that key 1
		// loads.
		Panel3k.highestScore[0] = 0;
		Game.key(KeyEvent.VK_1);
		assertEquals(88575, Panel3k.highestScore[0]);
		Game.press(KeyEvent.VK_RIGHT);
		Game.press(KeyEvent.VK_UP);
		// Both releases arrive in one event-thread task while the move is still running, UP first.
		Game.edt(() -> {
			Panel3k.inputManager.keyReleased(Game.keyEvent(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP));
			Panel3k.inputManager.keyReleased(Game.keyEvent(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT));
		});
		Game.waitMove();
		// 88578 is the debug board's 88575 plus the 3 this move scores, so the record follows the
		// board's score and nothing is counted twice.
		assertEquals(88578, Panel3k.highestScore[0]);
	}

	@Test
	void theMouseDirectionHasSixSectorsAndA50PixelDeadZone() {
		Game.fresh();
		// Each case is {dx, dy, expected direction} around the point (500,300). (0,-50) lies right
		// on the 50 px edge and counts, while (0,-49) returns -1. The 60-degree sectors split at
		// 30 degrees from vertical: (30,-60) is about 27 degrees, giving 0, and (40,-60) is about
		// 34 degrees, giving 1.
		int[][] cases = {{0, -50, 0}, {60, -40, 1}, {60, 40, 2}, {0, 60, 3}, {-60, 40, 4}, {-60, -40, 5},
				{30, -60, 0}, {40, -60, 1}, {0, -49, -1}};
		for (int[] c : cases) {
			// mouseDirFromPos reads the static mouse position, so it is set directly rather than
			// sent as an event.
			InputManager.mousePosX = 500 + c[0];
			InputManager.mousePosY = 300 + c[1];
			assertEquals(c[2], Panel3k.inputManager.mouseDirFromPos(500, 300, 50), c[0] + "," + c[1]);
		}
		Game.put(new Hexagon(2, 4, 3, 0));
		Game.drag(500, 400, 500, 360);
		assertEquals(-1, Field.currentDir, "a 40 px drag makes no move");
		Game.assertHex(2, 4, 3, 0);
	}

	@Test
	void optionsButtonsFlipTheirSettingsSaveThemAndTheControlsObey() throws Exception {
		Game.fresh();
		Game.edt(() -> Panel3k.options.switchTo());
		Hexagon[][] board = Field.field;
		// Difficulty 0 is already in use, so the board array must stay the very same object.
		Game.click(104, 224);
		assertEquals(0, Options.difficulty);
		assertSame(board, Field.field, "the difficulty in use changes nothing");
		int[][] buttons = {{752, 256}, {752, 320}, {752, 384}, {528, 512}, {528, 128}};
		// Each of the five buttons flips one flag from fresh()'s defaults (true, true, false,
		// false, true), so every flag ends inverted.
		for (int[] b : buttons) {
			Game.click(b[0], b[1]);
		}
		boolean[] now = {Options.controlByArrowKeys, Options.controlByDrag, Options.controlByLetterKeys,
				Options.quickReset, Options.flashHexes};
		assertArrayEquals(new boolean[]{false, false, true, true, false}, now);
		String[] saved = Files.readAllLines(Game.SAVE.toPath()).get(0).split("/");
		for (int i = 0; i < 5; i++)
			assertEquals("" + now[i], saved[14 + i]);
		Game.edt(() -> Panel3k.unpauseGame());
		Game.put(new Hexagon(2, 4, 3, 0));
		Game.key(KeyEvent.VK_UP);
		Game.drag(500, 400, 500, 300);
		// With arrow keys and drag both off, neither the key nor the 100 px drag may start a move.
		assertEquals(-1, Field.currentDir, "arrow keys and drag are off");
	}

	@Test
	void theClickThatOpensOptionsIsNoClickOnTheButtonLastHovered() {
		Game.fresh();
		Game.key(KeyEvent.VK_ESCAPE);
		Game.pick(5);
		// The mouse rests on the arrow-key toggle before Escape leaves options. Escape again
		// returns to the game, and a third Escape reopens the pause menu. The click from pick(5)
		// that reopens options must not count as a click on that toggle.
		Game.moveMouse(752, 256);
		Game.key(KeyEvent.VK_ESCAPE);
		Game.key(KeyEvent.VK_ESCAPE);
		Game.pick(5);
		assertTrue(Options.controlByArrowKeys);
	}

	@Test
	void instructionPagesStopAtTheFirstAndTheLast() {
		Game.fresh();
		Game.edt(() -> Panel3k.instructions.switchTo());
		Instructions.currentPage = 0;
		// (240,570) turns a page back and (900,570) turns one forward; neither may pass the first
		// or the last page.
		Game.click(240, 570);
		assertEquals(0, Instructions.currentPage);
		Instructions.currentPage = 3;
		Game.click(900, 570);
		assertEquals(3, Instructions.currentPage);
	}

	@Test
	void popupsShowOnceExceptGameOverAndOnlyTheFirstTwoAreSaved() {
		Game.fresh();
		Game.edt(() -> {
			Panel3k.popups.popup(0);
			Panel3k.popups.popup(2);
		});
		// Only popups 0 and 1 are written. Popup 0 reads 1 while shown, and popup 2 leaves no
		// entry.
		assertEquals("1/0", Game.popupLine());
		Game.click(300, 60);
		Game.edt(() -> Panel3k.popups.popup(0));
		// After popup 0 is clicked away its entry reads -1, and asking for it again does not bring
		// it back.
		assertEquals("-1/0", Game.popupLine());
		Game.click(300, 300);
		Game.moveMouse(1100, 620);
		assertFalse(Game.shows(300, 300, Resources.popups[2]));
		// Game over is the only popup that may show again after it has been dismissed.
		Game.edt(() -> Panel3k.popups.popup(2));
		assertTrue(Game.shows(300, 300, Resources.popups[2]));
	}

	@Test
	void theSaveFileReadsBackEverySavedValueAndAnEmptyFieldLineStartsAFreshBoard() throws Exception {
		Game.fresh();
		Game.put(new HexBlockade(2, 2));
		// put returns the same hex, so its generation can be set in place before saving.
		Game.put(new HexPowerup(1, 0, 6, 2)).generation = 3;
		Game.put(new Hexagon(0, 0, 5, 4)).generation = 7;
		Game.edt(() -> {
			Panel3k.highestScore = new long[]{11000, 22000, 33000, 44000};
			Panel3k.highestTile = new int[][]{{3, 4}, {5, 5}, {5, 6}, {7, 7}};
			Options.difficulty = 1;
			Options.controlByArrowKeys = false;
			Options.controlByLetterKeys = true;
			Options.flashHexes = false;
			Panel3k.activePowerups = new int[]{1, 2, 3};
			Field.moveNumber = 42;
			Panel3k.popups.readSaveFile("1/-1");
			Panel3k.instance.writeSaveFile();
		});
		String board = Game.boardLine();
		Game.fresh();
		// The state is zeroed and inTutorial is set, so each value below can only come back from
		// the file, and reading must also clear inTutorial.
		Game.edt(() -> {
			Panel3k.highestScore = new long[4];
			Panel3k.highestTile = new int[4][2];
			Panel3k.inTutorial = true;
			Panel3k.instance.readSaveFile();
		});
		assertEquals(board, Game.boardLine());
		assertEquals(42, Field.moveNumber);
		assertEquals("1/-1", Game.popupLine());
		assertArrayEquals(new long[]{11000, 22000, 33000, 44000}, Panel3k.highestScore);
		assertArrayEquals(new int[][]{{3, 4}, {5, 5}, {5, 6}, {7, 7}}, Panel3k.highestTile);
		assertArrayEquals(new int[]{1, 2, 3}, Panel3k.activePowerups);
		assertEquals(1, Options.difficulty);
		assertArrayEquals(new boolean[]{false, true, true, false, false}, new boolean[]{Options.controlByArrowKeys,
				Options.controlByDrag, Options.controlByLetterKeys, Options.quickReset, Options.flashHexes});
		assertFalse(Panel3k.inTutorial);

		String settings = Files.readAllLines(Game.SAVE.toPath()).get(0);
		// The settings line is kept, followed by an empty board line and popup states "0/1". An
		// empty board line must start a fresh board with hexes while the popups still load.
		Files.writeString(Game.SAVE.toPath(), settings + "\n\n0/1\n");
		Game.fresh();
		Game.edt(() -> Panel3k.instance.readSaveFile());
		assertTrue(Game.count() > 0);
		assertEquals("0/1", Game.popupLine());
	}

	@Test
	void anEmptySaveFileIsIgnored() throws Exception {
		Game.fresh();
		Game.put(new Hexagon(2, 2, 3, 0));
		String board = Game.boardLine();
		// A zero-byte file must leave both the difficulty set just before and the board untouched.
		Files.write(Game.SAVE.toPath(), new byte[0]);
		Game.edt(() -> {
			Options.difficulty = 2;
			Panel3k.instance.readSaveFile();
		});
		assertEquals(2, Options.difficulty);
		assertEquals(board, Game.boardLine());
	}
}
