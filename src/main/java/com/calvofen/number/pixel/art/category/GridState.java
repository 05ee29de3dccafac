/*
 * Serializable, mutable holder of an int grid, its size and colours.
 */
package com.calvofen.number.pixel.art.category;

import java.io.Serializable;

public class GridState implements Serializable {
    public int[][] grid;
    public int size;
    public int[] colorsArray;
}
