package com.iflytek.elpmobile.logicmodule.trade;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.elpmobile.logicmodule.trade.model.SignInfo;
import com.iflytek.elpmobile.logicmodule.user.model.IPayCallback;

/**
 * Stand-in for the app's glue to a billing SDK, which is not available: no payment is made, so
 * every payment answers unpaid (a toast; callback(3), "paid", never comes). Only a test may set
 * the answer, through setTestAnswer.
 */
public class AlipayProxy {
	private static final AlipayProxy sInstance = new AlipayProxy();
	private static Integer sTestAnswer = null;

	public static AlipayProxy getInstance() {
		return sInstance;
	}

	/**
	 * For tests only: the status later payments answer with; null restores "unpaid".
	 */
	public static void setTestAnswer(Integer status) {
		sTestAnswer = status;
	}

	public void aliapyPay(Activity activity, SignInfo info, IPayCallback callback) {
		if (sTestAnswer != null) {
			callback.callback(sTestAnswer);
			return;
		}
		Toast.makeText(activity, "未支付：" + info.getSubject() + " " + info.getTotalFee(), Toast.LENGTH_SHORT).show();
	}
}
