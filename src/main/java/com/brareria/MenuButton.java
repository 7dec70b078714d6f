/*
 * Draws a 128 by 64 button whose image follows the highest tile at the current difficulty. Mouse
 * moves set its hover state, and a click while hovered opens the pause menu.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class MenuButton{
	
	private int posX, posY;
	private Rectangle bounds;
	private boolean isActive = false;
	
	public MenuButton(int x, int y){
		setPos(x, y);
	}
	
	public void render(Graphics g){
		// The copy keeps the alpha change from reaching the caller's Graphics.
		Graphics2D gr = (Graphics2D)g.create();
		if(isActive) gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F));
		// Nine images per base, as in Hexagon.drawHex; the % 36 keeps the index between 0 and 35.
		gr.drawImage(Resources.menuButtons[(Math.min(Panel3k.highestTile[Options.difficulty][1] % 10, 8) + Hexagon.baseToOffset.get(Panel3k.highestTile[Options.difficulty][0])) % 36], posX, posY, null);
		gr.dispose();
	}
	
	public void mouseMoved(int x, int y){
		if(bounds.contains(x, y)) isActive = true;
		else isActive = false;
	}
	public void mouseClicked(){
		// A button placed at 0,0 never pauses. Pausing also ends the tutorial.
		if(isActive && (posX > 0 || posY > 0)){
			Panel3k.pauseGame();
			if(Panel3k.inTutorial) Panel3k.inTutorial = false;
		}
	}
	
	public void setPos(int x, int y){
		posX = x;
		posY = y;
		// Bounds are rebuilt on each move, but isActive keeps its old value until the next mouse
		// move.
		bounds = new Rectangle(x, y, 128, 64);
	}
	
}
