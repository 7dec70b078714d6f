package com.brareria;

import com.jhlabs.image.GaussianFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws the active screen into an offscreen 1136x640 back buffer, then copies that buffer to the
 * target Graphics in a single draw.
 */
public class Renderer {
	
	private Image dbImage;
	private Graphics dbg;
	private Panel3k panel;
	private BufferedImage blurredBg;
	private long lastFrame = System.currentTimeMillis();
	private int fps_time = 60;
	private int fps = 0;
	
	/**
	 * Each row holds source x, source y, width, height, destination x and destination y within
	 * Resources.pauseButtons. Rows are copied unscaled. Row index matches pauseButtonText and the
	 * direction returned by mouseDirFromCenter.
	 */
	public static final int[][] pauseButtonPosData = {
			{512,   0, 368, 224, 384,   0},//restart
			{880,   0, 512, 320, 624,   0},//continue
			{880, 324, 512, 320, 624, 320},//iPhone
			{512, 420, 368, 224, 384, 416},//credits
			{  0, 324, 512, 320,   0, 320},//instructions
			{  0,   0, 512, 320,   0,   0},//options
	};
	
	public static final String[] pauseButtonText = {
			"Restart",
			"Continue",
			"Get iPhone Version",
			"Credits",
			"Instructions",
			"Options"
	};
	
	//keep a reference to the panel
	public void init() {
		panel = Panel3k.instance;
	}
	
	public void render(Graphics g) {
		// The buffer is created on the first frame from the panel, so init() must have run before
		// render.
		if(dbImage == null) {
			dbImage = panel.createImage(Panel3k.SIZE_X, Panel3k.SIZE_Y);
			dbg = dbImage.getGraphics();
		}
		
		//reset the backbuffer
		dbg.setColor(new Color(0xCCCCCC));
		dbg.fillRect(0, 0, Panel3k.SIZE_X, Panel3k.SIZE_Y);
		
		//hand control over to the active screen
		//for rendering, so there
		//needs to be only a switch statement here!
		

		{
			// Any render failure is logged and swallowed, so the back buffer is still presented
			// and the loop keeps going.
			try {
				// A copy is used so hints and composites set by screens do not persist on dbg
				// between frames.
				Graphics2D gr = (Graphics2D)dbg.create();
				gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				gr.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				switch(Panel3k.currentScreen) {
				case GAME:
					renderGame(gr);
					break;
				case PAUSE_MENU:
					//blur the background
					//and render everything else on top!
					if(blurredBg == null) {
						// The blurred snapshot is taken once per pause and reused on every frame
						// until unpause() clears it.
						BufferedImage bimg = (BufferedImage)panel.createImage(Panel3k.SIZE_X, Panel3k.SIZE_Y);
						renderGame((Graphics2D)bimg.getGraphics());
						new GaussianFilter(50).filter(bimg, bimg);
						blurredBg = bimg;
					}
					renderPausedGame(gr);
					break;
				case OPTIONS:
					Panel3k.options.render(gr);
					break;
				case INSTRUCTIONS:
					Panel3k.instructions.render(gr);
					break;
				case SPLASH:
					Panel3k.splash.render(gr);
					break;
				case CREDITS:
					renderCredits(gr);
					break;
				case IPHONE:
					renderiPhoneVersion(gr);
					break;
				}
				gr.dispose();
				// Moving average of milliseconds per frame, with 10% weight on the newest frame.
				// Example: an average of 60 and a 20 ms frame give 54 + 2 = 56, so fps = 1000/56 =
				// 17. It stays at 1 or more, so frames under 1 ms neither divide by zero here nor stop
				// the animations that count down by getSPF().
				fps_time = Math.max(1, (int)(fps_time * 0.9f + (System.currentTimeMillis() - lastFrame)*0.1f));
				fps = 1000/fps_time;
				lastFrame = System.currentTimeMillis();
				// Set to true to overlay the FPS counter.
				boolean showFPS = false;
				if(showFPS) {
					dbg.setFont(Resources.baseFont.deriveFont(20f));
					dbg.setColor(Color.RED);
					dbg.drawString(fps+" FPS", 2, 21);
				}
			} catch(Exception e) {
				Panel3k.log(LoggingLevel.ERROR, "------------------------------ RENDER ERROR!");
				e.printStackTrace();
			}
		}
		
		//render the backbuffer image in the frame
		g.drawImage(dbImage, 0, 0, null);
	}
	
