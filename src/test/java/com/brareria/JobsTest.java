/*
 * Plays each feature of the game end to end through Game: the splash screen, moves by arrows, drag
 * and letter keys, the pause menu, options, instructions, credits, saving and resuming, powerups,
 * popups, quick reset and debug keys. Screens are read from Panel3k.currentScreen, and drawing is
 * checked on frames rendered as the paint loop does. Game.shows compares one pixel with flat
 * placeholder art, and numbered() swaps in sprites whose colour is their index.
 */
package com.brareria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** One test for each job in shared/JOBS.md, played through the running game. */
class JobsTest {

	@Test
	void startOpensTheSplashScreenWhoseColumnsLeadOn() {
		Game.start();
		// start() only launches once, so screenAtStart keeps the screen main left behind,
		// whichever test ran first.
		assertEquals(Screen.SPLASH, Game.screenAtStart);
		assertEquals("3k", Panel3k.frame.getTitle());
		assertTrue(Panel3k.frame.isVisible());
		assertEquals(new Dimension(1136, 640), Panel3k.instance.getSize());
		Game.edt(() -> Panel3k.splash.switchTo());
		// On the splash screen, a click on the left column opens the game and a click on the right
		// column opens instructions.
		Game.click(100, 300);
		assertEquals(Screen.GAME, Panel3k.currentScreen);
		Game.edt(() -> Panel3k.splash.switchTo());
		Game.click(1000, 300);
		assertEquals(Screen.INSTRUCTIONS, Panel3k.currentScreen);
	}

	@Test
	void arrowKeysSlideMergeSpawnAndScore() {
		Game.fresh();
		// The tile record is reset to 2^0 and the score record to 0, so this one merge sets both.
		Panel3k.highestTile[0] = new int[]{2, 0};
		Panel3k.highestScore[0] = 0;
		Game.put(new Hexagon(2, 3, 3, 0));
		Game.put(new Hexagon(2, 4, 3, 0));
		Game.move(KeyEvent.VK_UP);
		Game.assertHex(2, 0, 3, 1);
		assertEquals(2, Game.count());
		assertEquals(9, Field.score);
		assertEquals(3, Panel3k.highestTile[0][0]);
		assertEquals(1, Panel3k.highestTile[0][1]);
		assertEquals(9, Panel3k.highestScore[0]);
	}

	@Test
	void aDragMovesTheBoard() {
		Game.fresh();
		Game.put(new Hexagon(2, 4, 3, 0));
		// The drag runs 100 px up and 10 px right, about 6 degrees off vertical, which stays
		// inside sector 0.
		Game.drag(500, 400, 510, 300);
		Game.waitMove();
		Game.assertHex(2, 0, 3, 0);
	}

	@Test
	void letterKeysMoveWhenTurnedOn() {
		Game.fresh();
		Options.controlByLetterKeys = true;
		Game.put(new Hexagon(2, 0, 3, 0));
		// With letter keys on, M moves down, taking the hex from (2,0) to (2,4).
		Game.move(KeyEvent.VK_M);
		Game.assertHex(2, 4, 3, 0);
	}

	@Test
	void pauseMenuContinuesRestartsAndOpensScreens() throws Exception {
		Game.fresh();
		Game.put(new Hexagon(2, 2, 3, 5));
		Game.key(KeyEvent.VK_ESCAPE);
		assertEquals(Screen.PAUSE_MENU, Panel3k.currentScreen);
		Game.frame();
		// pick(1) continues the game. A click at (100,300) on the game screen then reopens the
		// pause menu.
		Game.pick(1);
		assertEquals(Screen.GAME, Panel3k.currentScreen);
		Game.click(100, 300);
		assertEquals(Screen.PAUSE_MENU, Panel3k.currentScreen);
		String board = Game.boardLine();
		Game.pick(0);
		assertEquals(Screen.GAME, Panel3k.currentScreen);
		// pick(0) restarts: the board must change, and its new line must already be the file's
		// second line.
		assertNotEquals(board, Game.boardLine());
		assertEquals(Game.boardLine().trim(), Files.readAllLines(Game.SAVE.toPath()).get(1));
		Game.key(KeyEvent.VK_ESCAPE);
		Game.pick(5);
		assertEquals(Screen.OPTIONS, Panel3k.currentScreen);
		Game.key(KeyEvent.VK_ESCAPE);
		assertEquals(Screen.GAME, Panel3k.currentScreen);
	}

