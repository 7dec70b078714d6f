/*
 * Holds the 5-column hexagonal board as static arrays shared with the tile classes, and drives
 * each move as an animated sequence. move() locks a direction, moveHexes() has every tile write
 * its next position into nextField, and render() counts moveTick down each frame. Each time the
 * tick runs out, render() swaps nextField in as field and computes the following step. After the
 * last step, finishedMoving() spawns a tile, counts down timed powerups, saves and checks for game
 * over. The class also keeps the score, the board-wide powerup effects and the one-line text save
 * format.
 */
package com.brareria;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;

public class Field {
    
    /**
     * Indexed column first: column i uses rows 0 to MAX[i]-1, and the remaining cells stay null.
     * The tile classes read and write these arrays directly.
     */
    public static Hexagon[][] field; //Field to render
    public static Hexagon[][] nextField; //Field after move
    public Random random;
    /**
     * Vertical offset of each column in cell heights, so the short outer columns sit lower and the
     * board forms a hexagon. MAX gives the cell count per column, 19 in all.
     */
    public static final float[] OFFSET = new float[]{1, 0.5f, 0, 0.5f, 1};
    public static final int[] MAX = new int[]{3, 4, 5, 4, 3};
    /**
     * Spawned tiles take their base from the first difficulty+1 entries, so difficulty 0 spawns
     * only base 3 and difficulty 1 adds base 2.
     */
    public static final int[] BASES = new int[]{3, 2, 5, 7};
    public static final int TIMES_TO_MOVE = 4;
    public static final int MAX_TICK = 50;
    public static float moveTick = 0;
    /**
     * -1 while idle; move() only starts a move in that state, and finishedMoving() sets it back.
     */
    public static int currentDir = -1;
    public static int moveTimes = 0;
    public static long score = 0;
    public static long moveNumber = 0;
    
    public void init() {
        random = new Random(System.nanoTime());
        reset();
    }
    