	private void renderiPhoneVersion(Graphics2D g) {
		g.drawImage(Resources.iPhoneBg, 0, 0, null);
		Panel3k.menuButton.render(g);
		
		//draw highest number of matching background
		int base = Panel3k.highestTile[Options.difficulty][0];
		int exponent = Panel3k.highestTile[Options.difficulty][1];
		g.setFont(Resources.baseFont.deriveFont(80f));
		g.setColor(Color.WHITE);
		// Sprite = last digit of the exponent (9 takes the base's ninth, as 8 does) plus the base's
		// offset, kept within the 36 sprites. Exponents 10..39 add overlay 0..2, e.g. exponent 23
		// gives hex 3+offset and overlay 1.
		g.drawImage(Resources.largeHexes[(Math.min(exponent%10, 8)+Hexagon.baseToOffset.get(base))%36], 280, 308, null);
		if(exponent >= 10 && exponent < 40) {
			g.drawImage(Resources.overlaysLarge[(exponent/10)-1], 280, 308, null);
		}
		// Coordinates are written as halves of doubled-resolution values.
		drawStringCentered(g, Hexagon.getDisplayedString(base, exponent), 816/2, 872/2);
		
		//draw score
		int fontSize = 60;
		String score = ""+Field.score;
		// Shrinks the font one point at a time until the score fits within 280 px.
		while(g.getFontMetrics(Resources.baseFont.deriveFont(fontSize*1f)).getStringBounds(score, g).getWidth() > 280) {
			fontSize--;
		}
		g.setFont(Resources.baseFont.deriveFont(fontSize*1f));
		drawStringCentered(g, score, 1392/2, 760/2);
		
		//draw high score
		g.setColor(new Color(0x680119));
		g.setFont(Resources.baseFont.deriveFont(24f));
		drawStringCentered(g, "Max: "+Panel3k.highestScore[Options.difficulty], 1392/2, 840/2);
		
	}
	
	private void renderCredits(Graphics2D g) {
		g.drawImage(Resources.creditsBg, 0, 0, null);
		Panel3k.menuButton.render(g);
	}
	
	private void renderGame(Graphics2D g) throws Exception {
		
		g.drawImage(Resources.backgroundWide, 0, 0, null);
		
		g.setColor(Color.WHITE);
		g.setFont(Resources.baseFont);
		
		Panel3k.field.render(g);
		
		//display active powerups
		int[] active = Panel3k.activePowerups;
		for(int i = 0; i < 3; i++) {
			if(active[i] > 0) {
				g.drawImage(Resources.powerups[i], 768+128, 32+(64+128)*i, null);
				g.drawString(active[i]+"x", 912+30, 208+(64+128)*i);
			}
		}
		
		Panel3k.menuButton.render(g);
		g.setColor(Color.WHITE);
		
		//draw highest number of matching background
		int base = Panel3k.highestTile[Options.difficulty][0];
		int exponent = Panel3k.highestTile[Options.difficulty][1];
		g.setFont(Resources.baseFont.deriveFont(80f));
		// Nine sprites per base, as in Hexagon.drawHex; %36 keeps the index within the 36 large hex
		// sprites. Exponents 40..59 are clamped to 39 so they reuse the last of the 3 overlays.
		// From 60 on, no overlay is drawn.
		g.drawImage(Resources.largeHexes[(Math.min(exponent%10, 8)+Hexagon.baseToOffset.get(base))%36], 16, 0, null);
		if(exponent >= 10 && exponent < 60) {
			g.drawImage(Resources.overlaysLarge[(exponent > 39 ? 39 : exponent)/10-1], 16, 0, null);
		}
		drawStringCentered(g, Hexagon.getDisplayedString(base, exponent), 144, 128);
		
		//draw score
		int fontSize = 60;
		String score = ""+Field.score;
		while(g.getFontMetrics(Resources.baseFont.deriveFont(fontSize*1f)).getStringBounds(score, g).getWidth() > 220) {
			fontSize--;
		}
		g.setFont(Resources.baseFont.deriveFont(fontSize*1f));
		drawStringCentered(g, score, 160, 544);
		
		//draw high score
		g.setColor(new Color(0x680119));
		fontSize = 24;
		score = "Max: "+Panel3k.highestScore[Options.difficulty];
		while(g.getFontMetrics(Resources.baseFont.deriveFont(fontSize*1f)).getStringBounds(score, g).getWidth() > 200) {
			fontSize--;
		}
		g.setFont(Resources.baseFont.deriveFont(fontSize*1f));
		drawStringCentered(g, score, 160, 584);
		
		//draw particles
		Panel3k.particleManager.render(g);
		
		//draw powerup description if applicable
		if(HexPowerup.descToRender > -1) {
			// A half-transparent wash dims the game. The composite is made opaque again before the
			// description is drawn.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g.setColor(new Color(0xE1E6EA));
			g.fillRect(0, 0, Panel3k.SIZE_X, Panel3k.SIZE_Y);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
			g.drawImage(Resources.powerupDescs[HexPowerup.descToRender], 368/2, 976/2, null);
		}
		
		Panel3k.popups.render(g);
		
		// Counts rendered frames while a drag is held (-1 means none). The move symbol appears
		// after 20 frames. dir+1 maps dir -1 to index 0.
		if(InputManager.dragDuration > -1) InputManager.dragDuration++;
		if(InputManager.dragDuration > 20) g.drawImage(Resources.moveSymbols[InputManager.dir+1], InputManager.startX-64, InputManager.startY-64, null);
	}
	
