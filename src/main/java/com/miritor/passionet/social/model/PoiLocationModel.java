/*
 * Pairs a location-search PoiItem with a selected flag, so a list of results can mark which entry
 * is picked. Both values come from the constructor and can be replaced later through the setters.
 */
package com.miritor.passionet.social.model;

import com.amap.api.services.core.PoiItem;

public class PoiLocationModel {

    private boolean isSelect;

    private PoiItem poiItem;

    public PoiLocationModel(boolean isSelect, PoiItem poiItem) {
        this.isSelect = isSelect;
        this.poiItem = poiItem;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }
}
