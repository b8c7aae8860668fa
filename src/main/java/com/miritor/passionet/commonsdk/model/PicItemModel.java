/*
 * Pairs a drawable resource id with a title, and adds getters, setters and a debug toString. The
 * fields are public, so callers may bypass the accessors.
 */
package com.miritor.passionet.commonsdk.model;

public class PicItemModel {

   public int  drawableRes;
   public String  titleName;

    public PicItemModel(int drawableRes, String titleName) {
        this.drawableRes = drawableRes;
        this.titleName = titleName;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public String toString() {
        // Produces text such as PicItemModel{drawableRes=5, titleName='Home'}; a null title prints
        // as 'null' inside the quotes.
        return "PicItemModel{" +
                "drawableRes=" + drawableRes +
                ", titleName='" + titleName + '\'' +
                '}';
    }
}
