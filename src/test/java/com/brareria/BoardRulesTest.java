/*
 * Plays board moves on the running game and checks the cells that result: merges, blocking,
 * game-over detection, powerup effects and timed powerup counters. Board, options and counters are
 * static fields that every test shares, so each case starts from Game.fresh(), places hexes with
 * Game.put, and moves with Game.move, which returns only once Field.currentDir is back to -1.
 */
package com.brareria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The rules of the board: merging, blocking, powerups and the end of the game. */
class BoardRulesTest {

	/** Per direction 0-5: the centre's neighbour that way, and the edge cell a hex reaches. */
	static final int[][] NEIGHBOUR = {{2, 1}, {3, 1}, {3, 2}, {2, 3}, {1, 2}, {1, 1}};
	/**
	 * Direction 0 is up and the numbers turn clockwise. For example, direction 2 runs from the
	 * centre (2,2) past (3,2) to the lower right edge (4,2). ControlsAndSaveTest reuses EDGE for
	 * its key directions.
	 */
	static final int[][] EDGE = {{2, 0}, {4, 0}, {4, 2}, {2, 4}, {0, 2}, {0, 0}};

	@Test
	void equalHexesMergeInAllSixDirections() {
		for (int dir = 0; dir < 6; dir++) {
			// fresh() runs inside the loop because each direction's move leaves a merged hex and a
			// spawned one behind.
			Game.fresh();
			Game.put(new Hexagon(2, 2, 3, 0));
			Game.put(new Hexagon(NEIGHBOUR[dir][0], NEIGHBOUR[dir][1], 3, 0));
			int d = dir;
			// move(d) is called on the event thread with no key press, so the wait below is what
			// lets the slide finish before the check.
			Game.edt(() -> Panel3k.field.move(d));
			Game.waitMove();
			Game.assertHex(EDGE[dir][0], EDGE[dir][1], 3, 1);
			assertEquals(2, Game.count(), "the merged hex and one new hex, dir " + dir);
		}
	}

	@Test
	void aHexMergesOncePerMoveUnequalOnesBlockAndTheBlockadeNeverMoves() {
		Game.fresh();
		Game.put(new Hexagon(0, 0, 3, 1));
		Game.put(new Hexagon(0, 1, 3, 0));
		Game.put(new Hexagon(0, 2, 3, 0));
		Game.put(new HexBlockade(2, 2));
		Game.put(new Hexagon(2, 4, 3, 2));
		Game.put(new Hexagon(4, 0, 3, 0));
		Game.put(new Hexagon(4, 1, 3, 0));
		Game.put(new Hexagon(4, 2, 3, 0));
		// Moving up, (0,1) and (0,2) merge into a 3^1 at (0,1) that must not merge again with the
		// 3^1 at (0,0). The 3^2 stops at (2,3) under the blockade. In column 4 the top pair merges
		// into (4,0), and the third 3^0 only slides to (4,1).
		Game.move(KeyEvent.VK_UP);
		Game.assertHex(0, 0, 3, 1);
		Game.assertHex(0, 1, 3, 1);
		assertTrue(Game.at(2, 2) instanceof HexBlockade);
		Game.assertHex(2, 3, 3, 2);
		Game.assertHex(4, 0, 3, 1);
		Game.assertHex(4, 1, 3, 0);
	}

	@Test
	void theGameEndsWhenNoHexCanMoveOrMerge() {
		Game.fresh();
		// Each cell gets 3^e with a different e, so the full board has no empty cell and no equal
		// neighbours.
		for (int i = 0, e = 0; i < 5; i++)
			for (int j = 0; j < Field.MAX[i]; j++)
				Game.put(new Hexagon(i, j, 3, e++));
		assertFalse(Panel3k.field.canMakeAnotherMove());
		// Reloading the same board from its save line must bring up the game-over popup at once.
		Game.edt(() -> Panel3k.field.readSaveFile(Game.boardLine().trim()));
		assertTrue(Game.shows(300, 300, Resources.popups[2]), "a loaded board without moves ends the game");
		Game.put(new Hexagon(0, 1, 3, 0));
		assertTrue(Panel3k.field.canMakeAnotherMove(), "a pair in one column");
		Game.put(new Hexagon(0, 1, 3, 1));
		// 3^3 repeats the exponent the fill gave (1,0), which makes an equal pair across two
		// columns. 3^7 below puts (2,0)'s own value back.
		Game.put(new Hexagon(2, 0, 3, 3));
		assertTrue(Panel3k.field.canMakeAnotherMove(), "a pair across columns 1 and 2");
		Game.put(new Hexagon(2, 0, 3, 7));
		Game.edt(() -> Field.field[4][2] = null);
		assertTrue(Panel3k.field.canMakeAnotherMove(), "an empty cell");
	}

