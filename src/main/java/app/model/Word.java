/*
 * Immutable holder of one dictionary entry: every field is set once by the constructor and read
 * back unchanged through getters. The getters do no parsing or decoding, so the related-words JSON
 * and any other encoded text reach callers as stored.
 */
package app.model;

/**
 * One dictionary entry as DictionaryDatabase reads it. The type is "0" for an English look-up,
 * "1" for Urdu and "2" for Roman; inHistory tells a word opened on its own from one looked up
 * inside a definition.
 */
public class Word {
    private String id, word, urWord, roman, more, ant, definition, example, type, syn, explanation, wordClass;
    private boolean inHistory;

    /**
     * Thirteen positional arguments, twelve of them strings, so two swapped strings still compile;
     * callers must follow this order.
     */
    public Word(String id, String word, String urWord, String roman, String more, String ant, String definition,
                String example, String type, String syn, String explanation, String wordClass, boolean inHistory) {
        this.id = id;
        this.word = word;
        this.urWord = urWord;
        this.roman = roman;
        this.more = more;
        this.ant = ant;
        this.definition = definition;
        this.example = example;
        this.type = type;
        this.syn = syn;
        this.explanation = explanation;
        this.wordClass = wordClass;
        this.inHistory = inHistory;
    }

    public String getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    /**
     * Returns the same word field as getWord.
     */
    public String getEnglishWord() {
        return word;
    }

    public String getUrduWord() {
        return urWord;
    }

    public String getRomanWord() {
        return roman;
    }

    /**
     * The related words, as the JSON that parseRelatedWords reads.
     */
    public String getRelated() {
        return more;
    }

    public String getListId() {
        return more;
    }

    public String getAntonyms() {
        return ant;
    }

    public String getDefinitions() {
        return definition;
    }

    public String getExample() {
        return example;
    }

    public String getType() {
        return type;
    }

    public String getSynonyms() {
        return syn;
    }

    public String getUrduDefinitions() {
        return explanation;
    }

    public String getWordClass() {
        return wordClass;
    }

    public boolean isFavorite() {
        return inHistory;
    }
}
