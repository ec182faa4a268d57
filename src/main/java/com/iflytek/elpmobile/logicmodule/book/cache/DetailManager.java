/*
 * Caches DetailInfo objects per unit: the outer map goes from unit id to a Words set, and each
 * Words maps detail id to detail in insertion order. AddWord adds a single detail if its id is
 * new, while AddWords replaces a unit's whole set. Lookups for a unit never added return null or
 * an empty list instead of failing.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DetailManager {

    private HashMap<String, Words> mWordList = new LinkedHashMap<String, Words>();

    /**
     * The unit's Words set is created on first use, so callers need no separate registration step.
     */
    public void AddWord(UnitInfo unit, DetailInfo word) {
        Words words = null;
        if (!mWordList.containsKey(unit.getUnitId())) {
            words = new Words();
            mWordList.put(unit.getUnitId(), words);
        } else {
            words = mWordList.get(unit.getUnitId());
        }
        words.AddWord(word);
    }

    public void AddWords(UnitInfo unit, List<DetailInfo> list) {
        Words words = null;
        if (!mWordList.containsKey(unit.getUnitId())) {
            words = new Words();
            mWordList.put(unit.getUnitId(), words);
        } else {
            words = mWordList.get(unit.getUnitId());
        }
        // Replaces whatever the unit held before rather than merging.
        words.AddWords(list);
    }

    public DetailInfo getDetail(UnitInfo unit, String id) {
        Words words = mWordList.get(unit.getUnitId());
        return (words == null ? null : words.getDetail(id));
    }

    public boolean isExitUnit(UnitInfo unit) {
        return (mWordList.containsKey(unit.getUnitId()));
    }

    public Collection<DetailInfo> getDetails(UnitInfo unit) {
        // A known unit returns a live view of its map; an unknown unit gets a new empty list that
        // is not tied to the cache.
        return (mWordList.containsKey(unit.getUnitId()) ? mWordList.get(unit.getUnitId()).getWords()
                : new ArrayList<DetailInfo>());
    }

    public void clearAllDetails() {
        mWordList.clear();
    }

    public void clearWords(UnitInfo unit) {
        mWordList.remove(unit.getUnitId());
    }

    public static class Words {

        private HashMap<String, DetailInfo> mWords = new LinkedHashMap<String, DetailInfo>();

        public void AddWord(DetailInfo word) {
            // The first detail with a given id wins; later duplicates are ignored, unlike AddWords
            // where a later duplicate overwrites the value.
            if (!mWords.containsKey(word.getId())) {
                mWords.put(word.getId(), word);
            }
        }

        public void AddWords(List<DetailInfo> list) {
            // Clears first, so the set afterwards holds exactly the list's details, with the last
            // of any repeated id kept.
            mWords.clear();
            for (DetailInfo w : list) {
                mWords.put(w.getId(), w);
            }
        }

        public boolean isExit(DetailInfo word) {
            return (mWords.containsKey(word.getId()));
        }

        public void removeWord(DetailInfo word) {
            mWords.remove(word.getId());
        }

        public void clear() {
            mWords.clear();
        }

        public Collection<DetailInfo> getWords() {
            // The values view is backed by the map, so later adds or removals show through it.
            return mWords.values();
        }

        public DetailInfo getDetail(String id) {
            return mWords.get(id);
        }
    }
}