	@Test
	void aMergeBesideEachPowerupTypeFiresItsEffect() {
		for (int type = 0; type < 8; type++) {
			Game.fresh();
			// One move of "no new hexes" keeps the board to what the effect did.
			Panel3k.activePowerups[1] = type < 3 ? 0 : 1;
			// Moving up, only the column 2 pair merges, beside the powerup at (1,0). The two 2^0
			// hexes already sit at the top, so they change only through the powerup's effect.
			Game.put(new Hexagon(2, 0, 3, 0));
			Game.put(new Hexagon(2, 1, 3, 0));
			Game.put(new HexPowerup(1, 0, type, 2));
			Game.put(new Hexagon(0, 0, 2, 0));
			Game.put(new Hexagon(4, 0, 2, 0));
			Game.move(KeyEvent.VK_UP);
			assertNull(Game.at(1, 0), "powerup " + type + " is used up");
			switch (type) {
			case 0: case 1: case 2:
				assertEquals(2, Panel3k.activePowerups[type]);
				break;
			case 3:
				Game.assertHex(0, 0, 2, 1);
				Game.assertHex(4, 0, 2, 1);
				break;
			case 4:
				assertNull(Game.at(0, 0));
				assertNull(Game.at(4, 0));
				Game.assertHex(2, 0, 3, 1);
				break;
			case 5:
				Game.assertHex(0, 0, 2, 1);
				assertNull(Game.at(4, 0));
				break;
			case 6:
				// Two of the merged 6, the two 2s and the powerup itself are doubled.
				assertTrue(Game.at(2, 0).getExponent() + Game.at(0, 0).getExponent() + Game.at(4, 0).getExponent() >= 2);
				break;
			case 7:
				Game.assertHex(0, 0, 3, 0);
				Game.assertHex(2, 0, 3, 1);
				break;
			}
		}
	}

	@Test
	void timedPowerupsCountDownOnMovesThatShiftAndShapeMergesAndSpawns() {
		Game.fresh();
		Panel3k.activePowerups = new int[]{2, 1, 2};
		Game.put(new Hexagon(2, 4, 3, 0));
		// The lone hex already sits at the bottom of column 2, so moving down shifts nothing and
		// no counter may drop.
		Game.move(KeyEvent.VK_DOWN);
		assertEquals("[2, 1, 2]", Arrays.toString(Panel3k.activePowerups), "nothing shifted");
		Game.put(new Hexagon(2, 3, 3, 0));
		Game.move(KeyEvent.VK_UP);
		// Two 3^0 must merge into 3^2 here, not the 3^1 of a plain merge. Counters 0 and 1 then
		// drop by one while counter 2 stays at 2.
		Game.assertHex(2, 0, 3, 2);
		assertEquals(1, Game.count(), "no new hex while powerup 1 runs");
		assertEquals("[1, 0, 2]", Arrays.toString(Panel3k.activePowerups));
		Game.move(KeyEvent.VK_DOWN);
		assertEquals("[0, 0, 1]", Arrays.toString(Panel3k.activePowerups));
		// Once counter 1 reads 0, a hex spawns again, giving two hexes.
		assertEquals(2, Game.count());
		for (Hexagon[] column : Field.field)
			for (Hexagon h : column)
				if (h != null) assertEquals(2, h.getExponent(), "new hexes start at exponent 2");
	}
}