	private void renderPausedGame(Graphics2D g) {
		g.drawImage(blurredBg, 0, 0, null);
		g.setFont(Resources.baseFont);
		for(int i = 0; i < 6; i++) {
			// Each button gets its own copy because drawButtonWithID changes the composite and
			// disposes the copy.
			drawButtonWithID((Graphics2D)g.create(), i);
		}
		g.setColor(Color.WHITE);
		// Empty label: this draws the centre piece only.
		drawButton(g, Resources.pauseButtons, 1168/2, 448/2, 448/2, 392/2, 912/2, 444/2, "");
	}
	
	private void drawButtonWithID(Graphics2D g, int id) {
		// With DST the hovered button's image leaves the blurred background unchanged and its
		// label is black. The other buttons are drawn at half opacity with white labels.
		int dir = Panel3k.inputManager.mouseDirFromCenter(112);
		if(dir == id) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST));
			g.setColor(Color.BLACK);
		} else {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g.setColor(Color.WHITE);
		}
		
		drawButton(g, Resources.pauseButtons,
				pauseButtonPosData[id][0],
				pauseButtonPosData[id][1],
				pauseButtonPosData[id][2],
				pauseButtonPosData[id][3],
				pauseButtonPosData[id][4],
				pauseButtonPosData[id][5],
				pauseButtonText[id]
		);
		
		g.dispose();
	}
	
	public void drawButton(Graphics2D g, Image img, int sx, int sy, int w, int h, int dx, int dy, String text) {
		g.drawImage(img, dx, dy, dx+w, dy+h, sx, sy, sx+w, sy+h, null);
		// Opaque again so the label is not faded with the image.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
		drawStringCentered(g, text, dx+w/2, dy+h/2);
	}
	
	public void drawStringCentered(Graphics g, String s, int x, int y) {
		FontMetrics fm = g.getFontMetrics();
		int width = (int) fm.getStringBounds(s, 0, s.length(), g).getWidth();
		// 60% of the line height stands in for cap height, so y marks the text's vertical centre.
		int height = fm.getHeight()*6/10;
		g.drawString(s, x-width/2, y+height/2);
	}
	
	public void unpause() {
		// Forces a fresh blurred snapshot the next time the pause menu renders.
		blurredBg = null;
	}
	
	/**
	 * Smoothed milliseconds per frame, not frames per second.
	 */
	public int getSPF() {
		return fps_time;
	}
	
}
