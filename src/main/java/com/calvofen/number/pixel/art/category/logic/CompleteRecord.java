/*
 * Plain entity holding a boxed id, which may be null, and a picName; DaoSession registers this
 * class with CompleteRewardDao, which reads and writes it.
 */
package com.calvofen.number.pixel.art.category.logic;

public class CompleteRecord {
    private Long id;
    private String picName;

    public CompleteRecord(Long id, String picName) {
        this.id = id;
        this.picName = picName;
    }

    public CompleteRecord() {

    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
