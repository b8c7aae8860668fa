// Stand-in for LitePal (org.litepal.crud.LitePalSupport): base of the stored model classes.
package org.litepal.crud;

import org.litepal.Tables;

public class LitePalSupport {
    /** Row id once saved, 0 before. */
    protected transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the model (or updates its row once saved) and links the saved models it holds to it.
     */
    public boolean save() {
        return Tables.save(this);
    }

    /**
     * Deletes the row and the rows of the models linked to it; returns the number of rows deleted.
     */
    public int delete() {
        return Tables.deleteModel(this);
    }

    /** Called by the stand-in's table code. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
