/*
 * Represents one small sentence: the phrases from a start index up to and including the first one
 * whose text ends in a small-sentence symbol. They are kept in order in a list and also in a set
 * for membership checks. SentenceInfo calls buildSmallSentence repeatedly, passing each return
 * value back in as the next index.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

import com.iflytek.elpmobile.logicmodule.recite.utils.PhraseUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SmallSentenceInfo {
    /**
     * PhrasesInfo does not override equals or hashCode, so this set and isExit compare phrases by
     * object identity.
     */
    private HashSet<PhrasesInfo> mPhrases = null;
    private List<PhrasesInfo> mPhraseList = null;

    public SmallSentenceInfo()
    {
        mPhrases = new HashSet<PhrasesInfo>();
        mPhraseList = new ArrayList<PhrasesInfo>();
    }

    public boolean isExit(PhrasesInfo phr)
    {
        return mPhrases.contains(phr);
    }

    /**
     * 从index开始收集分词直到小句结束符, 返回下一个小句的起始位置
     */
    public int buildSmallSentence(int index, PhrasesInfo[] phrs)
    {
        mPhrases.clear();
        mPhraseList.clear();
        int i = index;
        // Null phrases and phrases with empty text are skipped and never end a piece. If no kept
        // phrase ends with a symbol, the result is phrs.length; an index at or past the end is
        // returned unchanged with both collections left empty.
        for (; i < phrs.length; i++)
        {
            if (phrs[i] == null)
            {
                continue;
            }

            String phrs_str = phrs[i].toString();
            if (StringUtils.isEmpty(phrs_str))
            {
                continue;
            }
            mPhrases.add(phrs[i]);
            mPhraseList.add(phrs[i]);

            if(PhraseUtils.isSmallSencSymbol((phrs_str.charAt(phrs_str.length()-1))))
            {
                return i + 1;
            }
        }
        return i;
    }

    public int getPhraseCount()
    {
        return mPhrases.size();
    }

    final public List<PhrasesInfo> getPhrases() {
        return mPhraseList;
    }
}
