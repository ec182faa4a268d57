/*
 * Handles progress reports for the feedback POST. At 100 percent it re-enables sending through the
 * PostableListener. It then shows a network error toast on a failed status, or parses the JSON
 * body and either shows success and finishes the activity or shows a failure toast.
 */
package com.iflytek.elpmobile.app.feedback;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TextFeedbackListener implements NetworkStatusListener {

    private Activity mActivity = null;

    private PostableListener mPostListener = null;


    public TextFeedbackListener(Activity activity, PostableListener sendListener) {
        mActivity = activity;
        mPostListener = sendListener;
    }


    @Override
    public void onProcess(TaskInfo info) {
        // Reports below 100 are ignored. The flag is reset before any toast, so a retry is
        // possible whatever the outcome.
        if (info.getProcess() == 100) {
            mPostListener.setPostable(true);
            if (info.getStatus() != NetworkStatus.Success) {
                Toast.makeText(mActivity, NetworkStatusControllor.getMessage(mActivity, info, FeedbackConst.TEXT_FAIL),
                        Toast.LENGTH_SHORT).show();
            } else {
                int ret = parseFeedbackJson(info.getResult());
                // Only code 0 counts as success; -1, -2 and -3 all take the failure path.
                switch (ret) {
                    case 0:
                        sendFeedbackOk();
                        break;
                    default:
                        sendFeedbackFail();
                        break;
                }
            }
        }
    }

    private void sendFeedbackOk() {
        Toast.makeText(mActivity, FeedbackConst.TEXT_OK, Toast.LENGTH_SHORT).show();
        // Closes the feedback screen only after a successful send.
        mActivity.finish();
    }

    private void sendFeedbackFail() {
        Toast.makeText(mActivity, FeedbackConst.RETURN_FALSE, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Maps the response to a code: -2 for null, -1 for non-JSON or a missing or unrecognised
     * result, -3 for result "false", and 0 for "true". For example, {"result":"true"} gives 0, and
     * {} gives -1 because optString returns an empty string.
     */
    private int parseFeedbackJson(String in) {
        if (in == null) {
            return -2;
        }
        JSONObject jsonFeedback = null;
        try {
            jsonFeedback = new JSONObject(in.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 返回内容不是JSON时按失败处理
        if (jsonFeedback == null) {
            return -1;
        }
        String result = jsonFeedback.optString("result");
        if (StringUtils.isEqual(result, "true")) {
            return 0;
        } else if (StringUtils.isEqual(result, "false")) {
            return -3;
        } else {
            return -1;
        }
    }
    
}
