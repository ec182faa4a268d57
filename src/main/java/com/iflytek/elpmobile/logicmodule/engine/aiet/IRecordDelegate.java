/*
 * Recorder commands: record text, stop recording, load resources, stop evaluation.
 */
package com.iflytek.elpmobile.logicmodule.engine.aiet;

public interface IRecordDelegate {
	
	public void record(String evalText);
	
	public void stop();
	
	public void loadResources();
	
	public void stopEval();
}