	@Test
	void optionsChangeTheDifficultyAndTogglesAndSaveThem() throws Exception {
		Game.fresh();
		Game.key(KeyEvent.VK_ESCAPE);
		Game.pick(5);
		// Choosing difficulty 2 deals a new board with hexes.
		Game.click(104, 352);
		assertEquals(2, Options.difficulty);
		assertTrue(Game.count() > 0);
		Game.click(752, 320);
		assertFalse(Options.controlByDrag);
		String[] settings = Files.readAllLines(Game.SAVE.toPath()).get(0).split("/");
		// settings[13] holds the difficulty and settings[15] the drag flag.
		assertEquals("2", settings[13]);
		assertEquals("false", settings[15]);
	}

	@Test
	void instructionsTurnPagesAndDescribeHoveredPowerups() {
		Game.fresh();
		Game.key(KeyEvent.VK_ESCAPE);
		Game.pick(4);
		assertEquals(Screen.INSTRUCTIONS, Panel3k.currentScreen);
		Instructions.currentPage = 0;
		for (int i = 0; i < 3; i++) {
			Game.click(900, 570);
		}
		assertEquals(3, Instructions.currentPage);
		// On the last page, hovering at (70,200) must draw powerup 0's description at (200,400).
		Game.moveMouse(70, 200);
		assertTrue(Game.shows(200, 400, Resources.powerupDescs[0]));
		Game.click(240, 570);
		assertEquals(2, Instructions.currentPage);
	}

	@Test
	void creditsAndTheIPhoneScreenShowAndLeadBack() {
		Game.fresh();
		// Resetting the tile record to 2^0 lets key 2's debug board set it.
		Panel3k.highestTile[3] = new int[]{2, 0};
		Game.key(KeyEvent.VK_2);
		Game.key(KeyEvent.VK_ESCAPE);
		Game.pick(3);
		assertEquals(Screen.CREDITS, Panel3k.currentScreen);
		Game.frame();
		Game.click(520, 200);
		assertEquals(Screen.PAUSE_MENU, Panel3k.currentScreen);
		Game.pick(2);
		assertEquals(Screen.IPHONE, Panel3k.currentScreen);
		// The screen pick(2) opens shows the tile record, which must read "3584".
		assertEquals("3584", Hexagon.getDisplayedString(Panel3k.highestTile[3][0], Panel3k.highestTile[3][1]));
		Game.frame();
		Game.click(650, 480);
		assertEquals(Screen.PAUSE_MENU, Panel3k.currentScreen);
	}

	@Test
	void movesAreSavedAndTheNextStartResumesThem() throws Exception {
		Game.fresh();
		Game.put(new Hexagon(0, 0, 3, 4));
		Game.put(new Hexagon(4, 2, 3, 2));
		Game.move(KeyEvent.VK_DOWN);
		Game.move(KeyEvent.VK_UP);
		Game.move(KeyEvent.VK_DOWN);
		String text = Files.readString(Game.SAVE.toPath());
		assertFalse(text.contains("\0"));
		List<String> lines = text.lines().toList();
		assertEquals(3, lines.size());
		String board = Game.boardLine();
		assertEquals(board.trim(), lines.get(1));
		Game.edt(() -> {
			// Every value disturbed here must come back from the file: the board, difficulty 0,
			// and the game screen in place of the splash.
			Panel3k.inTutorial = true;
			Panel3k.currentScreen = Screen.SPLASH;
			Options.difficulty = 3;
			Field.field = new Hexagon[5][5];
			Panel3k.instance.readSaveFile();
		});
		assertEquals(board, Game.boardLine());
		assertEquals(0, Options.difficulty);
		assertEquals(Screen.GAME, Panel3k.currentScreen);
	}

