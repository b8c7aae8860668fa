// Stand-in for LitePal (org.litepal): the table mapping and SQL behind LitePal and LitePalSupport.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Tables {
    private static final String DEFAULT_DB = "litepal";
    private static Context appContext;
    private static String dbName = DEFAULT_DB;
    private static final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    /** Tables known to exist per database, with their columns. */
    private static final Map<String, Map<String, Set<String>>> knownTables = new HashMap<>();

    static synchronized void init(Context context) {
        appContext = context;
    }

    static synchronized void use(String name) {
        dbName = name == null ? DEFAULT_DB : name;
    }

    private static synchronized SQLiteDatabase db() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        SQLiteOpenHelper helper = helpers.get(dbName);
        if (helper == null) {
            // The version is fixed at 1 and onCreate and onUpgrade are empty, so tables only
            // appear lazily in ensureTable, whereas LitePal creates and upgrades them from the
            // version and mapping list in litepal.xml.
            helper = new SQLiteOpenHelper(appContext, dbName + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helpers.put(dbName, helper);
        }
        return helper.getWritableDatabase();
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String foreignKey(Class<?> holderClass) {
        return tableName(holderClass) + "_id";
    }

    /** Plain (column) fields of a model class, the "id" field included. */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                if (sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** Model classes a model class holds, each in a List field or a single field. */
    private static Map<Field, Class<? extends LitePalSupport>> associations(Class<?> modelClass) {
        Map<Field, Class<? extends LitePalSupport>> result = new HashMap<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Class<?> target = null;
                if (LitePalSupport.class.isAssignableFrom(f.getType())) {
                    target = f.getType();
                } else if (Collection.class.isAssignableFrom(f.getType())) {
                    Type t = f.getGenericType();
                    if (t instanceof ParameterizedType) {
                        Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                        if (arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg)) {
                            target = (Class<?>) arg;
                        }
                    }
                }
                if (target != null) {
                    f.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    Class<? extends LitePalSupport> model = (Class<? extends LitePalSupport>) target;
                    result.put(f, model);
                }
            }
        }
        return result;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == byte.class || type == Byte.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        // Date and byte[] fields get no column here, though LitePal stores both.
        return null;
    }

    /**
     * Makes sure the model's table exists with all its columns, and the tables of the models it
     * holds with the column linking them to it.
     */
    private static synchronized void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        ensureColumns(db, modelClass, null);
        for (Class<? extends LitePalSupport> held : associations(modelClass).values()) {
            ensureColumns(db, held, foreignKey(modelClass));
        }
    }

    private static void ensureColumns(SQLiteDatabase db, Class<?> modelClass, String extraColumn) {
        Map<String, Set<String>> tables = knownTables.get(dbName);
        if (tables == null) {
            tables = new HashMap<>();
            knownTables.put(dbName, tables);
        }
        String table = tableName(modelClass);
        Set<String> columns = tables.get(table);
        if (columns == null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            columns = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (c.moveToNext()) {
                    columns.add(c.getString(c.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                c.close();
            }
            tables.put(table, columns);
        }
        List<String> wanted = new ArrayList<>();
        Map<String, String> types = new HashMap<>();
        for (Field f : columnFields(modelClass)) {
            wanted.add(f.getName());
            types.put(f.getName(), sqlType(f.getType()));
        }
        if (extraColumn != null) {
            wanted.add(extraColumn);
            types.put(extraColumn, "INTEGER");
        }
        for (String name : wanted) {
            if (!columns.contains(name.toLowerCase())) {
                // Columns are only ever added, never dropped or retyped, unlike LitePal's upgrade,
                // which also removes columns whose fields are gone.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name + " " + types.get(name));
                columns.add(name.toLowerCase());
            }
        }
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T extends LitePalSupport> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = db();
        ensureTable(db, modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, where(conditions), args(conditions), null, null, orderBy, limit);
        try {
            List<Field> fields = columnFields(modelClass);
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                model.assignBaseObjId(id);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0) {
                        f.set(model, read(cursor, index, f.getType()));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object read(Cursor c, int index, Class<?> type) {
        boolean isNull = c.isNull(index);
        if (type == String.class) return isNull ? null : c.getString(index);
        if (type == int.class) return c.getInt(index);
        if (type == Integer.class) return isNull ? null : c.getInt(index);
        if (type == long.class) return c.getLong(index);
        if (type == Long.class) return isNull ? null : c.getLong(index);
        if (type == short.class) return c.getShort(index);
        if (type == Short.class) return isNull ? null : c.getShort(index);
        if (type == byte.class) return (byte) c.getInt(index);
        if (type == Byte.class) return isNull ? null : (byte) c.getInt(index);
        if (type == boolean.class) return c.getInt(index) != 0;
        if (type == Boolean.class) return isNull ? null : c.getInt(index) != 0;
        if (type == float.class) return c.getFloat(index);
        if (type == Float.class) return isNull ? null : c.getFloat(index);
        if (type == double.class) return c.getDouble(index);
        if (type == Double.class) return isNull ? null : c.getDouble(index);
        if (type == char.class) return isNull || c.getString(index).isEmpty() ? '\0' : c.getString(index).charAt(0);
        if (type == Character.class) return isNull || c.getString(index).isEmpty() ? null : c.getString(index).charAt(0);
        return null;
    }

    static int count(Class<? extends LitePalSupport> modelClass, String[] conditions) {
        SQLiteDatabase db = db();
        ensureTable(db, modelClass);
        String w = where(conditions);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableName(modelClass) + (w == null ? "" : " WHERE " + w), args(conditions));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static int update(Class<? extends LitePalSupport> modelClass, ContentValues values, String[] conditions) {
        SQLiteDatabase db = db();
        ensureTable(db, modelClass);
        return db.update(tableName(modelClass), values, where(conditions), args(conditions));
    }

    static int delete(Class<? extends LitePalSupport> modelClass, String[] conditions) {
        SQLiteDatabase db = db();
        ensureTable(db, modelClass);
        List<? extends LitePalSupport> rows = find(modelClass, conditions, null, null);
        int count = 0;
        for (LitePalSupport row : rows) {
            count += deleteModel(row);
        }
        return count;
    }

    public static boolean save(LitePalSupport model) {
        SQLiteDatabase db = db();
        Class<?> modelClass = model.getClass();
        ensureTable(db, modelClass);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : columnFields(modelClass)) {
                if (f.getName().equalsIgnoreCase("id")) {
                    idField = f;
                    continue;
                }
                put(values, f.getName(), f.get(model));
            }
            String table = tableName(modelClass);
            if (model.isSaved()) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(model.getBaseObjId())});
            } else {
                long id = db.insert(table, null, values);
                if (id == -1) {
                    return false;
                }
                model.assignBaseObjId(id);
                if (idField != null) {
                    if (idField.getType() == int.class || idField.getType() == Integer.class) {
                        idField.set(model, (int) id);
                    } else if (idField.getType() == long.class || idField.getType() == Long.class) {
                        idField.set(model, id);
                    }
                }
            }
            // Link the saved models it holds.
            for (Map.Entry<Field, Class<? extends LitePalSupport>> e : associations(modelClass).entrySet()) {
                Object value = e.getKey().get(model);
                List<LitePalSupport> held = new ArrayList<>();
                if (value instanceof LitePalSupport) {
                    held.add((LitePalSupport) value);
                } else if (value instanceof Collection) {
                    for (Object o : (Collection<?>) value) {
                        if (o instanceof LitePalSupport) {
                            held.add((LitePalSupport) o);
                        }
                    }
                }
                for (LitePalSupport h : held) {
                    if (h.isSaved()) {
                        ContentValues link = new ContentValues();
                        link.put(foreignKey(modelClass), model.getBaseObjId());
                        db.update(tableName(h.getClass()), link, "id = ?", new String[]{String.valueOf(h.getBaseObjId())});
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, (Boolean) v ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(name, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(name, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else {
            values.put(name, String.valueOf(v));
        }
    }

    public static int deleteModel(LitePalSupport model) {
        if (!model.isSaved()) {
            return 0;
        }
        SQLiteDatabase db = db();
        Class<?> modelClass = model.getClass();
        ensureTable(db, modelClass);
        String[] id = {String.valueOf(model.getBaseObjId())};
        int count = 0;
        for (Class<? extends LitePalSupport> held : new HashSet<>(associations(modelClass).values())) {
            count += db.delete(tableName(held), foreignKey(modelClass) + " = ?", id);
        }
        count += db.delete(tableName(modelClass), "id = ?", id);
        model.assignBaseObjId(0);
        return count;
    }
}
