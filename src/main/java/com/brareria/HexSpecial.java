/*
 * Base for non-number tiles: it passes -1 as base and exponent, refuses every merge, reports
 * number 0 and skips the highest-tile check.
 */
package com.brareria;

public class HexSpecial extends Hexagon {
    
    public HexSpecial(int x, int y) {
        super(x, y, -1, -1);
    }
    
    public boolean canMerge(Hexagon hex) {
        return false;
    }
    
    public double getNumber() {
        return 0;
    }
    public void checkIfHighestHex() {}
    
}