	@Test
	void aMergeBesideAPowerupFiresItAndHoverDescribesIt() {
		Game.fresh();
		Game.put(new Hexagon(2, 0, 3, 0));
		Game.put(new Hexagon(2, 1, 3, 0));
		Game.put(new HexPowerup(1, 0, 0, 3));
		// (470,152) lies over the powerup at (1,0), and hovering there draws its description.
		Game.moveMouse(470, 152);
		assertTrue(Game.shows(200, 500, Resources.powerupDescs[0]));
		Game.moveMouse(1100, 620);
		Game.move(KeyEvent.VK_UP);
		assertEquals(3, Panel3k.activePowerups[0]);
		assertNull(Game.at(1, 0));
		// Once fired, powerup 0 counts 3 and its icon is drawn at the top right.
		assertTrue(Game.shows(900, 40, Resources.powerups[0]));
	}

	@Test
	void popupsComeAtGameOverMove100AndTheFirstPowerupAndAClickDismissesThem() {
		Game.fresh();
		// Every cell but (2,0) gets a different exponent from 2 up. The one move up is then also
		// move 100, and it must leave no move, so two popups are due. fresh()'s Random(1) makes
		// the spawn the same on every run.
		for (int i = 0, e = 2; i < 5; i++)
			for (int j = 0; j < Field.MAX[i]; j++)
				if (i != 2 || j != 0) Game.put(new Hexagon(i, j, 3, e++));
		Field.moveNumber = 99;
		Game.move(KeyEvent.VK_UP);
		assertTrue(Game.shows(300, 300, Resources.popups[2]));
		Game.click(300, 300);
		assertFalse(Game.shows(300, 300, Resources.popups[2]));
		// The game-over popup lies over the move-100 popup, so only the first click reveals the
		// second.
		assertTrue(Game.shows(300, 520, Resources.popups[1]));
		Game.click(300, 520);
		Game.moveMouse(1100, 620);
		// The first powerup created brings up popup 0.
		Game.edt(() -> Panel3k.field.createRandomPowerup(0, 0));
		assertTrue(Game.shows(300, 60, Resources.popups[0]));
	}

	@Test
	void spaceMakesANewBoardWhenQuickResetIsOn() {
		Game.fresh();
		Hexagon[][] board = Field.field;
		Game.key(KeyEvent.VK_SPACE);
		// Without quick reset, space leaves the very same board array.
		assertTrue(board == Field.field);
		Options.quickReset = true;
		Game.key(KeyEvent.VK_SPACE);
		assertTrue(board != Field.field && Game.count() > 0);
	}

	@Test
	void debugKeysSetUpBoardsAndPowerups() {
		Game.fresh();
		Panel3k.highestTile[0] = new int[]{3, 0};
		Game.key(KeyEvent.VK_1);
		assertEquals(88575, Field.score);
		Game.assertHex(2, 0, 3, 9);
		assertTrue(Game.at(2, 2) instanceof HexBlockade);
		// 3^9, on the board and as the highest tile, takes base 3's last sprite, not base 2's first.
		Image[] small = Resources.smallHexes, large = Resources.largeHexes;
		// Sprite i is filled with colour value i, so a sampled pixel names the sprite index drawn
		// there.
		Resources.smallHexes = Game.numbered(128);
		Resources.largeHexes = Game.numbered(256);
		// With the particles cleared, nothing is drawn over the sampled pixels.
		ParticleManager.particles.clear();
		BufferedImage frame = Game.frame();
		// The real sprites go back before any assertion, so a failure cannot leave the numbered
		// ones in place.
		Resources.smallHexes = small;
		Resources.largeHexes = large;
		assertEquals(8, frame.getRGB(508, 36) & 0xFFFFFF);
		assertEquals(8, frame.getRGB(20, 4) & 0xFFFFFF);
		Game.key(KeyEvent.VK_F1);
		// F1 sets powerup 0's counter to 5.
		assertEquals(5, Panel3k.activePowerups[0]);
	}
}
