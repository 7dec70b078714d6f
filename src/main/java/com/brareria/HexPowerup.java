/*
 * A powerup tile that slides with the board and, when notified through Field.notifyHex, fires its
 * effect and removes itself. Types 0 to 2 add their duration to Panel3k.activePowerups, while
 * types 3 to 7 run a board-wide action in Field. Each move step writes a fresh copy, with
 * generation one higher, into Field.nextField. The static descToRender holds the type whose
 * description is shown while the mouse hovers over a tile.
 */
package com.brareria;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class HexPowerup extends HexSpecial {
    
    public int type;
    public int duration;
    /**
     * Shared by all powerup tiles; -1 means no description is shown.
     */
    public static int descToRender = -1;
    private boolean mouseOver = false;
    
    public HexPowerup(int x, int y, int powerupType, int dur) {
        super(x, y);
        type = powerupType;
        duration = dur;
    }
    
    @Override
    public void drawHex(Graphics g) {
        g.drawImage(Resources.powerupTiles[type], x-64, y-64, null);
        // Only powerups with a positive duration show a count such as "3x".
        if(duration > 0) {
            g.drawString(duration+"x", x+6, y-16);
        }
        if(flash > 0) {
            Graphics2D gr = (Graphics2D) g.create();
            gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, flash/128));
            gr.drawImage(Resources.particles[1], x-64, y-64, null);
            gr.dispose();
            flash -= Panel3k.renderer.getSPF();
        }
    }
    
    public void mergeNearby() {
        int x = 372+98*posX;
        int y = (int)(96+112f*(posY+Field.OFFSET[posX]));
        Panel3k.log("Generation "+generation+" powerup "+type+" has been notified! "+x+" "+y);
        // At generation 0 the notification is ignored and the tile stays on the board.
        if(generation == 0) {
            return;
        }
        Panel3k.particleManager.createRandomizedParticlesAt(x, y, 16);
        // Clears the hover description first, because the tile is about to disappear.
        if(mouseOver) {
            mouseOver = false;
            descToRender = -1;
        }
        switch(type) {
        case 0:
            Panel3k.activePowerups[0] += duration;
            break;
        case 1:
            Panel3k.activePowerups[1] += duration;
            break;
        case 2:
            Panel3k.activePowerups[2] += duration;
            break;
        case 3:
            Panel3k.field.powerupTurn3to6();
            break;
        case 4:
            Panel3k.field.powerupErase3s();
            break;
        case 5:
            Panel3k.field.powerupCombineFreePairs();
            break;
        case 6:
            Panel3k.field.powerupDouble(duration);
            break;
        case 7:
            Panel3k.field.powerupIncreaseBases();
            break;
        }
        // Removes the tile from the live board after its effect, then rescores, since the effect
        // may have changed other tiles.
        Field.field[posX][posY] = null;
        Panel3k.field.updateScore();
    }
    
    public void mouseMoved(MouseEvent e) {
        // The tile image is 128 pixels wide and centred on (x, y), so a radius of 64 covers it,
        // and hover is off while a move animates. Only the tile that set mouseOver clears
        // descToRender, so leaving one tile does not hide another tile's description.
        if(e.getPoint().distance(new Point(x, y)) < 64 && Field.moveTick <= 0) {
            descToRender = type;
            if(!mouseOver) {
                mouseOver = true;
            }
        }else if(mouseOver) {
            mouseOver = false;
            descToRender = -1;
        }
    }
    
    @Override
    public void move(int dir) {
        // Hover is dropped because this tile is replaced by a new object in nextField.
        if(mouseOver) {
            mouseOver = false;
            descToRender = -1;
        }
        startX = posX;
        startY = posY;
        targetX = posX;
        targetY = posY;
        try{
            switch(dir) {
            case 0:
                if(startY > 0 && Field.nextField[startX][startY - 1] == null) {
                    targetY = startY - 1;
                }
                break;
            case 1:
                // Up-right: a column left of centre has a taller neighbour, so the row stays the
                // same. From column 2 on, the row drops by one, which needs startY > 0. For
                // example, (1,0) goes to (2,0), while (3,0) cannot move.
                if(startX < 4 && startY > (startX < 2 ? -1 : 0) && Field.nextField[startX + 1][startY - (startX < 2 ? 0 : 1)] == null) {
                    targetY = startY - (startX < 2 ? 0 : 1);
                    targetX = startX + 1;
                }
                break;
            case 2:
                // Down-right: left of centre, the row rises by one into the taller column. From
                // column 2 on, the row stays the same and must exist in the shorter column, so
                // (2,4) cannot move.
                if(startX < 4 && (startX < 2 || startY < Field.MAX[startX] - 1)) {
                    int yd = startX < 2 ? 1 : 0;
                    if(Field.nextField[startX + 1][startY + yd] == null) {
                        targetY = startY + yd;
                        targetX = startX + 1;
                    }
                }
                break;
            case 3:
                if(startY < Field.MAX[startX] - 1 && Field.nextField[startX][startY + 1] == null) {
                    targetY = startY + 1;
                }
                break;
            case 4:
                // Down-left mirrors dir 2 around the centre column.
                if(startX > 0 && (startX > 2 || startY < Field.MAX[startX] - 1)) {
                    int yd = startX > 2 ? 1 : 0;
                    if(Field.nextField[startX - 1][startY + yd] == null) {
                        targetY = startY + yd;
                        targetX = startX - 1;
                    }
                }
                break;
            case 5:
                // Up-left mirrors dir 1 around the centre column.
                if(startX > 0 && startY > (startX > 2 ? -1 : 0) && Field.nextField[startX - 1][startY - (startX > 2 ? 0 : 1)] == null) {
                    targetY = startY - (startX > 2 ? 0 : 1);
                    targetX = startX - 1;
                }
                break;
            }
            // When no target cell is free, the copy keeps the tile's own cell. hasMoved stays true
            // once set and is carried over to the copy.
            Hexagon h = new HexPowerup(targetX, targetY, type, duration);
            if(startX != targetX || startY != targetY) {
                Panel3k.log("Generation "+generation+" POWERUP hex "+type+" moved. X: "+startX+"=>"+targetX+", Y: "+startY+"=>"+targetY);
                if(hasMerged)    checkIfHighestHex();
                hasMoved = true;
            }
            h.hasMoved = hasMoved;
            h.generation = generation+1;
            Field.nextField[targetX][targetY] = h;
        }catch(Exception e) {
            e.printStackTrace();
            Panel3k.log(LoggingLevel.ERROR, "Exception caused! Generation "+generation+" POWERUP hex "+type+" moved. X: "+startX+"=>"+targetX+", Y: "+startY+"=>"+targetY+", dir: "+dir);
        }

    }
    
    public void setDuration(int i) {
        duration = i;
    }
    
}
