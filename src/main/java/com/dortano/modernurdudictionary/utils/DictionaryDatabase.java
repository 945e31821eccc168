/*
 * Looks up dictionary entries in a bundled SQLite database whose content columns hold
 * AES-encrypted blobs, and turns the rows into Word, RelatedWord and WordItem objects. The search
 * methods first collect matching serials from the ur_roman_virt or eng_virt full-text tables. They
 * then read one joined row and pass each blob through decrypt. The explanation and word-type blobs
 * decrypt to keys, which are looked up again through getExplanation and getWordTypeName. Each
 * helper gets the database through getReadableDatabase and closes it on its normal path, so one
 * search can open and close it several times. Most failures are caught and printed, and the method
 * returns empty strings, an empty list or null instead of throwing.
 */
package com.dortano.modernurdudictionary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import common.base.app.database.DatabaseOpenHelper;
import app.model.RelatedWord;
import app.model.Word;
import app.model.WordItem;

import java.security.Key;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * Opens ur_db.db through DatabaseOpenHelper with version 1. Every query in this class is a select,
 * so nothing here writes to the database.
 */
public class DictionaryDatabase extends DatabaseOpenHelper {
    /**
     * Default shared preferences. Nothing here reads them after the constructor takes
     * pref_agg_search from them.
     */
    SharedPreferences prefs;
    /**
     * Read once at construction, so a later change to pref_agg_search takes effect only in a new
     * instance. When true, searchRoman and searchUrdu use full-text MATCH; when false they use
     * LIKE.
     */
    boolean aggregateSearch;


    public DictionaryDatabase(Activity activity, Context context) {
        super(activity, context, "ur_db.db", null, 1);
        // Runs before the preferences are read, so whatever prepareDatabase sets up is in place
        // before any field of this class is set.
        prepareDatabase();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        aggregateSearch = prefs.getBoolean("pref_agg_search", false);
    }


    /**
     * Builds the AES key from the bytes of ApplicationClass.databaseKey on every call.
     * Cipher.getInstance("AES") takes the provider's default mode and padding. Any failure returns
     * "", whether it is a key of the wrong length, bad padding or null input. Callers therefore
     * cannot tell a failed decryption from an empty plaintext.
     */
    public String decrypt(byte b[]) {

        String dec = "";
        try {
            // Create key and cipher
            Key aesKey = new SecretKeySpec((ApplicationClass.databaseKey).getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // decrypt the text
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] decrypted = cipher.doFinal(b);
            // The plaintext bytes are read as UTF-8, so multi-byte script text comes back intact.
            dec = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            // Only printed; dec keeps its initial "" and that is what the caller receives.
            e.printStackTrace();

        }

        return dec;
    }


