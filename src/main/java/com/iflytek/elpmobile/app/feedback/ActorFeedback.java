/*
 * Feedback screen actor: it binds the text fields and buttons, keeps the send button enabled only
 * while the content is non-empty, caps the content at FeedbackConst.MAX_CONTENT_LENGTH characters
 * with a live counter, and posts the contact and content with user and device identifiers to the
 * app service. One flag, isOneTripFinished, blocks repeat sends: send clears it and the
 * TextFeedbackListener built for that request sets it back through postListener when the request
 * reports 100 percent. onLoadView must run before any text change or click, since the watcher and
 * handlers use the views it looks up.
 */
package com.iflytek.elpmobile.app.feedback;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;

import org.json.JSONException;

public class ActorFeedback extends BaseActor {

    private Activity mActivity = null;
    private EditText mContactWay = null;
    private EditText mContent = null;
    private TextView mContentLength = null;
    private Button mSendButton = null;

    /**
     * True while no feedback request is outstanding; send proceeds only when it is true.
     */
    private boolean isOneTripFinished = true;

    /**
     * Passed to each TextFeedbackListener so the network callback can re-enable sending.
     */
    PostableListener postListener = new PostableListener() {

        @Override
        public void setPostable(boolean flag) {
            isOneTripFinished = flag;
        }
    };

    public ActorFeedback(BaseScene scene) {
        super(scene);
        mActivity = getContext();
    }

    /**
     * Builds the POST form: user name and app id from global state, the current text of both
     * fields, and the device IMEI and IMSI. Needs onLoadView to have set mContactWay and mContent.
     */
    private ContentValues getRequestMap() {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("username", BaseGlobalVariables.getUserName());
        mContentValues.put("appid", BaseGlobalVariables.getApplicationId());
        mContentValues.put("contactway", mContactWay.getText().toString());
        mContentValues.put("content", mContent.getText().toString());
        mContentValues.put("imei", OSUtils.getIMEIId());
        mContentValues.put("imsi", OSUtils.getIMSIId());
        return mContentValues;
    }

    public void sendFeedbackTextInfo(String url) {
        // A new listener per request, sharing postListener so the in-flight flag is reset when
        // this request finishes.
        TextFeedbackListener listener = new TextFeedbackListener(mActivity, postListener);
        ContentValues param = getRequestMap();
        HTTPUtils.httpPost(url, null, param, listener);
    }

    @Override
    public void onLoadView() {
        Button btnGoBack = (Button) findViewById(R.id.goback);
        mContent = (EditText) findViewById(R.id.feedback_content);
        mContentLength = (TextView) findViewById(R.id.feedback_content_length);
        mContactWay = (EditText) findViewById(R.id.feedback_contact_edit);
        mSendButton = (Button) findViewById(R.id.feedback_send);
        // Starts disabled because the content is empty; the watcher enables it once text appears.
        mSendButton.setEnabled(false);
        Button btnCancel = (Button) findViewById(R.id.feedback_cancel);

        btnGoBack.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mContent.addTextChangedListener(watcher);
        super.onLoadView();
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trims any overflow. For example, 150 characters with a maximum of 140 deletes
            // indices 140 to 150 and leaves 140. The delete fires this callback again, which then
            // finds the length in range.
            if (s.length() > FeedbackConst.MAX_CONTENT_LENGTH) {
                s.delete(FeedbackConst.MAX_CONTENT_LENGTH, s.length());
            }
            // Shows the count as, for example, "37/140".
            mContentLength.setText(new StringBuilder(String.valueOf(s.length())).append("/")
					.append(FeedbackConst.MAX_CONTENT_LENGTH).toString());
            // Any length above zero enables send, so whitespace alone counts as content.
            if (s.length() > 0) {
                setSendEnable(true);
            } else {
                setSendEnable(false);
            }
        }
    };

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.goback) {
            goBack();
        } else if (viewId == R.id.feedback_cancel) {
            cancel();
        } else if (viewId == R.id.feedback_send) {
            send();
        }
    }

    private void goBack() {
        getContext().finish();
    }

    private void cancel() {
        getContext().finish();
    }

    private void send() {
    	
        // Ignores clicks while an earlier request is outstanding; only the response listener
        // resets the flag.
        if (isOneTripFinished) {
        	// 防止多次点击
            isOneTripFinished = false;
            // Puts the appsvc_url string resource in place of %s, giving that base followed by
            // /message/userback.php.
            String url = String.format(FeedbackConst.FEEDBACK_URL,
					mActivity.getString(R.string.appsvc_url));
            sendFeedbackTextInfo(url);
        }
    }

    /**
     * Switches both the enabled state and the look: the selector background with translucent white
     * text when enabled, and setbtn_gndis with translucent dark text when disabled.
     */
    private void setSendEnable(boolean flag) {
        mSendButton.setEnabled(flag);
        if (flag) {
            mSendButton.setBackgroundResource(R.drawable.feedback_send_selector);
            mSendButton.setTextColor(Color.parseColor("#ccffffff"));
        } else {
            mSendButton.setBackgroundResource(R.drawable.setbtn_gndis);
            mSendButton.setTextColor(Color.parseColor("#4c333333"));
        }
    }

    /**
     * This actor yields no result and links to no previous or next actor, so these methods return
     * null.
     */
    @Override
    public IActorResult update() throws JSONException {
        return null;
    }

    @Override
    public BaseActor getPrevActor() {
        return null;
    }

    @Override
    public BaseActor getNextActor() {
        return null;
    }
}
