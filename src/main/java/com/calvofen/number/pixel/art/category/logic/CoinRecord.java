/*
 * Plain entity that CoinDao reads and writes: id maps to _id and count to COUNT.
 */
package com.calvofen.number.pixel.art.category.logic;

/**
 * A row of the COIN table. The id is null until an insert assigns one.
 */
public class CoinRecord {
    private Long id;
    private int count;


    public CoinRecord(Long id, int count) {
        this.id = id;
        this.count = count;
    }


    /**
     * Leaves id null and count 0, ready to be filled by CoinDao's readEntity overload that takes
     * an existing object.
     */
    public CoinRecord(){}

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