    /**
     * Reads the more column of more_detail for id and decrypts it. For example, ["a","b"] builds
     * "a, b, " and is trimmed to "a, b". If the plaintext is not valid JSON, the JSONArray
     * constructor throws before more is reset, so the raw decrypted text is returned. A missing
     * row makes getBlob throw inside the inner try, and the method returns "".
     */
    public String getMoreDetail(int id) {

        String more = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String searchQuery = "select more from more_detail where id=" + id + " ";

            Cursor cursor = db.rawQuery(searchQuery, null);
            // The result of moveToFirst is not checked. With no row, the getBlob call below throws
            // and is caught by the inner catch.
            cursor.moveToFirst();

            try {
                more = decrypt(cursor.getBlob(0));
                if (!TextUtils.isEmpty(more)) {
                    // the stored value is a JSON array of strings, joined here with commas
                    JSONArray jsonArray = new JSONArray(more);
                    more = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        more += jsonArray.getString(i);
                        more += ", ";
                    }

                    // The second-to-last character is the comma of the trailing ", ", so cutting
                    // two characters removes the separator. For an empty array, more is "" and
                    // charAt(-2) throws. The inner catch handles this and the method returns "".
                    if (more.charAt(more.length() - 2) == ',') {
                        more = more.substring(0, more.length() - 2);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // These closes run after the inner try, so the cursor and database are closed even
            // when decrypting or parsing fails.
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return more;
    }


    /**
     * Looks up romanized text. Zero matches return the default Word built above. Exactly one
     * matching row yields a full entry. More rows yield a summary of English words and Urdu
     * spellings. In the no-match case the Word has kind "2" and a history flag of true regardless
     * of inHistory.
     */
    public Word searchRoman(String r, boolean inHistory) {
        Word word = new Word("", "", "", "", "", "", "", "", "2", "", "", "", true);
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select DISTINCT serial,ur_word from ur_roman_virt where roman match ";

        // Only the operator differs between the branches. With LIKE and no wildcard in r, the
        // whole roman value must equal r, with SQLite's ASCII case folding. MATCH applies
        // full-text token matching instead.
        if (aggregateSearch) {
            query = "select DISTINCT serial,ur_word from ur_roman_virt where roman match ";
        } else {
            query = "select DISTINCT serial,ur_word from ur_roman_virt where roman like ";
        }


        // the search text is bound as an argument
        query = query + "? ";

        // String.valueOf turns a null r into the text "null", which is then searched for
        // literally.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(r)});
        cursor.moveToFirst();

        ArrayList<String> sList = new ArrayList<>();
        ArrayList<String> ur_word_list = new ArrayList<>();
        // The set removes repeated Urdu spellings for the multi-match summary. HashSet gives no
        // fixed order, so the joined text can list them in any order.
        Set<String> ur_word_set = new HashSet<>();

        while (cursor.isAfterLast() == false) {
            sList.add(cursor.getString(0));
            ur_word_list.add(cursor.getString(1));
            ur_word_set.add(cursor.getString(1));

            cursor.moveToNext();
        }
        cursor.close();


        // No rows skips both branches, and the default Word is returned unchanged.
        if (sList.size() > 0) {

            // DISTINCT applies to (serial, ur_word) pairs. A single serial with two matching
            // spellings gives two rows, such as ["7","7"], and takes the multi-match branch.
            if (sList.size() == 1) {

                // The column order here fixes the getBlob indexes below: 3 more, 4 ant, 5
                // definition, 6 example, 7 syn, 8 explanation, 9 word type. The serial comes from
                // the database, not from user input.
                query = "select eng_virt.serial, eng_virt.word, ur_roman_virt.ur_word, urdu.more, urdu.ant, urdu.definition, urdu.example, urdu.syn, urdu.explanation, urdu.word_type from eng_virt, urdu,ur_roman_virt where eng_virt.serial=urdu.id and ur_roman_virt.serial=urdu.id and eng_virt.serial=" + sList.get(0);

                // moveToFirst is not checked. If the join finds no row, each getter below throws
                // and its field stays "".
                Cursor c = db.rawQuery(query, null);
                c.moveToFirst();

                String serial = "";
                try {
                    // getInt followed by concatenation turns the serial into text, for example 42
                    // becomes "42".
                    serial = serial + c.getInt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String englishWord = "";
                try {
                    englishWord = c.getString(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String ur_word = "";
                try {
                    ur_word = c.getString(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String more = "";
                try {
                    // A null or zero-length blob is skipped, so an empty column leaves "" without
                    // calling decrypt.
                    byte[] ar = c.getBlob(3);
                    if (ar != null && ar.length > 0) {
                        more = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String ant = "";
                try {
                    byte[] ar = c.getBlob(4);
                    if (ar != null && ar.length > 0) {
                        ant = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String definition = "";
                try {
                    byte[] ar = c.getBlob(5);
                    if (ar != null && ar.length > 0) {
                        definition = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String example = "";
                try {
                    byte[] ar = c.getBlob(6);
                    if (ar != null && ar.length > 0) {
                        example = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String syn = "";
                try {
                    byte[] ar = c.getBlob(7);
                    if (ar != null && ar.length > 0) {
                        syn = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String explanation = "";
                try {
                    byte[] ar = c.getBlob(8);
                    if (ar != null && ar.length > 0) {
                        // The explanation blob decrypts to a key for urd_more, and getExplanation
                        // decrypts that row's explain column in turn. Both steps share one try, so
                        // an error in either leaves explanation "".
                        explanation = getExplanation(decrypt(c.getBlob(8)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String wordTypeName = "";

                try {

                    byte[] ar = c.getBlob(9);
                    if (ar != null && ar.length > 0) {
                        // The word-type blob decrypts to a key for the word_types table, and
                        // getWordTypeName resolves it to a display name.
                        wordTypeName = getWordTypeName(decrypt(c.getBlob(9)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // r goes in the fourth argument and "2" in the ninth. The other searches fill
                // those same slots with "" or their text and their own kind codes "1", "0" or "".
                word = new Word(serial, englishWord, ur_word, r, more, ant, definition, example, "2", syn, explanation, wordTypeName, inHistory);

                c.close();


            } else {

                String searchIds = "";

                // Joins the serials with a trailing comma, which the substring below removes. For
                // example ["4","9","9"] becomes "4,9,9", and repeated serials are harmless inside
                // IN.
                for (int i = 0; i < sList.size(); i++) {
                    searchIds = searchIds + sList.get(i) + ",";
                }

                // The serials come from the first query's results, not from the caller.
                query = "select word from eng_virt where serial in (" + searchIds.substring(0, searchIds.length() - 1) + ")";

                Cursor c = db.rawQuery(query, null);
                c.moveToFirst();

                String searchResults = "";
                String ur_word = "";

                while (c.isAfterLast() == false) {
                    // Each English word is followed by ", " and the final separator is kept. The
                    // whole string is lowercased when the Word is built.
                    searchResults += c.getString(0) + ", ";

                    c.moveToNext();
                }

                // Joins the distinct spellings with "، " and keeps a trailing separator, as the
                // English list does.
                for (String s : ur_word_set) {

                    ur_word += s + "، ";
                }


                c.close();


                // The English words go in the seventh argument, which the single-match call fills
                // with the decrypted definition. Serial and English word are left empty.
                word = new Word("", "", ur_word, r, "", "", searchResults.toLowerCase(), "", "2", "", "", "", inHistory);

            }
        }

        try {
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return word;
    }

    /**
     * Mirrors searchRoman but matches the ur_word column and marks results with kind "1". Here
     * DISTINCT covers only serial, so sList holds distinct serials. One serial reached through
     * several spellings therefore still takes the single-entry branch.
     */
    public Word searchUrdu(String u, boolean inHistory) {
        Word word = new Word("", "", "", "", "", "", "", "", "1", "", "", "", true);
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select DISTINCT serial from ur_roman_virt where ur_word match ";

        if (aggregateSearch) {
            query = "select DISTINCT serial from ur_roman_virt where ur_word match ";
        } else {
            query = "select DISTINCT serial from ur_roman_virt where ur_word like ";
        }


        // the search text is bound as an argument
        query = query + "? ";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(u)});
        cursor.moveToFirst();

        ArrayList<String> sList = new ArrayList<>();

        while (cursor.isAfterLast() == false) {
            sList.add(cursor.getString(0));

            cursor.moveToNext();
        }
        cursor.close();


        if (sList.size() > 0) {

            if (sList.size() == 1) {

                // Without an Urdu-word column, every content index is one lower than in
                // searchRoman: 2 more, 3 ant, 4 definition, 5 example, 6 syn, 7 explanation and 8
                // word type.
                query = "select eng_virt.serial, eng_virt.word, urdu.more, urdu.ant, urdu.definition, urdu.example, urdu.syn, urdu.explanation, urdu.word_type from eng_virt, urdu where eng_virt.serial=urdu.id and eng_virt.serial=" + sList.get(0);

                Cursor c = db.rawQuery(query, null);
                c.moveToFirst();

                String serial = "";
                try {
                    serial = serial + c.getInt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String englishWord = "";
                try {
                    englishWord = c.getString(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String more = "";
                try {
                    byte[] ar = c.getBlob(2);
                    if (ar != null && ar.length > 0) {
                        more = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String ant = "";
                try {
                    byte[] ar = c.getBlob(3);
                    if (ar != null && ar.length > 0) {
                        ant = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String definition = "";
                try {
                    byte[] ar = c.getBlob(4);
                    if (ar != null && ar.length > 0) {
                        definition = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String example = "";
                try {
                    byte[] ar = c.getBlob(5);
                    if (ar != null && ar.length > 0) {
                        example = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String syn = "";
                try {
                    byte[] ar = c.getBlob(6);
                    if (ar != null && ar.length > 0) {
                        syn = decrypt(ar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String explanation = "";
                try {
                    byte[] ar = c.getBlob(7);
                    if (ar != null && ar.length > 0) {
                        // Decrypting gives the key for urd_more, which getExplanation looks up and
                        // decrypts again.
                        explanation = getExplanation(decrypt(c.getBlob(7)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String wordTypeName = "";

                try {

                    byte[] ar = c.getBlob(8);
                    if (ar != null && ar.length > 0) {
                        wordTypeName = getWordTypeName(decrypt(c.getBlob(8)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The searched text u fills the third argument, and the fourth argument is left
                // empty.
                word = new Word(serial, englishWord, u, "", more, ant, definition, example, "1", syn, explanation, wordTypeName, inHistory);

                c.close();


            } else {

                String searchIds = "";

                for (int i = 0; i < sList.size(); i++) {
                    searchIds = searchIds + sList.get(i) + ",";
                }

                // Uses select * and reads column 1 as the English word. This relies on eng_virt
                // storing the serial first and the word second, as the suggestion methods also
                // assume.
                query = "select * from eng_virt where serial in (" + searchIds.substring(0, searchIds.length() - 1) + ")";

                Cursor c = db.rawQuery(query, null);
                c.moveToFirst();


                String searchResults = "";


                while (c.isAfterLast() == false) {
                    // Each word gets a trailing ", " and the last one is kept, as in searchRoman.
                    searchResults += c.getString(1) + ", ";

                    c.moveToNext();
                }


                c.close();


                word = new Word("", "", u, "", "", "", searchResults.toLowerCase(), "", "1", "", "", "", inHistory);

            }
        }

        try {
            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return word;
    }

    /**
     * Reads the urdu row for id with select * and relies on its column positions: 1 Urdu text, 2
     * more, 3 ant, 4 definition, 5 example, 6 syn, 7 explanation and 8 word type. A missing row
     * makes every getter throw, so the Word still carries id and word but has empty content
     * fields.
     */
    public Word getDefinition(String id, String word, boolean inHistory) {
        Word w = null;

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "select * from urdu where id = '" + id + "' ";

        Cursor cursor = db.rawQuery(query, null);
        // The result of moveToFirst is not checked. Each field below has its own try, so one
        // failed column does not stop the others.
        cursor.moveToFirst();


        String ur_word = "";
        try {

            byte[] ar = cursor.getBlob(1);
            if (ar != null && ar.length > 0) {
                // Column 1 decrypts to the entry's main Urdu text. The ur_word values stored in
                // ur_roman_virt for the same serial are then appended to it.
                ur_word = decrypt(cursor.getBlob(1));
            }
            String urduWords = getUrduWords(id);

            if (urduWords != null && !TextUtils.isEmpty(urduWords)) {

                if (TextUtils.isEmpty(ur_word)) {
                    // Used when decryption gave "", so the appended list stands alone with no
                    // leading separator.
                    ur_word = ur_word + urduWords;

                } else {
                    // For main text "A" and getUrduWords result "X ،Y", this gives "A، X ،Y".
                    ur_word = ur_word + "،" + " " + urduWords;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one inside getUrduWords, discards partial text, so ur_word is
            // all or nothing.
            ur_word = "";
        }

        String more = "";
        try {

            byte[] ar = cursor.getBlob(2);
            if (ar != null && ar.length > 0) {
                more = decrypt(cursor.getBlob(2));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String ant = "";
        try {

            byte[] ar = cursor.getBlob(3);
            if (ar != null && ar.length > 0) {
                ant = decrypt(cursor.getBlob(3));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String definition = "";
        try {

            byte[] ar = cursor.getBlob(4);
            if (ar != null && ar.length > 0) {
                definition = decrypt(cursor.getBlob(4));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String example = "";
        try {

            byte[] ar = cursor.getBlob(5);
            if (ar != null && ar.length > 0) {
                example = decrypt(cursor.getBlob(5));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String syn = "";
        try {

            byte[] ar = cursor.getBlob(6);
            if (ar != null && ar.length > 0) {
                syn = decrypt(cursor.getBlob(6));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        String explanation = "";

        try {
            byte[] ar = cursor.getBlob(7);

            if (ar != null && ar.length > 0) {
                // The blob holds a key for urd_more, not the explanation text itself.
                // getExplanation performs the second lookup.
                explanation = getExplanation(decrypt(cursor.getBlob(7)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String wordTypeName = "";

        try {

            byte[] ar = cursor.getBlob(8);
            if (ar != null && ar.length > 0) {
                wordTypeName = getWordTypeName(decrypt(cursor.getBlob(8)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The ninth argument is kind "0", and the romanized slot is left empty.
        w = new Word(id, word, ur_word, "", more, ant, definition, example, "0", syn, explanation, wordTypeName, inHistory);

        cursor.close();
        db.close();

        return w;
    }

    /**
     * Each inner array is [part-of-speech serial, id, id, ...]. For example, [[3,10,11]] yields
     * two RelatedWords, both typed by serial 3, each carrying id. A parse error stops the loop and
     * returns the items collected so far.
     */
    public ArrayList<RelatedWord> parseRelatedWords(String id, String rwords) {

        ArrayList<RelatedWord> relatedWords = new ArrayList<>();

        // A null or empty string returns an empty list without running any query.
        if (rwords != null && !TextUtils.isEmpty(rwords)) {

            try {

                // each entry: [part of speech serial, related id, related id, ...]
                JSONArray groups = new JSONArray(rwords);


                for (int i = 0; i < groups.length(); i++) {

                    JSONArray group = groups.getJSONArray(i);
                    // Each group triggers one part-of-speech lookup, and each id in it adds two
                    // more. For [[3,10,11]] that makes five separate database sessions.
                    String wordType = getPartOfSpeech(group.getInt(0));

                    for (int j = 1; j < group.length(); j++) {
                        int relatedId = group.getInt(j);

                        // getUrduMoreDetail gives the decrypted urd text, and getMoreDetail gives
                        // the comma-joined list from the more column of the same more_detail row.
                        String word = getUrduMoreDetail(relatedId);

                        String meaning = getMoreDetail(relatedId);


                        RelatedWord relatedWord = new RelatedWord(id, word, meaning, wordType);

                        relatedWords.add(relatedWord);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        return relatedWords;
    }

    /**
     * Reads the ps column of the type table for serial. Unlike the content columns, this value is
     * used as stored, without decrypt. A missing row makes getString throw, and "" is returned.
     */
    public String getPartOfSpeech(int serial) {

        String r = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String query = "select ps from type where serial=" + serial + " ";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();


            r = cursor.getString(0);

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }


    public String getUrduWords(String id) {
        // joins all Urdu words stored for the given serial

        String words = "";

        // The check returns "" before the database is opened.
        if (id == null || TextUtils.isEmpty(id)) {
            return words;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // id is placed unquoted into the SQL, so it must be numeric text for the comparison to
        // work.
        String selectQuery = "select ur_word from ur_roman_virt where serial=" + id;

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int count = 0;


        while (cursor.isAfterLast() == false) {
            // count keeps a separator off the front, and each later word adds " ،" before itself.
            // For example, rows X, Y, Z give "X ،Y ،Z". The values are used as stored, without
            // decrypt.
            words = (count == 0 ? "" : (words + " ،")) + cursor.getString(0);
            count = count + 1;

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return words;
    }

    /**
     * Reads and decrypts the urd column of the more_detail row for id and returns that text as it
     * is. Unlike getMoreDetail, it does no JSON processing. A missing row or a failed decryption
     * returns "".
     */
    public String getUrduMoreDetail(int id) {

        String details = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String searchQuery = "select urd from more_detail " + "where id=" + id + " ";

            Cursor cursor = db.rawQuery(searchQuery, null);
            cursor.moveToFirst();

            try {
                details = decrypt(cursor.getBlob(0));
            } catch (Exception e) {
                e.printStackTrace();
            }


            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return details;
    }


    /**
     * id is the decrypted text of an explanation blob and is placed unquoted into the SQL. Only
     * the first selected column, explain, is read and decrypted. A missing row returns "".
     */
    public String getExplanation(String id) {

        String details = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String searchQuery = "select explain,pron_id from urd_more " + "where id=" + id + " ";

            Cursor cursor = db.rawQuery(searchQuery, null);
            cursor.moveToFirst();

            try {
                details = decrypt(cursor.getBlob(0));
            } catch (Exception e) {
                e.printStackTrace();
            }


            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return details;
    }

    /**
     * Finds the eng_virt serial whose word matches w by LIKE, then reads that urdu row by the same
     * column positions as getDefinition. If several words match, the scalar subquery uses the
     * first row SQLite returns. No match returns null rather than an empty Word.
     */
    public Word searchByEnglishWord(String w, boolean inHistory) {
        Word word = null;

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            String search_query = "select * from urdu where id = " + "(select serial from eng_virt where word like ?) ";

            Cursor cursor = db.rawQuery(search_query, new String[]{String.valueOf(w)});

            // Checking getCount first is what makes an unmatched word return null instead of a
            // Word with empty fields.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                // Column 0 of urdu is the id, read as text so it can be passed to getUrduWords and
                // stored in the Word.
                String id = cursor.getString(0);


                String ur_word = "";
                try {
                    byte[] ar = cursor.getBlob(1);
                    if (ar != null && ar.length > 0) {
                        ur_word = decrypt(cursor.getBlob(1));
                    }
                    String urduWords = getUrduWords(id);
                    if (urduWords != null && !TextUtils.isEmpty(urduWords)) {
                        if (TextUtils.isEmpty(ur_word)) {
                            ur_word += urduWords;

                        } else {
                            // The separator order differs from getDefinition. Main text "A" with
                            // list "X ،Y" gives "A ،X ،Y".
                            ur_word += " " + "،" + urduWords;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ur_word = "";
                }

                String more = "";
                try {
                    byte[] ar = cursor.getBlob(2);
                    if (ar != null && ar.length > 0) {
                        more = decrypt(cursor.getBlob(2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String ant = "";

                try {
                    byte[] ar = cursor.getBlob(3);
                    if (ar != null && ar.length > 0) {
                        ant = decrypt(cursor.getBlob(3));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String definition = "";

                try {
                    byte[] ar = cursor.getBlob(4);
                    if (ar != null && ar.length > 0) {
                        definition = decrypt(cursor.getBlob(4));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String example = "";
                try {
                    byte[] ar = cursor.getBlob(5);
                    if (ar != null && ar.length > 0) {
                        example = decrypt(cursor.getBlob(5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String syn = "";
                try {
                    byte[] ar = cursor.getBlob(6);
                    if (ar != null && ar.length > 0) {
                        syn = decrypt(cursor.getBlob(6));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String explanation = "";
                try {
                    byte[] ar = cursor.getBlob(7);
                    if (ar != null && ar.length > 0) {
                        explanation = getExplanation(decrypt(cursor.getBlob(7)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String wordTypeName = "";
                try {

                    byte[] ar = cursor.getBlob(8);
                    if (ar != null && ar.length > 0) {
                        wordTypeName = getWordTypeName(decrypt(cursor.getBlob(8)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The Word keeps w as the caller typed it, not the stored spelling, and its kind
                // argument is "".
                word = new Word(id, w, ur_word, "", more, ant, definition, example, "", syn, explanation, wordTypeName, inHistory);

            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return word;
    }

    /**
     * Returns WordItems of kind 0, each holding the serial as text and the lowercased English
     * word. A null w throws at w.length(); the catch then returns the empty list. A query error
     * likewise returns whatever was collected before it.
     */
    public ArrayList<WordItem> suggestEnglish(String w) {
        ArrayList<WordItem> result = new ArrayList<>();

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            String search_query;

            Cursor cursor;
            // Both use the full-text prefix form "*". A single character is capped at 500 rows;
            // longer input is sorted shortest first and uncapped.
            if (w.length() == 1) {
                search_query = "select * from eng_virt where word match ? limit 500";

                cursor = db.rawQuery(search_query, new String[]{w + "*"});
                cursor.moveToFirst();


                while (cursor.isAfterLast() == false) {
                    WordItem wordItem = new WordItem(0, "", cursor.getInt(0) + "", cursor.getString(1).toLowerCase(), "");
                    result.add(wordItem);

                    cursor.moveToNext();
                }
            } else {
                search_query = "select * from eng_virt where word match ? order by length(word) asc";

                cursor = db.rawQuery(search_query, new String[]{w + "*"});
                cursor.moveToFirst();


                while (cursor.isAfterLast() == false) {
                    WordItem wordItem = new WordItem(0, "", cursor.getInt(0) + "", cursor.getString(1).toLowerCase(), "");
                    result.add(wordItem);

                    cursor.moveToNext();
                }
            }


            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * type 0 searches English words, 1 searches ur_word, and 2 searches the roman column. Any
     * other type returns an empty list. Every branch adds "*" for a prefix match and caps the
     * results at 100. The first WordItem argument always equals type.
     */
    public ArrayList<WordItem> suggestWords(String w, int type) {
        ArrayList<WordItem> result = new ArrayList<>();

        try {

            SQLiteDatabase db;
            Cursor cursor;
            String search_query;

            if (type == 0) {
                db = this.getReadableDatabase();

                if (w.length() == 1) {

                    // Single-character English input is not sorted by length, unlike the
                    // longer-input query below.
                    search_query = "select * from eng_virt where word match ? LIMIT 100";
                    cursor = db.rawQuery(search_query, new String[]{w + "*"});
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        WordItem wordItem = new WordItem(0, "", cursor.getInt(0) + "", cursor.getString(1).toLowerCase(), "");
                        result.add(wordItem);

                        cursor.moveToNext();
                    }

                    cursor.close();

                } else {
                    search_query = "select * from eng_virt where word match ? order by length(word) asc LIMIT 100";
                    cursor = db.rawQuery(search_query, new String[]{w + "*"});
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        WordItem wordItem = new WordItem(0, "", cursor.getInt(0) + "", cursor.getString(1).toLowerCase(), "");
                        result.add(wordItem);

                        cursor.moveToNext();
                    }

                    cursor.close();
                    db.close();

                }
            } else if (type == 1) {
                db = this.getReadableDatabase();

                if (w.length() == 1) {
                    // Both ur_word branches run the same query, so input length does not change
                    // the results here.
                    search_query = "select DISTINCT ur_word from ur_roman_virt where ur_word match ? order by length(ur_word) asc LIMIT 100";
                    cursor = db.rawQuery(search_query, new String[]{w + "*"});
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        WordItem wordItem = new WordItem(1, "", "", cursor.getString(0), "");
                        result.add(wordItem);

                        cursor.moveToNext();
                    }

                    cursor.close();

                } else {
                    search_query = "select DISTINCT ur_word from ur_roman_virt where ur_word match ? order by length(ur_word) asc LIMIT 100";

                    cursor = db.rawQuery(search_query, new String[]{w + "*"});
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        WordItem wordItem = new WordItem(1, "", "", cursor.getString(0), "");
                        result.add(wordItem);

                        cursor.moveToNext();
                    }

                    cursor.close();
                    db.close();

                }
            } else if (type == 2) {
                db = this.getReadableDatabase();

                if (w.length() == 1) {
                    search_query = "select DISTINCT roman,ur_word from ur_roman_virt where roman match ? order by length(roman) asc LIMIT 100";
                    cursor = db.rawQuery(search_query, new String[]{w + "*"});
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        // The roman branch puts ur_word in the fourth WordItem argument and the
                        // matched roman text in the fifth.
                        WordItem wordItem = new WordItem(2, "", "", cursor.getString(1), cursor.getString(0));
                        result.add(wordItem);

                        cursor.moveToNext();
                    }

                    cursor.close();


                } else {
                    search_query = "select DISTINCT roman,ur_word from ur_roman_virt where roman match ? order by length(roman) asc LIMIT 100";
                    cursor = db.rawQuery(search_query, new String[]{w + "*"});
                    cursor.moveToFirst();

                    while (cursor.isAfterLast() == false) {
                        WordItem wordItem = new WordItem(2, "", "", cursor.getString(1), cursor.getString(0));
                        result.add(wordItem);

                        cursor.moveToNext();
                    }

                    cursor.close();
                    db.close();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * word_type is the decrypted text of a word-type blob and is placed unquoted into the SQL. The
     * name column is found by name, not position. No row, or any error, returns "".
     */
    public String getWordTypeName(String word_type) {
        String name = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "select name from word_types where word_type=" + word_type + " ";

            Cursor cursor = db.rawQuery(selectQuery, null);
            cursor.moveToFirst();


            try {
                // getColumnIndex returns -1 if the column is absent, and getString(-1) then
                // throws. That is caught here, and name stays "".
                name = cursor.getString(cursor.getColumnIndex("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            cursor.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }
}
