/*
 * Starts the game: the constructor builds every subsystem into static fields, loads the save,
 * opens a fixed-size window and attaches the input listener, after which paintComponent keeps
 * redrawing through the renderer. Screens change by setting currentScreen and moving the shared
 * menu button. Progress and settings go to the save file as up to three lines: a slash-separated
 * settings line, then lines written by field and popups. readSaveFile reads them back in that same
 * order.
 */
package com.brareria;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Panel3k extends JPanel {

	private static final long serialVersionUID = 4983727800375272097L;

	public static JFrame frame;
	public static Panel3k instance;
	public static Resources resources;
	public static Splash splash;
	public static Options options;
	public static Instructions instructions;
	public static Renderer renderer;
	public static Field field;
	public static InputManager inputManager;
	public static MenuButton menuButton;
	public static Popups popups;
	public static ParticleManager particleManager;
	
	public static final int SIZE_X = 1136, SIZE_Y = 640;
	public static final Dimension DIMENSION = new Dimension(SIZE_X, SIZE_Y);
	/**
	 * With ROUGH, only messages logged at ROUGH or ERROR print; the one-argument log uses FINE, so
	 * those messages are dropped unless this is set to FINE.
	 */
	public static final LoggingLevel loggingLevel = LoggingLevel.ROUGH;
	
	/**
	 * One row of two values per difficulty, saved as fields 5 to 12; the scores below take fields
	 * 1 to 4.
	 */
	public static int[][] highestTile = new int[][]{{3, 0}, {2, 0}, {2, 0}, {2, 0}};
	public static long[] highestScore = new long[]{0, 0, 0, 0};
	
	public static Screen currentScreen;
	
	public static boolean inTutorial = true;
	/**
	 * Three slots, saved as fields 20 to 22, each -1 by default.
	 */
	public static int[] activePowerups = new int[]{-1, -1, -1};
	
	private File saveFile;
	private RandomAccessFile rAccess;
	private boolean doesSaveFileExist;
	private BufferedReader reader;
	private PrintWriter writer;
	
	public Panel3k() {
		setFocusable(true);
		instance = this;
		
		resources = new Resources();
		field = new Field();
		splash = new Splash();
		popups = new Popups();
		options = new Options();
		renderer = new Renderer();
		instructions = new Instructions();
		inputManager = new InputManager();
		particleManager = new ParticleManager();
		// init runs only after every subsystem exists, since it calls into splash, resources,
		// renderer and field and reads the save into field and popups.
		init();
		
		setSize(DIMENSION);
		setPreferredSize(DIMENSION);
		frame = new JFrame("3k");
		frame.setContentPane(instance);
		frame.pack();
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
		addKeyListener(inputManager);
		addMouseListener(inputManager);
		addMouseMotionListener(inputManager);
		
		
	}
	
	public static void main(String[] args) {
		instance = new Panel3k();
		
	}
	
	public void init() {
		try {
			log("[SAVE] Save file is at " + (new File("saveFile.3ksave")).getAbsolutePath());
			saveFile = new File("saveFile.3ksave");
			// Mode "rwd" opens the file for reading and writing and has content updates written
			// synchronously to storage; writeSaveFile reuses this descriptor. If any step throws,
			// the trace is printed and startup goes on.
			rAccess = new RandomAccessFile(saveFile, "rwd");
			doesSaveFileExist = !saveFile.createNewFile();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		menuButton = new MenuButton(80, 288);
		
		splash.switchTo();
		resources.init();
		renderer.init();
		field.init();
		
		readSaveFile();
	}
	
	public static void log(Object o) {
		log(LoggingLevel.FINE, o);
	}
	public static void log(LoggingLevel level, Object o) {
		if (level == LoggingLevel.ERROR) {
			System.out.println("3k has encountered an error! " + o.toString());
			return;
		} else if (loggingLevel != LoggingLevel.OFF) {
			if (loggingLevel == LoggingLevel.FINE) {
				System.out.println("3k logs: " + o.toString());
			} else if (level == LoggingLevel.ROUGH) {
				System.out.println("3k logs: " + o.toString());
			}
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
		renderer.render(g);
		// Requesting another repaint from inside painting keeps the renderer drawing frame after
		// frame.
		repaint();
	}
	
	public static void pauseGame() {
		log("Game paused!");
		currentScreen = Screen.PAUSE_MENU;
	}
	
	public static void unpauseGame() {
		log("Game unpaused!");
		// Leaving the pause menu marks the tutorial as done, which the next save records.
		inTutorial = false;
		renderer.unpause();
		currentScreen = Screen.GAME;
		menuButton.setPos(80, 288);
	}
	
	/**
	 * Buttons 0 to 5 mean restart (reset field and save), resume, the IPHONE screen, credits,
	 * instructions and options; any other value does nothing.
	 */
	public void pauseButtonPressed(int button) {
		if (button == 0) {
			unpauseGame();
			Panel3k.field.reset();
			instance.writeSaveFile();
		}
		if (button == 1) {
			unpauseGame();
		}
		if (button == 5) {
			options.switchTo();
		}
		if (button == 4) {
			instructions.switchTo();
		}
		if (button == 3) {
			menuButton.setPos(504, 183);
			currentScreen = Screen.CREDITS;
		}
		if (button == 2) {
			menuButton.setPos(632, 461);
			currentScreen = Screen.IPHONE;
		}
	}
	
	public void readSaveFile() {
		log("[SAVE] Attempting to read save file!");
		if (saveFile != null) {
			try {
				reader = new BufferedReader(new FileReader(saveFile));
				// Only the first line holds the settings; the field and popup lines follow it.
				String s = reader.readLine();
				if (s == null || s.length() == 0) {
					log("[SAVE] Save file empty! not reading that.");
					reader.close();
					return;
				}
				/*
				 * How this data is stored
				 * scores:
				 * 1, 2, 3, 4 total 4
				 * highest tiles:
				 * 5,6 < difficulty: 0	 
				 * 7,8 < 1
				 * 9,10 < 2
				 * 11,12 < 3
				 * 
				 * 13: difficulty : 0
				 * 14: arrowKeysEnabled : true
				 * 15: dragControlEnabled : true
				 * 16: letterControlsEnabled : false
				 * 
				 * 17 : quickReset
				 * 18 : flashHexes
				 * 
				 * 19 : in tutorial
				 * 20, 21, 22: powerups
				 */
				String[] data = s.split("/", 0);
				//data[0] is always blank
				log("[SAVE] Dumping save file data: ");
				for (String d : data) {
					log("[SAVE] " + d);
				}
				// The writer puts a slash before each value, so data[0] is the empty string and
				// the 22 values sit at indices 1 to 22, giving 23 entries for a complete line; a
				// shorter line is skipped, though the field and popup lines are still read.
				if (data.length > 22) {
					log("[SAVE] Save file compatible! reading...");
					for (int i = 0; i < 4; i++) {
						highestScore[i] = Long.parseLong(data[i+1]);
					}
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 2; j++) {
							// The pair for difficulty i starts at 5 + 2i: the second value for
							// difficulty 2 is data[5 + 4 + 1], that is data[10].
							highestTile[i][j] = Integer.parseInt(data[5+2*i+j]);
						}
					}
					Options.difficulty = Integer.parseInt(data[13]);
					Options.controlByArrowKeys = Boolean.parseBoolean(data[14]);
					Options.controlByDrag = Boolean.parseBoolean(data[15]);
					Options.controlByLetterKeys = Boolean.parseBoolean(data[16]);

					Options.quickReset = Boolean.parseBoolean(data[17]);
					Options.flashHexes = Boolean.parseBoolean(data[18]);

					inTutorial = Boolean.parseBoolean(data[19]);
					// A save made after the tutorial skips the splash screen set by init and goes
					// straight into the game.
					if (!inTutorial) {
						unpauseGame();
					}
					
					for (int i = 0; i < 3; i++) {
						activePowerups[i] = Integer.parseInt(data[20+i]);
					}
				
				} else {
					log("[SAVE] Something's wrong with the save file! couldn't read D:");
				}

				s = reader.readLine();
				if (s != null && s.length() != 0) {
					field.readSaveFile(s);
				} else {
					// A missing or empty field line resets the field instead.
					field.reset();
					log("[SAVE] No saved field to read");
				}

				s = reader.readLine();
				if (s != null && s.length() != 0) {
					popups.readSaveFile(s);
				} else {
					log("[SAVE] No saved popup data to read");
				}
				
				log("[SAVE] Done reading save file! :D");
				reader.close();
			
			} catch (IOException e) {
				log("[SAVE] Error reading save file!");
				e.printStackTrace();
			}
		} else {
			log("[SAVE] Couldn't read save file, because there is no save file!");
		}
	}
	
	public void writeSaveFile() {
		try {
			// The writer is created once and kept open, so each save needs the flush at the end. It
			// writes through rAccess's descriptor, whose position setLength(0) moves back to 0.
			if (writer == null) {
				writer = new PrintWriter(new FileOutputStream(rAccess.getFD()));
			}
			log("[SAVE] Writing save file!");
			// Values are appended in the order readSaveFile parses them; with default values the
			// line is /0/0/0/0/3/0/2/0/2/0/2/0/0/true/true/false/false/true/true/-1/-1/-1.
			String s = "";
			for (int i = 0; i < 4; i++) {
				s += "/" + Panel3k.highestScore[i];
			}
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 2; j++) {
					s += "/" + Panel3k.highestTile[i][j];
				}
			}
			s += "/" + Options.difficulty;
			s += "/" + Options.controlByArrowKeys;
			s += "/" + Options.controlByDrag;
			s += "/" + Options.controlByLetterKeys;
			
			s += "/" + Options.quickReset;
			s += "/" + Options.flashHexes;
			
			s += "/" + inTutorial;
			for (int i = 0; i < 3; i++) {
				s += "/" + activePowerups[i];
			}
			
			// Truncating before writing keeps a shorter save from leaving the old file's tail
			// behind.
			rAccess.setLength(0);
			log("[SAVE] " + s);
			writer.println(s);
			// Field and popups write the second and third lines, in the order readSaveFile
			// expects.
			field.writeSaveFile(writer);
			popups.writeSaveFile(writer);
			writer.flush();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
