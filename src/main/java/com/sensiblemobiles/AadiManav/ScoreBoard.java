package com.sensiblemobiles.AadiManav;

import java.util.Vector;

/**
 * The best scores, best first, kept through Storage as one line an entry: score, name and label
 * separated by tabs.
 */
public final class ScoreBoard {

    static final int SIZE = 5;
    private static final String KEY = "scores";

    private MainCanvas owner;
    private Vector entries = new Vector();

    public ScoreBoard(MainCanvas owner) {
        this.owner = owner;
        String stored = Storage.getValue(KEY);
        int start = 0;
        while (start < stored.length()) {
            int end = stored.indexOf('\n', start);
            entries.addElement(stored.substring(start, end));
            start = end + 1;
        }
    }

    /** The stored scores, best first; 0 where the board has fewer than SIZE entries. */
    long[] scores() {
        long[] scores = new long[SIZE];
        for (int i = 0; i < entries.size(); i++) {
            String entry = (String) entries.elementAt(i);
            scores[i] = Long.parseLong(entry.substring(0, entry.indexOf('\t')));
        }
        return scores;
    }

    /** Puts the score in its place, keeps the best SIZE and refreshes the owner's thresholds. */
    public void addScore(long score, String name, String label) {
        long[] scores = scores();
        int place = 0;
        while (place < entries.size() && scores[place] >= score) {
            place++;
        }
        if (place == SIZE) {
            return;
        }
        entries.insertElementAt(score + "\t" + name + "\t" + label, place);
        if (entries.size() > SIZE) {
            entries.removeElementAt(SIZE);
        }
        StringBuffer stored = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            stored.append(entries.elementAt(i)).append('\n');
        }
        Storage.setValue(KEY, stored.toString());
        owner.refreshScores();
    }

}
