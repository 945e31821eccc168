/*
 * Holds one DatabaseHelper row as getWordsByType reads it, keeping the save time in milliseconds
 * so that getMonth can derive the calendar month from it.
 */
package app.model;

import java.util.Calendar;

/**
 * One saved row of DatabaseHelper: a favourite (type 0) or a word opened (type 2).
 */
public class FavoriteWord {
    private String id, word;
    private int type, langType;
    private long date;

    public FavoriteWord(String id, String word, int type, int langType, long date) {
        this.id = id;
        this.word = word;
        this.type = type;
        this.langType = langType;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public int getLangType() {
        return langType;
    }

    /**
     * The month the row was saved in, 1 for January to 12 for December.
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Calendar.MONTH counts from 0 in the device's default time zone, so a row saved in March
        // reads 2 and is returned as 3.
        return calendar.get(Calendar.MONTH) + 1;
    }
}