    /**
     * Sums base times 3 to the exponent over tiles whose getNumber() is positive, so HexSpecial
     * tiles, which report 0, add nothing. For example, a base 2 tile with exponent 2 adds 18. The
     * best score for the current difficulty is raised here too.
     */
    public void updateScore() {
        long s = 0;
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null && (h.getNumber() > 0)) {
                    s += h.getBase()*Math.pow(3, h.getExponent());
                }
            }
        }
        score = s;
        if(score > Panel3k.highestScore[Options.difficulty])
            Panel3k.highestScore[Options.difficulty] = score;
    }
    
    public void render(Graphics g) {
        // moveTick is positive only during a move and loses the renderer's per-frame amount each
        // frame. When it runs out, the precomputed step is shown and the next one computed, until
        // moveTimes reaches zero, which gives four swaps per move.
        if(moveTick > 0) {
            moveTick -= Panel3k.renderer.getSPF();
            if(moveTick <= 0) {
                moveTimes--;
                exchangeFields();
                moveHexes(currentDir);
                if(moveTimes > 0) {
                    moveTick = MAX_TICK;
                }else{
                    finishedMoving();
                }
            }
        }
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) { //Render field
                if(h != null) {
                    h.render(g);
                }
            }
        }
    }
    
    public void exchangeFields() {
        // field now refers to the array moveHexes built; the next moveHexes call allocates a fresh
        // nextField, so the two are not left sharing one array.
        field = nextField;
        updateScore();
    }
    
    public void move(int dir) { //Start moving
        // Input during an animation is ignored, because currentDir is only reset in
        // finishedMoving().
        if(currentDir <= -1 && dir != -1) {
            currentDir = dir;
            moveTimes = TIMES_TO_MOVE;
            moveTick = MAX_TICK;
            // Computes the first step at once, so it is ready to swap in when the first tick
            // expires.
            moveHexes(dir);
        }
    }
    
    /**
     * Tiles claim nextField cells in the order they are visited, so the loops start from the edge
     * the tiles move toward. For dir 1 and 2 the rightmost column comes first; for dir 3 and 4 the
     * bottom rows come first; for dir 0 and 5 the top rows come first. This lets a tile nearer
     * that edge settle before the one behind it checks whether the cell ahead is free, as
     * HexPowerup.move does.
     */
    public void moveHexes(int dir) { //Move the hexagons
        nextField = new Hexagon[5][5];
        if(dir == 1 || dir == 2) {
            for(int i = 4; i > -1; i--) {
                if(dir == 1) {
                    // Rows run up to 4 in every column; the unused cells of short columns are null
                    // and skipped.
                    for(int j = 0; j < 5; j++) {
                        Hexagon h = field[i][j];
                        if(h != null) {
                            h.move(dir);
                        }
                    }
                }else{
                    for(int j = 4; j > -1; j--) {
                        Hexagon h = field[i][j];
                        if(h != null) {
                            h.move(dir);
                        }
                    }
                }
            }
        }else{
            for(int i = 0; i < 5; i++) {
                if(dir == 3 || dir == 4) {
                    for(int j = 4; j > -1; j--) {
                        Hexagon h = field[i][j];
                        if(h != null) {
                            h.move(dir);
                        }
                    }
                }else{
                    for(int j = 0; j < 5; j++) {
                        Hexagon h = field[i][j];
                        if(h != null) {
                            h.move(dir);
                        }
                    }
                }
            }
        }
    }
    
    public void finishedMoving() {
        Panel3k.log("Finished moving!");
        // A spawn and the powerup countdowns happen only when some tile moved, but a move that
        // shifts nothing still increments moveNumber.
        if(hasAnythingMoved()) {
            addRandomHex();
            if(Panel3k.activePowerups[0] > 0) {
                Panel3k.activePowerups[0]--;
            }
            // Counter 2 counts down only while counter 1 is zero. Counter 1 is tested before its
            // own decrement, so on the turn counter 1 reaches zero, counter 2 still waits.
            if(Panel3k.activePowerups[2] > 0 && Panel3k.activePowerups[1] == 0) {
                Panel3k.activePowerups[2]--;
            }
            if(Panel3k.activePowerups[1] > 0) {
                Panel3k.activePowerups[1]--;
            }
        }
        moveNumber++;
        if(moveNumber == 100 && Options.difficulty == 0) {
            Panel3k.popups.popup(1);
        }
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null) {
                    h.doneMoving();
                }
            }
        }
        // Unlocks input so move() accepts a new direction.
        currentDir = -1;
        Panel3k.instance.writeSaveFile();
        if(!canMakeAnotherMove()) {
            Panel3k.popups.popup(2);
        }
    }
    
    public boolean hasAnythingMoved() {
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null && h.hasMoved) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Picks a column, then a row within it, and retries until the cell is empty. On each try, a
     * cell in a 3-row outer column has chance 1/15, against 1/25 for a cell in the 5-row centre
     * column.
     */
    public void addRandomHex() {
        boolean placed = false;
        while(!placed) {
            int i = random.nextInt(5);
            int j = random.nextInt(MAX[i]);
            if(field[i][j] == null) {
                Hexagon hex;
                // One spawn in 32 is a powerup. While counter 1 is active, an ordinary spawn is
                // skipped entirely; while counter 2 is active, it gets exponent 2 instead of 0 or
                // 1.
                if(random.nextInt(32) == 0) {
                    hex = createRandomPowerup(i, j);
                }else{
                    if(Panel3k.activePowerups[1] > 0)   return;
                    if(Panel3k.activePowerups[2] > 0) {
                        hex = new Hexagon(i, j, BASES[random.nextInt(Options.difficulty+1)], 2);
                    }else{
                        hex = new Hexagon(i, j, BASES[random.nextInt(Options.difficulty+1)], random.nextInt(2));
                    }
                }
                // Starts the spawn highlight that the tile fades out frame by frame.
                hex.flash = 128;
                field[i][j] = hex;
                placed = true;
            }
        }
    }
    
    public void delegateMouseToPowerups(MouseEvent e) {
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null && h instanceof HexPowerup) {
                    ((HexPowerup) h).mouseMoved(e);
                }
            }
        }
    }
    
    public HexPowerup createRandomPowerup(int i, int j) {
        // Type 7, which raises bases, is excluded on difficulty 0. Types 0 to 2 last 1 to 5 turns
        // and type 6 doubles 1 or 2 tiles; the others keep duration 0 and show no count.
        int type = random.nextInt((Options.difficulty == 0) ? 7 : 8);
        HexPowerup hex = new HexPowerup(i, j, type, 0);
        if(type < 3) {
            hex.setDuration(random.nextInt(5)+1);
        }
        if(type == 6) {
            hex.setDuration(random.nextInt(2)+1);
        }
        Panel3k.popups.popup(0);
        return hex;
    }
    
    public void reset() {
        Panel3k.log(LoggingLevel.ROUGH, "Resetting Field!");
        field = new Hexagon[5][5];
        // Clears the three timed powerup counters so a new game does not inherit them.
        for(int i = 0; i < 3; i++) {
            Panel3k.activePowerups[i] = 0;
        }
        for(int i = 0; i < 5; i++) {
            for(int j = 0; j < MAX[i]; j++) {
                // Each cell gets a tile with chance 1 in 4.
                if(random.nextInt(4) == 0) {
                    field[i][j] = new Hexagon(i, j, BASES[random.nextInt(Options.difficulty+1)], random.nextInt(2));
                }
            }
        }
        // Difficulty 0 always puts a blockade in the centre, replacing any tile rolled there.
        if(Options.difficulty == 0) {
            field[2][2] = new HexBlockade(2, 2);
        }
        int x = random.nextInt(5);
        int y = random.nextInt(MAX[x]);
        // Adds one more tile at a random cell. A roll of the centre cell is skipped, which keeps
        // the difficulty 0 blockade but adds no tile on that roll.
        if(x != 2 || y != 2) {
            field[x][y] = new Hexagon(x, y, BASES[random.nextInt(Options.difficulty+1)], random.nextInt(2));
        }
        // Both names refer to the same array until the first moveHexes call.
        nextField = field;
        updateScore();
    }
    
    /**
     * Column 2 is the tallest, so a neighbour's row in the next column over depends on whether
     * that column is taller or shorter. For example, from (1,0) the right neighbours are (2,0) and
     * (2,1), and from (3,1) the left ones are (2,1) and (2,2).
     */
    public void notifyAdjacentHexes(int x, int y) { //Notify all adjacent hexes
        notifyHex(x, y-1);
        notifyHex(x, y+1);
        notifyHex(x-1, y);
        if(x > 2)    notifyHex(x-1, y+1);   else    notifyHex(x-1, y-1);
        notifyHex(x+1, y);
        if(x < 2)    notifyHex(x+1, y+1);   else    notifyHex(x+1, y-1);
    }
    
    public void notifyHex(int x, int y) { //if Hex exists notify
        // Coordinates outside the 5 by 5 arrays are ignored through the caught exception; unused
        // cells inside them are null and also ignored.
        try {
            Hexagon h = field[x][y];
            if(h != null) {
                h.mergeNearby();
                return;
            }
        }catch(ArrayIndexOutOfBoundsException e) {}
    }
    
    public void powerupTurn3to6() {
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null && h.getExponent() == 0) {
                    h.setExponent(1);
                }
            }
        }
    }
    
    public void powerupErase3s() {
        for(int i = 0; i < 5; i++) {
            for(int j = 0; j < MAX[i]; j++) {
                Hexagon h = field[i][j];
                if(h != null && h.getExponent() == 0) {
                    field[i][j] = null;
                }
            }
        }
    }
    
    /**
     * Any two tiles that accept each other are merged, whether adjacent or not. The five passes
     * let a doubled tile pair up again with a tile it now matches.
     */
    public void powerupCombineFreePairs() {
        for(int it = 0; it < 5; it++) {
            for(int i = 0; i < 5; i++) {
                for(Hexagon h : field[i]) {
                    if(h != null) {
                        tryToMergeHex(h);
                    }
                }
            }
        }
    }

    private void tryToMergeHex(Hexagon h1) {
        for(int j = 0; j < 5; j++) {
            for(Hexagon h2 : field[j]) {
                if(h2 != null && h2 != h1) {
                    // Both directions are checked, so a HexSpecial tile, whose canMerge returns
                    // false, is never merged.
                    if(h1.canMerge(h2) && h2.canMerge(h1)) {
                        h1.doubleHex();
                        field[h2.posX][h2.posY] = null;
                        Panel3k.log("Doubling "+h1.posX+" "+h1.posY+", Deleting "+h2.posX+" "+h2.posY);
                        return;
                    }
                }
            }
        }
    }
    
    public void powerupDouble(int count) {
        ArrayList<Hexagon> hexes = new ArrayList<>();
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null) {
                    hexes.add(h);
                }
            }
        }
        // Clamping keeps the loop from asking for more distinct tiles than exist. Each chosen tile
        // is removed from the list, so count 2 with 5 tiles doubles 2 different tiles.
        if(hexes.size() < count) {
            count = hexes.size();
        }
        for(int i = 0; i < count; i++) {
            if(hexes.size() > 0) {
                int index = random.nextInt(hexes.size());
                hexes.get(index).doubleHex();
                hexes.remove(index);
            }
        }
    }
    
    public void powerupIncreaseBases() {
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null) {
                    // A base is only raised to one that spawns at the current difficulty, per
                    // BASES: 5 appears from difficulty 2 and 7 from difficulty 3. Base 2 becomes 3
                    // on any difficulty.
                    switch(h.getBase()) {
                    case 2:
                        h.setBase(3);
                        break;
                    case 3:
                        if(Options.difficulty > 1) {
                            h.setBase(5);
                        }
                        break;
                    case 5:
                        if(Options.difficulty > 2) {
                            h.setBase(7);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes one line holding each column's 5 rows in turn, each cell prefixed by '/' and left
     * empty when there is no tile, followed by '/' and the move count. Powerups store type,
     * duration and generation; number tiles store base, exponent and generation; blockades store
     * only their name.
     */
    public void writeSaveFile(PrintWriter pwr) {
        String s = "";
        Hexagon h;
        for(int i = 0; i < 5; i++) {
            for(int j = 0; j < 5; j++) {
                if((h = field[i][j]) != null) {
                    // HexSpecial is tested first because both special kinds extend it and carry no
                    // base or exponent.
                    if(h instanceof HexSpecial) {
                        if(h instanceof HexBlockade) {
                            s += "/blockade";
                        }else{
                            s += "/powerup,"+((HexPowerup) h).type+","+((HexPowerup) h).duration+","+h.generation;
                        }
                    }else{
                        s += "/"+h.getBase()+","+h.getExponent()+","+h.generation;
                    }
                }else{
                    s += "/";
                }
            }
        }
        s += "/"+moveNumber;
        pwr.println(s);
        Panel3k.log("[SAVE] Successfully wrote field!");
    }

    public void readSaveFile(String s) {
        try{
            // The leading '/' makes data[0] empty, so cell (i, j) sits at index 1+5*i+j. The move
            // count is the last entry, data[26] for a well-formed line, and limit -1 keeps every
            // empty entry.
            String[] data = s.split("/", -1);
            field = new Hexagon[5][5];
            for(int i = 0; i < 5; i++) {
                for(int j = 0; j < 5; j++) {
                    String str = data[1+5*i+j];
                    Panel3k.log("[SAVE] "+str);
                    if(str.length() > 0) {
                        String[] hexData = str.split(",");
                        Hexagon h;
                        if(hexData[0].equals("blockade")) {
                            h = new HexBlockade(i, j);
                        }else{
                            if(hexData[0].equals("powerup")) {
                                h = new HexPowerup(i, j, Integer.parseInt(hexData[1]), Integer.parseInt(hexData[2]));
                                h.generation = Integer.parseInt(hexData[3]);
                            }else{
                                h = new Hexagon(i, j, Integer.parseInt(hexData[0]), Integer.parseInt(hexData[1]));
                                h.generation = Integer.parseInt(hexData[2]);
                            }
                        }
                        field[i][j] = h;
                    }
                }
            }
            moveNumber = Integer.parseInt(data[data.length-1]);
            nextField = field;
            updateScore();
            // A loaded board may already be stuck, so the game-over popup is raised here just as
            // after a move.
            if(!canMakeAnotherMove()) {
                Panel3k.popups.popup(2);
            }
            Panel3k.log("[SAVE] Successfully read field!");
        }catch(Exception e) {
            Panel3k.log("[SAVE] Error reading field!");
            e.printStackTrace();
            // A half-read board is not kept; it starts fresh, as with no field line.
            reset();
        }
    }

    /**
     * Stops at the first tile whose canMove() is true; an empty board, or one with only immovable
     * tiles, gives false.
     */
    public boolean canMakeAnotherMove() {
        for(int i = 0; i < 5; i++) {
            for(Hexagon h : field[i]) {
                if(h != null) {
                    Panel3k.log("Can move? Hex "+h.getDisplayedString()+" at "+h.posX+", "+h.posY);
                    if(h.canMove()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
}
