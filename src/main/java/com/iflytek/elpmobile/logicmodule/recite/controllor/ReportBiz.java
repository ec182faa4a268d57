/*
 * Accepts a passage, its phrase data, a function id and two scores through update, whose body
 * performs no work.
 */
package com.iflytek.elpmobile.logicmodule.recite.controllor;

import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;

public class ReportBiz {

	public void update(PassageInfo passageInfo, PassagePhrInfo phrInfo, int funcId,
			int score, String allScore) {
	}

}
