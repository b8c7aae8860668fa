// Stand-in for LitePal (org.litepal): the description of one database file, by name.
package org.litepal;

public class LitePalDB {
    private final String dbName;

    public LitePalDB(String dbName) {
        this.dbName = dbName;
    }

    /**
     * A database with the default settings, stored in the file "dbName.db".
     */
    public static LitePalDB fromDefault(String dbName) {
        return new LitePalDB(dbName);
    }

    public String getDbName() {
        return dbName;
    }
}
