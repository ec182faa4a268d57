/*
 * Kinds of content a spell evaluation can be started for.
 */
package com.iflytek.elpmobile.engines.spell.model;

public enum EvalType {
	None,
	Word,
	Chapter,
	Sentence,
	Follow_Sentence,
	Spelling_Word,
	Command_Rec
}
