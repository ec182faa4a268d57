package com.iflytek.elpmobile.app.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.logicmodule.user.model.UserConst;

import java.util.ArrayList;

/**
 * 登录界面已保存用户的下拉列表：点击用户名发送选中消息，点击删除图标发送删除消息
 */
public class OptionsAdapter extends BaseAdapter
{
	private Activity mActivity;
	private Handler mHandler;
	private ArrayList<String> mList;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> list)
	{
		mActivity = activity;
		mHandler = handler;
		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mActivity.getLayoutInflater().inflate(R.layout.option_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.item_text);
		ImageView delImage = (ImageView) convertView.findViewById(R.id.delImage);
		textView.setText(mList.get(position));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendIndex(UserConst.DROPDOWNBOX_SELECT, UserConst.DROPDOWNBOX_SELECT_INDEX, position);
			}
		});
		delImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendIndex(UserConst.DROPDOWNBOX_DELETE, UserConst.DROPDOWNBOX_DELETE_INDEX, position);
			}
		});
		return convertView;
	}

	private void sendIndex(int what, String key, int position)
	{
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
