/*
 * Loads every image and the font into static fields, which the drawing code then reads directly,
 * so init has to run before anything is drawn. loadImages reads whole sheets and cuts them into
 * sprite arrays through getSprites, which slices a grid of equal tiles starting at an offset, with
 * optional gaps. A missing or unreadable image ends in a RuntimeException, while I/O or
 * font-format errors in init are only logged and leave baseFont null.
 */
package com.brareria;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class Resources {
	
	//all the resources that needs to be loaded
	public static Image backgroundWide;
	public static Image pauseButtons;
	public static Image optionsBg;
	public static Image creditsBg;
	public static Image iPhoneBg;
	public static Image splashBg;
	public static Image blockade;
	public static Image[] largeHexes;
	public static Image[] smallHexes;
	public static Image[] menuButtons;
	public static Image[] powerups;
	public static Image[] powerupTiles;
	public static Image[] powerupDescs;
	/**
	 * These three arrays are allocated here because loadImages fills them one element at a time;
	 * the other arrays are replaced whole by getSprites.
	 */
	public static Image[] instructionsBg = new Image[4];
	public static Image[] particles = new Image[2];
	public static Image[] buttons = new Image[2];
	public static Image[] popups;
	public static Image[] overlays;
	public static Image[] overlaysLarge;
	public static Image[] moveSymbols;
	
	public static Font baseFont;
	
	public void init() {
		Panel3k.log("Initializing Art!");
		
		try {
			loadImages();
			// The font file is looked up through GetUrl, so it sits under the same "res/" folder
			// as the images.
			URL url = GetUrl("oswald/Oswald-Regular.ttf");
			InputStream stream = url.openStream();
			// Size 40 is the default; the drawing code derives every other size from this font.
			baseFont = Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(40f);
			// createFont does not close the stream.
			stream.close();
		} catch(IOException e) {
			Panel3k.log(LoggingLevel.ERROR, "I/O Error occurred while loading art!");
			e.printStackTrace();
		} catch (FontFormatException e) {
			Panel3k.log(LoggingLevel.ERROR, "Font Format Error occurred while loading art!");
			e.printStackTrace();
		}
		
		// Logs the package's own resource URL, which shows where the "res/" lookups start from.
		Panel3k.log(Resources.class.getResource(""));
	}
	
	public void loadImages() throws IOException {
		try{
			for(int i = 0; i < 4; i++) instructionsBg[i] = ImageIO.read(GetUrl("Instruction"+(i+1)+".png"));
			backgroundWide = ImageIO.read(GetUrl("Bg_Desktop.png"));
			pauseButtons = ImageIO.read(GetUrl("Pause_Buttons.png"));
			splashBg = ImageIO.read(GetUrl("Bg_Desktop_Splash.png"));
			iPhoneBg = ImageIO.read(GetUrl("Bg_Desktop_iPhone.png"));
			optionsBg = ImageIO.read(GetUrl("Bg_Desktop_Options.png"));
			creditsBg = ImageIO.read(GetUrl("Bg_Desktop_Credits.png"));
			// Single tiles are cut directly from the special sheet, where row 12 (y = 1536) starts
			// the overlay and blockade area.
			blockade = ImageIO.read(GetUrl("Hexagons_Special.png")).getSubimage(128, 128*12, 128, 128);
			// The sheet is read once per button: the two 256x640 buttons start at x 0 and x 336,
			// with an 80-pixel gap between them.
			buttons[0] = ImageIO.read(GetUrl("Interface_Buttons.png")).getSubimage(0, 0, 256, 640);
			buttons[1] = ImageIO.read(GetUrl("Interface_Buttons.png")).getSubimage(336, 0, 256, 640);
			popups = getSprites("Interface_Buttons.png", 592, 112, 0, 640, 1, 3);
			largeHexes = getSprites("Hexagons.png", 256, 256, 0, 0, 1, 36);
			smallHexes = getSprites("Hexagons.png", 128, 128, 256, 0, 1, 36);
			menuButtons = getSprites("Hexagons.png", 128, 64, 384, 0, 1, 36);
			powerups = getSprites("Hexagons_Special.png", 192, 192, 0, 0, 1, 8);
			// yDist 64 spaces rows 192 pixels apart, so tile 2 starts at y = 2*(128+64) = 384.
			powerupTiles = getSprites("Hexagons_Special.png", 128, 128, 192, 0, 1, 8, 0, 64);
			powerupDescs = getSprites("Powerup_Descs.png", 768, 112, 0, 0, 1, 8);
			overlays = getSprites("Hexagons_Special.png", 128, 128, 0, 128*12, 1, 3);
			overlaysLarge = getSprites("Hexagons_Special.png", 256, 256, 0, 128*15, 1, 3);
			moveSymbols = getSprites("Move_Symbols.png", 128, 128, 0, 0, 1, 7);
			
			particles[0] = ImageIO.read(GetUrl("Hexagons_Special.png")).getSubimage(128*2, 128*13, 64, 64);
			particles[1] = ImageIO.read(GetUrl("Hexagons_Special.png")).getSubimage(128, 128*13, 128, 128);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to load image files, e.g. \"Bg_Desktop.png\" at "+Resources.GetUrl("Bg_Desktop.png"));
		}
		
	}
	
	public static URL GetUrl(String s) {
		// The path is relative, so Class.getResource resolves it against this class's package and
		// returns null if nothing is there.
		return Resources.class.getResource("res/"+s);
	}
	
	public BufferedImage[] getSprites(String name, int width, int height, int xOffset, int yOffset, int cols, int rows) {
		return getSprites(name, width, height, xOffset, yOffset, cols, rows, 0, 0);
	}
	
	/**
	 * Sprites are stored row by row at index row*cols+col. For example, largeHexes (1 column, 36
	 * rows of 256) places sprite 5 at x 0, y 1280, and a grid that runs past the sheet's edge
	 * makes getSubimage throw.
	 */
	public BufferedImage[] getSprites(String name, int width, int height, int xOffset, int yOffset, int cols, int rows, int xDist, int yDist) {
		BufferedImage img;
		try{
			img = ImageIO.read(GetUrl(name));
		} catch(Exception e) {
			throw new RuntimeException("Failed to load image file \""+name+"\" at "+GetUrl(name));
		}
		
		BufferedImage[] sprites = new BufferedImage[cols*rows];
		for(int row = 0; row < rows; row++) {
			for(int col = 0; col < cols; col++) {
				sprites[row*cols+col]=img.getSubimage(xOffset+col*(width+xDist), yOffset+row*(height+yDist), width, height);
			}
		}
		return sprites;
	}
	
}
