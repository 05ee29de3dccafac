package com.calvofen.number.pixel.art.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PixelGrid implements Serializable, Cloneable {
    public int[][] cells;
    public List<int[]> rows;

    /**
     * Returns a copy in which every int[] in rows and cells is cloned. Editing a copied row leaves
     * this grid's rows unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PixelGrid g = null;
        try{
            g = (PixelGrid)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }

        List<int[]> rowsData = new ArrayList<>();
        for (int[] row : rows) {
            rowsData.add(row.clone());
        }
        g.rows = rowsData;
        g.cells = cells.clone();
        for (int i = 0; i < cells.length; i++) {
            g.cells[i] = cells[i].clone();
        }
        return g;
    }
}
