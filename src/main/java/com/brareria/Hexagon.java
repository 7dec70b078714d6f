/*
 * Models one numbered tile on a five-column hexagonal board, holding its grid cell, its pixel
 * centre and its value base·2^exponent. move(dir) looks up one of six neighbours in
 * Field.nextField, slides into an empty cell or doubles on a matching neighbour, and writes a
 * fresh copy at the target that keeps start and target cells for animation. render draws that copy
 * between start and target while Field.moveTick is nonzero, and at its own cell otherwise. Every
 * value change updates Panel3k.highestTile for the current difficulty, and doneMoving clears the
 * per-move flags once the board settles.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

public class Hexagon {

	protected Field field;
	protected int base;
	protected int exponent;
	/**
	 * Cached base·2^exponent, rewritten by the setters and by getNumber.
	 */
	protected double number;
	
	/**
	 * posX/posY are the grid cell, x/y the pixel centre, and startX/startY to targetX/targetY the
	 * cells a move animates between.
	 */
	public int posX, posY;
	public int x, y;
	public int startX, startY;
	public int targetX, targetY;
	/**
	 * Each copy made by move gets one more than the hex it came from.
	 */
	public int generation = 0;
	/**
	 * Opacity source for the flash overlay, set to 96 on each value change and lowered on every
	 * draw.
	 */
	public float flash = 0;
	
	public boolean hasMerged, hasMoved;
	
	/**
	 * Indexed by exponent/10, so displayed strings are defined for exponents 0 to 59.
	 */
	public final static String[] SUFFIXES = {"","k","m","b","t","q"};
	// index of the first hex image for each base in Resources.smallHexes
	public static Map<Integer, Integer> baseToOffset;
	
	/**
	 * Builds a still hex whose start and target are its own cell.
	 */
	public Hexagon(int x, int y, int base, int exponent) {
		this(x, y, base, exponent, x, y, x, y);
	}
	
	public Hexagon(int x, int y, int base, int exponent, int sx, int sy, int tx, int ty) {
		posX = x;
		posY = y;
		// Columns are 98 px apart from 372, and rows 112 px apart from 96, shifted per column by
		// Field.OFFSET; posX 2 gives x = 372 + 196 = 568.
		this.x = 372 + posX * 98;
		this.y = (int)(96 + (posY + Field.OFFSET[posX]) * 112);
		this.base = base;
		this.exponent = exponent;
		number = base * (int) Math.pow(2, exponent);
		field = Panel3k.field;
		startX = sx;
		startY = sy;
		targetX = tx;
		targetY = ty;
		// Built once and shared by every hex.
		if(baseToOffset == null) {
			baseToOffset = new HashMap<Integer, Integer>();
			baseToOffset.put(3, 0);
			baseToOffset.put(2, 9);
			baseToOffset.put(5, 18);
			baseToOffset.put(7, 27);
		}
		// Runs on every construction, so spawned tiles and the copies made by move are counted.
		checkIfHighestHex();
	}
	
	/**
	 * Compares real values, not exponents: with a stored pair {3, 4} (48), a hex of 2·2^5 (64)
	 * replaces it with {2, 5}.
	 */
	public void checkIfHighestHex() {
		if(getNumber() > 1.0 * Panel3k.highestTile[Options.difficulty][0] * Math.pow(2, Panel3k.highestTile[Options.difficulty][1])) {
			Panel3k.highestTile[Options.difficulty][0] = base;
			Panel3k.highestTile[Options.difficulty][1] = exponent;
		}
	}
	
	public void render(Graphics g) {
		if(Field.moveTick != 0) {
			x = 372 + targetX * 98;
			y = (int)(96 + (targetY + Field.OFFSET[targetX]) * 112);
			int x2 = 372 + startX * 98;
			int y2 = (int)(96 + (startY + Field.OFFSET[startX]) * 112);
			// The position is target plus (start − target)·moveTick/MAX_TICK, so it sits at start
			// when moveTick equals MAX_TICK and reaches target at 0; from x 470 to 568 at half
			// ticks it draws at 519.
			x += 1.0 * (x2 - x) * Field.moveTick / Field.MAX_TICK;
			y += 1.0 * (y2 - y) * Field.moveTick / Field.MAX_TICK;
			drawHex(g);
		} else {
			// Once idle, the start cell is reset to the current cell so the next animation begins
			// here.
			startX = posX;
			startY = posY;
			x = 372 + posX * 98;
			y = (int)(96 + (posY + Field.OFFSET[posX]) * 112);
			drawHex(g);
		}
	}
	
	public void drawHex(Graphics g) {
		// base must be 2, 3, 5 or 7, or the unboxing of baseToOffset.get throws. Each base owns
		// nine images from its offset, so a last digit of 9 takes the base's last image. For
		// example, base 5 with exponent 13 gives 3 + 18 = image 21, and exponent 19 gives 8 + 18.
		g.drawImage(Resources.smallHexes[(Math.min(exponent%10, 8)+baseToOffset.get(base)) % 36],x-64,y-64,null);
		// Exponents 10–19 take overlay 0 and 20–29 overlay 1, and 30 to 59 are capped at overlay
		// 2.
		if(exponent > 9 && exponent < 60)
			g.drawImage(Resources.overlays[(exponent > 39 ? 39 : exponent)/10 - 1],x-64,y-64,null);
		if(Options.flashHexes && flash > 0) {
			// Drawing on a copy keeps the changed composite off the caller's Graphics; alpha is
			// flash/128, so 96 gives 0.75.
			Graphics2D gr = (Graphics2D) g.create();
			gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, flash / 128f));
			gr.drawImage(Resources.particles[1], x - 64, y - 64, null);
			gr.dispose();
			flash -= Panel3k.renderer.getSPF() / 2f;
		}
		drawStringCenteredOnHex(g, getDisplayedString());
	}
	
	public void drawStringCenteredOnHex(Graphics g, String s) {
		FontMetrics fm = g.getFontMetrics();
		int width = (int) fm.getStringBounds(s, 0, s.length(), g).getWidth();
		// Three fifths of the font height approximates the glyph height, so the baseline lands
		// about half of it below the centre.
		int height = fm.getHeight() * 3/5;
		g.drawString(s, x - width/2, y + height/2);
	}
	
	public int getBase() {
		return base;
	}
	
	public void setBase(int b) {
		base = b;
		number = base * (int) Math.pow(2, exponent);
		flash = 96;
		checkIfHighestHex();
	}
	
	public int getExponent() {
		return exponent;
	}
	
	public void setExponent(int e) {
		exponent = e;
		number = base * (int) Math.pow(2, exponent);
		flash = 96;
		checkIfHighestHex();
	}
	
	/**
	 * Recomputes in double precision, so the cached number is refreshed on every read.
	 */
	public double getNumber() {
		return (number = base * Math.pow(2, exponent));
	}
	
	/**
	 * Tests the six directions in the same order as move's cases 0 to 5. Columns left of the
	 * centre (posX < 2) reach the next column at the same row going up-right and one row down
	 * going down-right, while other columns reach it one row up and at the same row; returns true
	 * on the first neighbour that is empty or mergeable.
	 */
	public boolean canMove() {
		if(posY > 0 && (Field.field[posX][posY-1] == null || canMerge(Field.field[posX][posY-1])))
			return true;
		if(posX < 4 && posY > (posX < 2 ? -1 : 0) && (Field.field[posX+1][posY-(posX < 2 ? 0 : 1)] == null || canMerge(Field.field[posX+1][posY-(posX < 2 ? 0 : 1)])))
			return true;
		if(posX < 4 && (posX < 2 || posY < Field.MAX[posX]-1) && (Field.field[posX+1][posY+(posX < 2 ? 1 : 0)] == null || canMerge(Field.field[posX+1][posY+(posX < 2 ? 1 : 0)])))
			return true;
		if(posY < Field.MAX[posX]-1 && (Field.field[posX][posY+1] == null || canMerge(Field.field[posX][posY+1])))
			return true;
		if(posX > 0 && (posX > 2 || posY < Field.MAX[posX]-1) && (Field.field[posX-1][posY+(posX > 2 ? 1 : 0)] == null || canMerge(Field.field[posX-1][posY+(posX > 2 ? 1 : 0)])))
			return true;
		if(posX > 0 && posY > (posX > 2 ? -1 : 0) && (Field.field[posX-1][posY-(posX > 2 ? 0 : 1)] == null || canMerge(Field.field[posX-1][posY-(posX > 2 ? 0 : 1)])))
			return true;
		return false;
	}
		
	
	/**
	 * Reads Field.nextField, where hexes moved earlier in this step already sit, so the order in
	 * which hexes are moved decides which merges happen. A merge doubles this hex before it is
	 * copied, and doubles it again while Panel3k.activePowerups[0] is positive.
	 */
	public void move(int dir) {
		startX = posX;
		startY = posY;
		targetX = posX;
		targetY = posY;
		try {
			switch(dir) {
				case 0:
					if(startY > 0)
						if(Field.nextField[startX][startY-1] == null) {
							targetY = startY-1;
						} else {
							Hexagon hex = Field.nextField[startX][startY-1];
							if(canMerge(hex)) {
								doubleHex();
								if(Panel3k.activePowerups[0] > 0)
									doubleHex();
								targetY = startY-1;
								hasMerged = true;
							}
						}
					break;
				case 1:
					if(startX < 4 && startY > (startX < 2 ? -1 : 0))
						if(Field.nextField[startX+1][startY-(startX < 2 ? 0 : 1)] == null) {
							targetY = startY-(startX < 2 ? 0 : 1);
				        	targetX = startX+1;
						} else {
							Hexagon hex = Field.nextField[startX+1][startY-(startX < 2 ? 0 : 1)];
							if(canMerge(hex)) {
								doubleHex();
								if(Panel3k.activePowerups[0] > 0)
									doubleHex();
					        	targetY = startY-(startX < 2 ? 0 : 1);
					        	targetX = startX+1;
					        	hasMerged = true;
								}
							}
					break;
				case 2:
					if(startX < 4 && (startX < 2 || startY < Field.MAX[startX]-1)) {
						int yd = startX < 2 ? 1 : 0;
						if(Field.nextField[startX+1][startY+yd] == null) {
				        	targetY = startY+yd;
				        	targetX = startX+1;
						} else {
							Hexagon hex = Field.nextField[startX+1][startY+yd];
							if(canMerge(hex)) {
								doubleHex();
								if(Panel3k.activePowerups[0] > 0)
									doubleHex();
									targetY = startY+yd;
									targetX = startX+1;
									hasMerged = true;
						}
							}
					}
					break;
				case 3:
					if(startY < Field.MAX[startX]-1)
						if(Field.nextField[startX][startY+1] == null) {
				        	targetY = startY+1;
						} else {
							Hexagon hex = Field.nextField[startX][startY+1];
							if(canMerge(hex)) {
								doubleHex();
					        	if(Panel3k.activePowerups[0] > 0)
									doubleHex();
								targetY = startY+1;
								hasMerged = true;
							}
						}
					break;
				case 4:
					if(startX > 0 && (startX > 2 || startY < Field.MAX[startX]-1)) {
						int yd = startX > 2 ? 1 : 0;
						if(Field.nextField[startX-1][startY+yd] == null) {
				        	targetY = startY+yd;
							targetX = startX-1;
						} else {
							Hexagon hex = Field.nextField[startX-1][startY+yd];
							if(canMerge(hex)) {
								doubleHex();
								if(Panel3k.activePowerups[0] > 0)
									doubleHex();
								targetY = startY+yd;
								targetX = startX-1;
					        	hasMerged = true;
							}
						}
					}
					break;
				case 5:
					if(startX > 0 && startY > (startX > 2 ? -1 : 0)) {
						if(Field.nextField[startX-1][startY-(startX > 2 ? 0 : 1)] == null) {
				        	targetY = startY-(startX > 2 ? 0 : 1);
							targetX = startX-1;
						} else {
							Hexagon hex = Field.nextField[startX-1][startY-(startX > 2 ? 0 : 1)];
							if(canMerge(hex)) {
								doubleHex();
								if(Panel3k.activePowerups[0] > 0)
									doubleHex();
								targetY = startY-(startX > 2 ? 0 : 1);
								targetX = startX-1;
					        	hasMerged = true;
							}
						}
					}
					break;
			}

			// The copy is written even when nothing moved, in which case it lands on its own cell,
			// and at a target it replaces the hex that was merged into.
			Hexagon h = new Hexagon(targetX, targetY, base, exponent, startX, startY, targetX, targetY);
			if(startX != targetX || startY != targetY) {
				Panel3k.log("Generation " + generation + " hex " + getDisplayedString() + " moved. X: " + startX + "=>" + targetX + ", Y: " + startY + "=>" + targetY);
					if(hasMerged)
						checkIfHighestHex();
					hasMoved = true;
			}
			h.hasMoved = hasMoved;
			h.hasMerged = hasMerged;
			h.generation = generation+1;
			h.flash = flash;
			Field.nextField[targetX][targetY] = h;
		} catch (Exception e) {
			e.printStackTrace();
			Panel3k.log(LoggingLevel.ERROR, "Exception caused! Hex " + getDisplayedString() + " moved. X: " + startX + "=>" + targetX + ", Y: " + startY + "=>" + targetY + ", dir: " + dir);
		}
	}
	
	public void doubleHex() {
		// One more exponent doubles the value, for example 3·2^4 = 48 becomes 96.
		setExponent(exponent+1);
		flash = 96;
	}
	
	public boolean canMerge(Hexagon hex) {
		// Equal values merge only if neither hex has merged yet in this move, so a tile merges at
		// most once per move.
		return hex.getNumber() == number && !hasMerged && !hex.hasMerged;
	}
	
	public void doneMoving() {
		// After a merge the field is told about the cell the merged hex now occupies.
		if(hasMerged)
            field.notifyAdjacentHexes(posX, posY);
		hasMerged = false;
		hasMoved = false;
	}
	
	public void resetMoveVars() {}
	
	public void mergeNearby() {}
	
	public static String getDisplayedString(int b, int e) {
		// The multiplier uses only the last digit of the exponent and the tens digit picks the
		// suffix, so base 3 with exponent 13 shows 3·8 = "24k".
		return ((int)(b * Math.pow(2, e%10))) + SUFFIXES[e/10];
	}
	
	public String getDisplayedString() {
		return getDisplayedString(base, exponent);
	}
	
}
