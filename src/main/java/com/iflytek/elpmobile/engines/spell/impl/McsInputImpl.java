/*
 * Implements ISpellInput with fixed results: every boolean method returns false, the text, error
 * and score getters return null, and setParam does nothing, so no evaluation or recording takes
 * place.
 */
package com.iflytek.elpmobile.engines.spell.impl;

import com.iflytek.elpmobile.engines.spell.interfaces.ISpellInput;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;

public class McsInputImpl implements ISpellInput {
    @Override
    public boolean startEval(EvalType et, String text) {
        return false;
    }

    @Override
    public boolean stopEval(int waitMS) {
        return false;
    }

    @Override
    public void setParam(int nKey, int nParam) {

    }

    @Override
    public String getETText() {
        return null;
    }

    @Override
    public boolean stopAudioRecord() {
        return false;
    }

    @Override
    public ErrorInfo[] getErrorInfos() {
        // Returns null here, where AiETInputImpl returns an empty array.
        return null;
    }

    @Override
    public ScoreInfo getEndScore() {
        return null;
    }

    @Override
    public boolean terminateEval() {
        return false;
    }
}
