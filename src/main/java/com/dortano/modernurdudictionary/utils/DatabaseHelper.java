/*
 * Stores favourites and opened words in one table of its own database, with the type column
 * telling them apart and lang_type giving the language. insertWord stamps each row with the
 * current time, addFavorite looks for a match before inserting, and getWordsByType reads rows back
 * newest first as FavoriteWord objects. Callers open a helper and close it for each use, as
 * FavoriteAdapter does.
 */
package com.dortano.modernurdudictionary.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.FavoriteWord;

import java.util.ArrayList;

/**
 * The user's own words: one row per word saved, type 0 a favourite and type 2 a word opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "user_words.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; _id grows with every insert, which
        // lets it settle the order of rows saved in the same millisecond.
        db.execSQL("create table words (_id integer primary key autoincrement, word_id text, word text, "
                + "type integer, lang_type integer, date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertWord(String id, String word, int type, int langType) {
        ContentValues values = new ContentValues();
        values.put("word_id", id);
        values.put("word", word);
        values.put("type", type);
        values.put("lang_type", langType);
        // The save time drives both the newest-first order and FavoriteWord.getMonth.
        values.put("date", System.currentTimeMillis());
        getWritableDatabase().insert("words", null, values);
    }

    /**
     * A word already among the favourites in the same language is not saved twice.
     */
    public void addFavorite(String id, String word, int type, int langType) {
        // Matches on the word text, not word_id, so the same word saved under another id still
        // counts as saved, while the same word in another lang_type does not.
        Cursor cursor = getReadableDatabase().rawQuery("select _id from words where type=? and word=? and lang_type=?",
                new String[]{String.valueOf(type), word, String.valueOf(langType)});
        // Any count above zero means a match; the cursor is closed before the insert.
        boolean saved = cursor.getCount() > 0;
        cursor.close();
        if (!saved) {
            insertWord(id, word, type, langType);
        }
    }

    public void removeFavorite(FavoriteWord word) {
        // Deletes every favourite row with this word and lang_type, whatever its id or date;
        // history rows of type 2 stay.
        getWritableDatabase().delete("words", "type=0 and word=? and lang_type=?",
                new String[]{word.getWord(), String.valueOf(word.getLangType())});
    }

    public ArrayList<FavoriteWord> getFavoriteWords(int type) {
        return getWordsByType(type);
    }

    /**
     * The rows of one type, newest first.
     */
    public ArrayList<FavoriteWord> getWordsByType(int type) {
        ArrayList<FavoriteWord> words = new ArrayList<>();
        // The _id tie-break puts the later insert first when two rows share a timestamp, as can
        // happen when two words are saved in quick succession.
        Cursor cursor = getReadableDatabase().rawQuery("select word_id, word, type, lang_type, date from words "
                + "where type=? order by date desc, _id desc", new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            // Columns are read by position, so these indexes must follow the order of the select
            // list.
            words.add(new FavoriteWord(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                    cursor.getLong(4)));
        }
        cursor.close();
        return words;
    }
}
