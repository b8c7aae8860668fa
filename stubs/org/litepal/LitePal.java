// Stand-in for LitePal (org.litepal): a small ORM over android.database.sqlite. Each model class
// has a table named after its simple class name in lower case, a column per plain field and an
// "id" primary key; a model holding others (a List of them or a single one) links them through a
// "<holder table>_id" column in their tables.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import org.litepal.crud.LitePalSupport;

import java.util.Collection;

public class LitePal {

    public static void initialize(Context context) {
        Tables.init(context.getApplicationContext());
    }

    /**
     * Switches every later call to the given database.
     */
    public static void use(LitePalDB db) {
        Tables.use(db.getDbName());
    }

    /**
     * Back to the default database.
     */
    public static void useDefault() {
        Tables.use(null);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery().limit(value);
    }

    public static <T extends LitePalSupport> java.util.List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int count(Class<? extends LitePalSupport> modelClass) {
        return Tables.count(modelClass, null);
    }

    /**
     * Saves one by one with no transaction, so earlier saves stay if a later one throws; LitePal
     * saves the whole collection in one transaction.
     */
    public static <T extends LitePalSupport> void saveAll(Collection<T> models) {
        for (T model : models) {
            model.save();
        }
    }

    public static int updateAll(Class<? extends LitePalSupport> modelClass, ContentValues values, String... conditions) {
        return Tables.update(modelClass, values, conditions);
    }

    public static int deleteAll(Class<? extends LitePalSupport> modelClass, String... conditions) {
        return Tables.delete(modelClass, conditions);
    }
}
