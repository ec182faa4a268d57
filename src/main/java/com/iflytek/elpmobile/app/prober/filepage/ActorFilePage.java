package com.iflytek.elpmobile.app.prober.filepage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;

import org.json.JSONException;

/**
 * Shows the "data" string extra of the launching intent.
 */
public class ActorFilePage extends BaseActor {

	public ActorFilePage(BaseScene scene) {
		super(scene);
	}

	@Override
	public void onClick(View v) {}

	@Override
	public IActorResult update() throws JSONException {
		return null;
	}

	@Override
	public void onLoadView() {
		View viewText = findViewById(R.id.file_page_text);
		TextView view = (TextView) viewText;
		Intent intent = getContext().getIntent();
	    String data = intent.getStringExtra("data");	    
		// A missing extra gives null, which shows as empty text.
		view.setText(data);
		// Text is set before the base class loads the view.
		super.onLoadView();
	}

	@Override
	public void onClose() {

		super.onClose();
	}
}
