/*
 * Gives the app one read-write handle on the hashtag database and does all of its category and tag
 * reads and writes on it. On first construction, initDatabase either opens a file that is already
 * there or copies the file in, opens it and runs upgradeDatabase once. The query methods clear a
 * list the caller passes in and fill it from a cursor. The update and delete methods report
 * whether any row changed. Every method uses the database field, so openDatabase must have run
 * first.
 */
package com.ixvoro.hash.tag.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvoro.hash.tag.model.Category;
import com.ixvoro.hash.tag.model.Tag;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serves a prebuilt SQLite file shipped in assets and copied to the app's databases directory on
 * first run.
 * onCreate and onUpgrade stay empty because the schema comes from that file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created by the first getInstance call; the context from that call is the one the helper
     * keeps for good.
     */
    private static DatabaseHelper instance;
    private final Context context;
    private SQLiteDatabase database;
    /**
     * Opening and copying both use this directory, the app's own databases directory, taken from
     * the context in the constructor.
     */
    private static String dbPath;

    private static String dbName = "tag.db";

    public DatabaseHelper(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
        // Static, so the directory comes from whichever context built the latest helper.
        dbPath = context.getDatabasePath(dbName).getParent() + "/";
        initDatabase();
    }

    /**
     * Builds the helper on the first call and returns that same object on every later call,
     * ignoring the context passed then.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the handle from openDatabase as well as any handle the parent class holds, so both
     * are released.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();

        super.close();

    }

    /**
     * Treats the file as missing whenever a read-only open fails, because the exception is
     * swallowed and db stays null.
     */
    private boolean databaseExists() {
        SQLiteDatabase db = null;
        try {
            String myPath = dbPath + dbName;
            db = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (db != null) {
            db.close();
        }
        return db != null;
    }

    /**
     * Streams the asset into the databases directory in 1024-byte chunks, replacing any file
     * already at that path.
     */
    private void copyDatabase() throws IOException {
        InputStream in = context.getAssets().open(dbName);
        OutputStream out = new FileOutputStream(dbPath + dbName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = in.read(mBuffer)) > 0) {
            out.write(mBuffer, 0, mLength);
        }
        out.flush();
        out.close();
        in.close();
    }

    public void initDatabase() {
        if (databaseExists()) {
            Log.i("info", "db exists. do nothing");
            openDatabase();
        } else {
            Log.i("info", "creating new db");
            // Opening and closing through the parent first creates the databases directory and an
            // empty file there, so the FileOutputStream in copyDatabase has a place to write.
            getReadableDatabase();
            close();
            try {
                copyDatabase();
                openDatabase();
                // Runs only right after a fresh copy, so the favourite column is added exactly
                // once; an existing file skips this and would otherwise fail on a duplicate
                // column.
                upgradeDatabase();
            } catch (IOException e) {
                // A failed copy is logged and the helper closed; openDatabase is not reached, so
                // database is not set by this path.
                close();
                ErrorLogger.logError("DB", e);
            }
        }
    }

    public void openDatabase() {
        database = SQLiteDatabase.openDatabase(dbPath + dbName, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * New tags always start as non-favourites. SQLite insert returns the new row id, or -1 on
     * failure, so a result above 0 means the row was added.
     */
    public boolean insertTag(String category, String title, String detail) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("category", category);
        contentValues.put("tag_name", title);
        contentValues.put("tag_name_detail", detail);
        contentValues.put("is_favourite", 0);

        long result = database.insert("tbl_hashtag_name", null, contentValues);

        return result > 0;
    }

    public boolean updateTag(Tag tag) {
        ContentValues args = new ContentValues();
        args.put("category", tag.getCategory());
        args.put("tag_name", tag.getName());
        args.put("tag_name_detail", tag.getDetail());
        // Stores the opposite of the tag's current flag: 0 becomes 1, and 1 or any other nonzero
        // value becomes 0. The caller passes the tag as it was before the toggle.
        args.put("is_favourite", tag.getFavourite() == 0 ? 1 : 0);
        return database.update("tbl_hashtag_name", args, "_id=" + tag.getId(), null) > 0;
    }

    /**
     * Unlike updateTag, writes the favourite value exactly as given, with no toggle.
     */
    public boolean updateTagWithFavourite(String category, String id, String name, String tags, int fav) {
        ContentValues args = new ContentValues();
        args.put("category", category);
        args.put("tag_name", name);
        args.put("tag_name_detail", tags);
        args.put("is_favourite", fav);
        return database.update("tbl_hashtag_name", args, "_id=" + id, null) > 0;
    }

    public boolean deleteTag(Tag tag) {
        return database.delete("tbl_hashtag_name", "_id=" + tag.getId(), null)>0;
    }

    /**
     * Reads columns by position, with 0 as name and 1 as description, so it depends on the order
     * of columns in the table.
     */
    public void getAllCategories(ArrayList<Category> categories) {
        categories.clear();

        Cursor cursor = database.rawQuery("SELECT * from tbl_hashtag_category", null);
        if (cursor != null && cursor.getCount() > 0) {
            Log.d("ContentValues", "DB Column Count >" + cursor.getColumnCount());
            if (cursor.moveToFirst()) {
                do {
                    Log.d("Query", "DB Category >" + cursor.getString(0) + " "
                            + cursor.getString(1));
                    Category category = new Category();
                    category.setName(cursor.getString(0));
                    category.setDescription(cursor.getString(1));

                    categories.add(category);

                } while (cursor.moveToNext());

            }
        }
        cursor.close();

    }

    /**
     * Column positions 0 to 4 are id, category, name, detail and favourite; favourite is last
     * because upgradeDatabase appends it with ALTER TABLE.
     */
    public void getTagsByCategory(String category, ArrayList<Tag> tags) {
        tags.clear();

        Cursor cursor = database.rawQuery("SELECT * from tbl_hashtag_name WHERE category=?",
                new String[]{String.valueOf(category)});
        if (cursor != null && cursor.getCount() > 0) {
            Log.d("ContentValues", "DB Column Count >" + cursor.getColumnCount());
            if (cursor.moveToFirst()) {
                do {
                    Log.d("Query", "DB Tag >" + cursor.getString(1) + " "
                            + cursor.getString(2) + " " + cursor.getString(3));
                    Tag tag = new Tag();
                    tag.setId(cursor.getString(0));
                    tag.setCategory(cursor.getString(1));
                    tag.setName(cursor.getString(2));
                    tag.setDetail(cursor.getString(3));
                    tag.setFavourite(cursor.getInt(4));
                    tags.add(tag);

                } while (cursor.moveToNext());

            }
        }
        cursor.close();

    }

    public void getFavouriteTags(ArrayList<Tag> tags) {
        tags.clear();

        // The text '1' still matches stored integer 1, because SQLite converts it to the column's
        // INTEGER affinity before comparing.
        Cursor cursor = database.rawQuery("SELECT * from tbl_hashtag_name WHERE is_favourite='1'", null);
        if (cursor != null && cursor.getCount() > 0) {
            Log.d("ContentValues", "DB Column Count >" + cursor.getColumnCount());
            if (cursor.moveToFirst()) {
                do {
                    Log.d("Query", "DB Tag >" + cursor.getString(1) + " "
                            + cursor.getString(2) + " " + cursor.getString(3));
                    Tag tag = new Tag();
                    tag.setId(cursor.getString(0));
                    tag.setCategory(cursor.getString(1));
                    tag.setName(cursor.getString(2));
                    tag.setDetail(cursor.getString(3));
                    tag.setFavourite(cursor.getInt(4));
                    tags.add(tag);

                } while (cursor.moveToNext());

            }
        }
        cursor.close();
    }

    // Adds the favourite column to the copied database and creates the "Custom" category
    public long upgradeDatabase() {

        database.execSQL("ALTER TABLE tbl_hashtag_name ADD COLUMN is_favourite INTEGER DEFAULT 0");
        ContentValues contentValues = new ContentValues();

        contentValues.put("category", "Custom");
        long result = database.insert("tbl_hashtag_category", null, contentValues);
        return result;
    }


}
