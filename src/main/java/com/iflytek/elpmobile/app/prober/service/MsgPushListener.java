package com.iflytek.elpmobile.app.prober.service;

import android.content.Context;

import com.iflytek.elpmobile.app.prober.service.model.NotifyInfo;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgPushListener implements NetworkStatusListener {
	
	private Context mContext = null;

	// 图标
	private int micon = 0;
	
	public MsgPushListener(Context context, int icon) {
		this.mContext = context;
		this.micon = icon;
	}
	
	@Override
	public void onProcess(TaskInfo info) {
		// Only a finished, successful response is parsed.
		if (info.getReason() == NetworkStatusReason.OK
				&& info.getProcess() == 100
				&& info.getStatus() == NetworkStatus.Success) {
			List<NotifyInfo> msgList = parseMsgJson(info.getResult(), this.micon);
			if (msgList != null) {
				NotifyInfo ni = new NotifyInfo();
				ni.showMessage(msgList, mContext);
			}
		}
	}

	/**
	 * 解析消息负载
	 * 
	 */
	private List<NotifyInfo> parseMsgJson(String msg, int icon) {
		List<NotifyInfo> msgInfoList = null;
		// A literal "null" body means no messages.
		if (msg.equals("null")) {
			return null;
		}
		msgInfoList = new ArrayList<NotifyInfo>();
		try {
			JSONObject json = new JSONObject(msg.toString());			
			JSONArray jsonArray = (JSONArray) json.get("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				NotifyInfo nInfo = new NotifyInfo();
				JSONObject jsonMsg = (JSONObject) jsonArray.get(i);
				// type=..#summary=..#title=..#text=..#packet=..
				String result = jsonMsg.optString("content");
				// A non-numeric id throws and ends parsing.
				int number = Integer.parseInt(jsonMsg.optString("id"));

				// Fields come in fixed order; each value is the text after the first '=', up to
				// any next '='. E.g. "type=2#summary=a#title=b#text=c#packet=p" gives type 2 and
				// packet p.
				String[] ary = result.split("#");
				nInfo.setType(Integer.parseInt(ary[0].split("=")[1]));
				nInfo.setSummary(ary[1].split("=")[1]);
				nInfo.setTitle(ary[2].split("=")[1]);
				nInfo.setText(ary[3].split("=")[1]);
				nInfo.setIcon(icon);
				nInfo.setNumber(number);

				// Only type 2 carries a packet field.
				if (nInfo.getType() == 2) {
					nInfo.setPacketName(ary[4].split("=")[1]);
				}
				nInfo.setVersion(jsonMsg.optString("version"));
				msgInfoList.add(nInfo);
			}
		} catch (Exception e) {
			// Messages parsed before a failure are still returned; a failure on the first gives an
			// empty list.
			e.printStackTrace();
		}
		return msgInfoList;
	}
	
}
