/*
 * Bundles public, mutable canvas fields: a scale that starts at 1, two offsets, an integer list
 * and grid counts.
 */
package com.calvofen.number.pixel.art.category;

import java.util.ArrayList;
import java.util.List;

public class CanvasState {
     public float scale = 1f;
     public float offsetX;
     public float offsetY;
     public List<Integer> regions = new ArrayList<>();
     public int cols;
     public int rows;
     public int colors;
}
