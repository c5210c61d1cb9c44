/*
 * Owns the single SQLiteOpenHelper and maps beans to rows and back with Gson. Every access goes
 * through db(), which builds the helper lazily. save flattens each bean's JSON tree into
 * ContentValues; list reads every column as a string into a JsonObject and lets Gson convert it to
 * the bean's field types. Column names must therefore equal field names exactly.
 */
package com.syvolin.story.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syvolin.story.MyApp.MyApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one SQLite database, a table per stored bean. Columns carry the beans' field names,
 * so Gson maps rows to beans and back.
 */
class DB extends SQLiteOpenHelper {

    private static DB mDB;
    private static MyApp mApp;
    private static final Gson GSON = new Gson();

    private DB() {
        super(MyApp.getContext(), "story.db", null, 1);
    }

    private static synchronized SQLiteDatabase db() {
        // A changed Application instance, as Robolectric creates for each test, closes the old
        // helper and builds a new one, so no database stays open on a stale context.
        if (mDB == null || mApp != MyApp.getInstance()) {
            if (mDB != null) {
                mDB.close();
            }
            mApp = MyApp.getInstance();
            mDB = new DB();
        }
        return mDB.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table shares this autoincrement id, so ordering by id gives the order rows were
        // stored.
        String id = " (id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        db.execSQL("CREATE TABLE story" + id + "type TEXT, title TEXT, detail TEXT, img TEXT)");
        db.execSQL("CREATE TABLE ad" + id + "type TEXT, time TEXT)");
        db.execSQL("CREATE TABLE history" + id + "title TEXT, detail TEXT)");
        db.execSQL("CREATE TABLE book" + id + "bookName TEXT, title TEXT, detail TEXT)");
        db.execSQL("CREATE TABLE war" + id + "type TEXT, title TEXT, detail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts each bean; a bean whose id is set replaces the row with that id.
     */
    static void save(String table, List<?> beans) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object bean : beans) {
                ContentValues cv = new ContentValues();
                // Gson leaves out null fields by default, so a null id is omitted and SQLite
                // assigns the next one; every other field must be a JSON primitive, or
                // getAsJsonPrimitive throws.
                for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
                    JsonPrimitive p = e.getValue().getAsJsonPrimitive();
                    if (p.isNumber()) {
                        cv.put(e.getKey(), p.getAsLong());
                    } else {
                        cv.put(e.getKey(), p.getAsString());
                    }
                }
                db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this call endTransaction rolls back, so an exception on any bean discards
            // the whole list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static <T> List<T> list(Class<T> cls, String table, String where, String[] args, String order, String limit) {
        List<T> list = new ArrayList<>();
        Cursor c = db().query(table, null, where, args, null, null, order, limit);
        while (c.moveToNext()) {
            JsonObject row = new JsonObject();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Numbers come out as strings too; Gson's number adapters parse them back into
                // Long fields such as id.
                row.addProperty(c.getColumnName(i), c.getString(i));
            }
            list.add(GSON.fromJson(row, cls));
        }
        c.close();
        return list;
    }

    static <T> T one(Class<T> cls, String table, String where, String[] args, String order) {
        List<T> list = list(cls, table, where, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    static void delete(String table, String where, String[] args) {
        db().delete(table, where, args);
    }
}
