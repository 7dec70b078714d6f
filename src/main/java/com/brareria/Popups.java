package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;

/**
 * Each state is 0 (not yet shown), 1 (showing) or -1 (dismissed).
 */
public class Popups {

	/*
	 * 0: shown once, when the first powerup appears
	 * 1: shown once, at move 100 on difficulty 0
	 * 2: the game over splash, shown whenever no move is left
	 */
	private int[] states;
	
	private Rectangle[] bounds;

	private int mouseOver;
	
	public Popups() {
		states = new int[] {0, 0, 0};
		bounds = new Rectangle[3];
		bounds[0] = new Rectangle(272, 40, 592, 112);
		bounds[1] = new Rectangle(272, 488, 592, 112);
		bounds[2] = new Rectangle(272, 264, 592, 112);
	}
	
	public void render(Graphics2D g) {
		for (int i = 0; i < 3; i++) {
			// Each visible popup first dims the whole screen with a half-transparent tint.
			if (states[i] == 1) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				g.setColor(new Color(0xE1E6EA));
				g.fillRect(0, 0, Panel3k.SIZE_X, Panel3k.SIZE_Y);
				
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
				// The hovered popup is drawn at half opacity.
				if (mouseOver == i) {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				}
				g.drawImage(Resources.popups[i], bounds[i].x, bounds[i].y, null);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
			}
		}
	}
	
	/**
	 * Only popups 0 and 1 are cleared; the game over state is kept.
	 */
	public void reset() {
		states[0] = 0;
		states[1] = 0;
	}
	public void mouseMoved(MouseEvent e) {
		for (int i = 0; i < 3; i++) {
			if (bounds[i].contains(e.getPoint())) {
				mouseOver = i;
				return;
			}
		}
		mouseOver = -1;
	}
	public void mouseClicked() {
		if (mouseOver == 2) {
			// Game over goes back to 0 so it can be shown again; the others become -1 and stay
			// hidden.
			states[mouseOver] = 0;
		} else if (mouseOver > -1){
			states[mouseOver] = -1;
		}
	}
	
	public void popup(int i) {
		Panel3k.log("Popping up popup " + i);
		// Only a popup that was never shown or was reset can appear; a dismissed or already
		// showing one is left as is.
		if (states[i] == 0) {
			states[i] = 1;
		}
	}
	
	public void writeSaveFile(PrintWriter writer) {
		// Only popups 0 and 1 are saved; readSaveFile expects these two fields.
		writer.println(states[0] + "/" + states[1]);
	}
	public void readSaveFile(String s) {
		String[] data = s.split("/");
		states[0] = Integer.parseInt(data[0]);
		states[1] = Integer.parseInt(data[1]);
	}
	
}
