/*
 * Immutable suggestion row set once by its constructor. getWord and getHeadword are kept apart
 * because for Roman rows they hold different spellings of the same entry.
 */
package app.model;

/**
 * One suggestion row: langType 0 English, 1 Urdu, 2 Roman. For Roman rows the headword is the
 * roman spelling and word the Urdu one.
 */
public class WordItem {
    private int langType;
    private String meaning, id, word, headword;

    public WordItem(int langType, String meaning, String id, String word, String headword) {
        this.langType = langType;
        this.meaning = meaning;
        this.id = id;
        this.word = word;
        this.headword = headword;
    }

    public int getLangType() {
        return langType;
    }

    public String getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getHeadword() {
        return headword;
    }
}
