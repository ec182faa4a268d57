/*
 * Caches parsed passage phrase data by passage ID, for one book at a time. getPassagePhrase serves
 * a cached entry, or reads the passage's raw content from the given ResourcePacketManager, parses
 * it with PassageHelper and stores the result, first emptying the cache when the unit's book ID
 * differs from the last one stored.
 */
package com.iflytek.elpmobile.logicmodule.recite.cache;

import com.iflytek.elpmobile.logicmodule.book.cache.ResourcePacketManager;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.recite.dao.PassageHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;

import java.util.HashMap;
import java.util.Map;

public class PassageManager {

    /**
     * Book ID of the cached entries; empty until the first successful parse.
     */
    private String mKey;

    private Map<String, PassagePhrInfo> mPassages;

    public PassageManager() {
        mKey = "";
        mPassages = new HashMap<String, PassagePhrInfo>();
    }

    public void cleanup() {
        mPassages.clear();
    }

    public PassagePhrInfo getPassagePhrase(ResourcePacketManager manager, UnitInfo unit, PassageInfo passage) {
        // A hit is returned without comparing mKey. Missing content or a failed parse returns null
        // and caches nothing.
        if (mPassages.containsKey(passage.getId())) {
            return (PassagePhrInfo) mPassages.get(passage.getId());
        }
        StringBuilder content = manager.getDetailResource(unit, passage);
        if (content != null) {
            PassageHelper helper = new PassageHelper();
            PassagePhrInfo info = helper.parsePassage(content);
            if (info != null) {
                // cache only holds passages of one book at a time
                if (!mKey.equals(unit.getBookId())) {
                    cleanup();
                    mKey = unit.getBookId();
                }
                mPassages.put(info.getId(), info);
                return info;
            }
        }
        return null;
    }
}
