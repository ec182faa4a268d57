/*
 * Builds an HTML fragment with one li and gray span for each entry that isSentence accepts; text
 * is appended unescaped, and a null sentence array gives an empty builder.
 */
package com.iflytek.elpmobile.logicmodule.recite.html;

import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.SentenceInfo;

public class PassageBrowserHtml {
	
	public StringBuilder getHtml(PassagePhrInfo passage) {
		StringBuilder html = new StringBuilder();

		SentenceInfo[] ts = passage.getSentences();
		if(ts != null) {
			for(int i=0, iMax=ts.length; i<iMax; i++) {
				if(ts[i].isSentence()) {
					html.append("<li><span class='gray'>");
					html.append(ts[i].getText());
					html.append("</span></li>");
				}
			}
		}

		return html;
	}

}
