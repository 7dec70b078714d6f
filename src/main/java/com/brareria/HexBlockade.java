/*
 * An immovable obstacle that draws its image centred on its cell's screen position and, on each
 * move step, puts a new blockade in the same cell of Field.nextField.
 */
package com.brareria;

import java.awt.Graphics;

public class HexBlockade extends HexSpecial {
    
    public HexBlockade(int x, int y) {
        super(x, y);
    }
    
    public void render(Graphics g) {
        this.x = 372+98*posX;
        this.y = (int)(96+112f*(posY+Field.OFFSET[posX]));
        g.drawImage(Resources.blockade, x-64, y-64, null);
    }
    
    public void move(int dir) {
        Field.nextField[posX][posY] = new HexBlockade(posX, posY);
    }
    
}
