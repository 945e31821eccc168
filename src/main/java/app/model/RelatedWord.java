/*
 * Immutable holder set once by its constructor; the getters return the Urdu form, the English form
 * and the part of speech exactly as given.
 */
package app.model;

/**
 * A word related to an entry, with its Urdu and English forms and its part of speech.
 */
public class RelatedWord {
    private String id, urduWord, englishWord, wordType;

    public RelatedWord(String id, String urduWord, String englishWord, String wordType) {
        this.id = id;
        this.urduWord = urduWord;
        this.englishWord = englishWord;
        this.wordType = wordType;
    }

    public String getUrduWord() {
        return urduWord;
    }

    public String getEnglishWord() {
        return englishWord;
    }

    public String getWordType() {
        return wordType;
    }
}
