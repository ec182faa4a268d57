/*
 * Tracks a state per book id and the list of book ids the user has paid for. initPayIDs posts a
 * query with the user name and application id; postFinish, as the IPostCallback, appends each id
 * in the reply and broadcasts code 2006 to the context saved by initPayIDs. initState and
 * isAvailable read that list, so their answers depend on whether the reply has arrived.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import android.content.ContentValues;
import android.content.Context;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookState;
import com.iflytek.elpmobile.logicmodule.trade.model.IPostCallback;
import com.iflytek.elpmobile.logicmodule.trade.utils.HttpPostTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStateManager implements IPostCallback{
	/**
	 * Filled only through setBookState; initState computes a state but does not store it here.
	 */
	private HashMap<String, BookState> mBookState = new HashMap<String, BookState>();
	/**
	 * Neither addPayId nor postFinish checks for duplicates, so an id can appear more than once.
	 */
	private List<String> mPayIDs = new LinkedList<String>();
	private Context mContext;
	
	public void cleanPayIDs()
	{
		mPayIDs.clear();
	}
	
	public BookState getBookState(String id) {
		return mBookState.containsKey(id) ? mBookState.get(id) : null;
	}
	
	public void setBookState(String id, BookState bs) {
		mBookState.put(id,bs);
	}
	
	public void addPayId(String id) {
		mPayIDs.add(id);
	}
	
	public void deleteState(String id) {
		if(mBookState.containsKey(id)){
			mBookState.remove(id);
		}
	}
	
	/**
	 * @param isNew 书籍是否尚未下载
	 */
	public BookState initState(BookDetailInfo book, Boolean isNew) {
		BookState state = null;
		// An empty user name skips the paid-id check entirely.
		if (BaseGlobalVariables.getUserName().equals("")) {
			if (book.getmPrice().equals("免费")) {
				if(isNew)
					state = BookState.down;
				else
					state = BookState.open;
			} else {
				// Example: paid book, already downloaded (isNew false), type 0 gives pay_and_open;
				// type 1 or isNew true gives pay_and_down.
				if (!isNew && book.getBookType() == 0)
					state = BookState.pay_and_open;
				else
					state = BookState.pay_and_down;
			}
		} else {
			if (book.getmPrice().equals("免费")) {
				if(isNew)
					state = BookState.down;
				else
					state = BookState.open;
			} else {
				// A purchased, downloaded book of type 1 opens directly; a purchased book of type
				// 0, or one not yet downloaded, gets down.
				if (mPayIDs.contains(book.getId())) {
					if (!isNew && book.getBookType() == 1)
						state = BookState.open;
					else
						state = BookState.down;
				} else {
					if (!isNew && book.getBookType() == 0)
						state = BookState.pay_and_open;
					else
						state = BookState.pay_and_down;
				}
			}
		}
		return state;
	}
	
	public void initPayIDs(Context context) {
		mContext = context;
		// Clearing first makes the reply replace earlier ids, though ids added through addPayId
		// before the reply arrives stay in the list.
		cleanPayIDs();
		String url = context.getString(com.iflytek.elpmobile.app.common_ui.R.string.center_url) + "/OnlinePayment/select_trade.php";
		HttpPostTask post = new HttpPostTask(url, this);
		ContentValues parms = new ContentValues();
		parms.put("q", 1);
		parms.put("username", BaseGlobalVariables.getUserName());
		parms.put("appid", BaseGlobalVariables.getApplicationId());
		post.setNameValues(parms);
		// The paid ids reach this object only through postFinish.
		post.start();
	}

	public boolean isAvailable(BookInfo book) {
		// Null gives false, a free or non-type-1 paid book gives true, and a type-1 paid book is
		// available only if its id is in the paid list.
		boolean state = true;
		if (book == null) {
			state = false;
		} else {
			if (!book.getPrice().equals("免费")) {
				if (book.getBookType() == 1)
					state = mPayIDs.contains(book.getId());
			}
		}
		return state;
	}

	@Override
	public void postFinish(String result) {
		try {
			// A reply without a "result" array throws JSONException, which is printed and leaves
			// the list as it was.
			JSONArray jsonArray = (new JSONObject(result)).getJSONArray("result");
			// An empty array adds nothing and sends no broadcast.
			if(jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for(int i=0 ; i<length ; i++) {
					mPayIDs.add(jsonArray.get(i).toString());
				}
				AppModule.instace().broadcast(mContext, 2006, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
