/*
 * Keeps images in a SQLite table named bitmap, one row per image holding a text name and the
 * PNG-encoded bytes. The inner helper creates that table on first open and, on a version change,
 * drops and recreates it, which discards every stored row. insert encodes a Bitmap to PNG in
 * memory before writing. The query methods return open cursors that the caller owns and must
 * close.
 */
package com.aldaDex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import java.io.ByteArrayOutputStream;

/**
 * Stores named background images as PNG blobs in one SQLite table. Call open or openReadable first: they
 * set the static handle that every other method uses, so the last open on any instance wins.
 */
public class BackgroundBitmap
{
  /**
   * Static, so every instance shares one open database, and close on any instance closes it for
   * all of them.
   */
  private static SQLiteDatabase database;
  private static final String database_name = "backgroundpirture";
  private static Database helper;
  private static final int version = 1;
  private static final String table_name = "bitmap";

  public BackgroundBitmap open(Context context)
  {
    helper = new Database(context);
    database = helper.getWritableDatabase();
    return this;
  }

  public BackgroundBitmap openReadable(Context context)
  {
    helper = new Database(context);
    database = helper.getReadableDatabase();
    return this;
  }

  public void close()
  {
    helper.close();
    database.close();
  }

  public boolean insert(String name, Bitmap bmp)
  {
    ContentValues values = new ContentValues();
    values.put("name", name);
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // PNG is lossless, so the quality of 100 has no effect; the whole encoded image is buffered in
    // memory before the insert.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    values.put("bitmap", os.toByteArray());
    // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id counts as
    // success.
    return database.insert("bitmap", null, values) > 0L;
  }

  public Cursor getTable()
  {
    return database.query("bitmap", null, null, null, null, null, null); 
  }

  public void delete(String name)
  {
    // Deletes every row with that name, because name has no unique constraint; String.valueOf
    // turns a null name into the text "null".
    database.delete("bitmap", "name = ?", new String[] { String.valueOf(name) });
  }

  /**
   * Returns only the name and bitmap columns; several rows can match, since names are not unique.
   */
  public Cursor getBitmapByName(String name){
	String[] columns ={"name","bitmap"};
    Cursor cursor = database.query("bitmap", columns
      , "name = ?", new String[] { String.valueOf(name) }, null, null, null);
    return cursor;
  }

  class Database extends SQLiteOpenHelper
  {
    public Database(Context context)
    {
      super(context, database_name, null, version);
    }

    public void onCreate(SQLiteDatabase db)
    {
      String str = "create table bitmap (_id INTEGER PRIMARY KEY, name text, bitmap BLOB);";
      db.execSQL(str);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      // Raising version therefore deletes all stored images rather than migrating them.
      db.execSQL("drop table if exists bitmap");
      onCreate(db);
    }
  }

  /**
   * Column-name constants matching the table created in onCreate; _id comes from BaseColumns.
   */
  static final class TableRow
  implements BaseColumns
{
  static final String bitmap = "bitmap";
  static final String name = "name";
}
}
