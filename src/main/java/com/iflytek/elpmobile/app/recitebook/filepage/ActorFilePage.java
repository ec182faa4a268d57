/*
 * Shows the string passed as the "data" extra of the host activity's intent in file_page_text;
 * clicks do nothing and update returns null.
 */
package com.iflytek.elpmobile.app.recitebook.filepage;

import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;

import org.json.JSONException;

public class ActorFilePage extends BaseActor {

    public ActorFilePage(BaseScene scene) {
        super(scene);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public IActorResult update() throws JSONException {
        return null;
    }
    @Override
    public void onLoadView() {
        TextView text = (TextView) findViewById(R.id.file_page_text);
        String data = getContext().getIntent().getStringExtra("data");
        // A missing extra gives null, which TextView shows as empty text.
        text.setText(data);
        super.onLoadView();
    }

    @Override
    public void onClose() {
        super.onClose();
    }
}
