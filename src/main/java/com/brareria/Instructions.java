/*
 * Runs the four-page instructions screen. mouseMoved records which control the pointer is over, a
 * release turns the page from that record, and render draws the page and its arrows. On page 3 it
 * also draws eight powerup tiles and shows a tile's description while it is hovered. currentPage
 * is static, so the page is kept between visits.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Instructions
{
	
	public static int currentPage = 0;
	/**
	 * Index 0 is the previous-page arrow and index 1 the next-page arrow.
	 */
	public static final Rectangle[] buttons = {
			new Rectangle(176, 511, 128, 128),
			new Rectangle(832, 511, 128, 128)
	};
	/**
	 * Left and right x edges of the eight 128-pixel tiles: tile i spans [2i] to [2i+1].
	 */
	public static final int[] POWERUP_X_BOUNDS = {8, 136, 144, 272, 280, 408, 456, 584, 592, 720, 728, 856, 864, 992,
												  1000, 1128};
	/**
	 * -1 means nothing, 0 or 1 an arrow, and 2 to 9 means powerup tile i + 2.
	 */
	private int mouseOver = -1;
	
	public void mouseMoved(int x, int y)
	{
		// Inside the tile row on page 3, only the tiles are tested and the arrows are not. The
		// bounds are exclusive, so x = 136 hovers nothing.
		if(currentPage == 3 && y >= 160 && y < 288)
		{
			mouseOver = -1;
			for(int i = 0; i < 8; i++)
				if(x > POWERUP_X_BOUNDS[i * 2] && x < POWERUP_X_BOUNDS[i * 2 + 1])
					mouseOver = i + 2;
		}
		else
		{
			mouseOver = -1;
			for(int i = 0; i < 2; i++)
			{
				if(buttons[i].contains(x, y))
					mouseOver = i;
			}
		}
	}
	
	public void mouseReleased(int x, int y)
	{
		// The decision comes from the last move, not from the release position.
		if(mouseOver == 0 && currentPage > 0)
			currentPage--;
		if(mouseOver == 1 && currentPage < 3)
			currentPage++;
	}
	
	public void render(Graphics2D g)
	{
		g.drawImage(Resources.instructionsBg[currentPage], 0, 0, null);
		Panel3k.menuButton.render(g);
		g.setColor(Color.WHITE);
		g.setFont(Resources.baseFont.deriveFont(64F));
		for(int i = 0; i < 2; i++)
			if(!((currentPage == 0 && i == 0) || (currentPage == 3 && i == 1)))
			{
				if(mouseOver == i) g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
				// The index is the digit in [1] capped at 8; for example, 23 gives 3 and 19 gives
				// 8.
				g.drawImage(Resources.smallHexes[Math.min(Panel3k.highestTile[Options.difficulty][1] % 10, 8)], buttons[i].x,
							buttons[i].y, null);
				Panel3k.renderer.drawStringCentered(g, i == 0 ? "<" : ">", buttons[i].x + 64, buttons[i].y + 58);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
			}
		if(currentPage == 3)
		{
			for(int i = 0; i < 8; i++)
				g.drawImage(Resources.powerupTiles[i], POWERUP_X_BOUNDS[i * 2], 160, null);
			if(mouseOver > 1)
			{
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
				g.setColor(new Color(0xE1E6EA));
				g.fillRect(0, 0, Panel3k.SIZE_X, Panel3k.SIZE_Y);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				g.drawImage(Resources.powerupDescs[mouseOver - 2], 184, 352, null);
				// Drawn again after the overlay so the hovered tile stays at full strength above
				// it.
				g.drawImage(Resources.powerupTiles[mouseOver - 2], POWERUP_X_BOUNDS[(mouseOver - 2) * 2], 160, null);
			}
		}
	}
	
	public void switchTo()
	{
		Panel3k.currentScreen = Screen.INSTRUCTIONS;
		Panel3k.menuButton.setPos(90, 20);
	}
	
}
