/*
 * Controls a spell evaluation session: it starts one for an EvalType and text, stops recording or
 * evaluation, terminates it, and exposes error details, text and the final score.
 */
package com.iflytek.elpmobile.engines.spell.interfaces;

import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;

public interface ISpellInput {

	public boolean startEval(EvalType evalType, String text);
	
	public boolean stopAudioRecord();
	
	public boolean stopEval(int nodeIndex);
	
	public boolean terminateEval();
	
	public ErrorInfo[] getErrorInfos();
	
	public String getETText();
	
	public ScoreInfo getEndScore();
	
	public void setParam(int key, int value);
}
