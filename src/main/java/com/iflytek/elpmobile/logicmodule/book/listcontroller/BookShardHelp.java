/*
 * Keeps the shelf order as an ordered list of book ids. The list is loaded once from the IniUtils
 * key "sortids", stored as a comma-joined string, and the whole string is rewritten after each
 * change. The selected book id is stored separately under "usedid". sort reorders a caller's list
 * in place to match the saved ids, or replaces the saved order with the list's order when the
 * counts differ.
 */
package com.iflytek.elpmobile.logicmodule.book.listcontroller;

import android.content.Context;

import com.iflytek.elpmobile.logicmodule.book.model.SimpleBookInfo;
import com.iflytek.elpmobile.utils.IniUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookShardHelp {
	private Context mContext;
	private List<String> mSortIds;

	public BookShardHelp(Context context) {
		mContext = context;
		mSortIds = new ArrayList<String>();
		initialize();
	}

	/**
	 * 通过本地缓存文件排序
	 */
	public synchronized void sort(List<SimpleBookInfo> oldList) {
		// Only the count is compared, so a list with the same number of books but different ids
		// still goes to the reorder branch.
		if (mSortIds.size() <= 0 || mSortIds.size() != oldList.size()) {// 没有数据
			// ||或者数据与现在的数据不符合
			mSortIds.clear();// 删除之前的排序
			setSortIds(oldList);// 保存现在数据的排序
		} else {
			int index = 0;
			int len = mSortIds.size();
			for (int i = 0; i < len; i++) {
				int lenOld = oldList.size();
				for (int j = 0; j < lenOld; j++) {
					// Each matched book moves to slot index, so matched books follow the saved
					// order and unmatched ones end up after them. Example: saved [b,a] and list
					// [a,b]: b is removed from slot 1 and inserted at 0, giving [b,a].
					if (oldList.get(j).getBookID().equals(mSortIds.get(i))) {// 找到该书本
						SimpleBookInfo folder = oldList.remove(j);
						if (index < lenOld) {
							oldList.add(index, folder);
						} else {
							oldList.add(lenOld - 1, folder);
						}
						index++;
						break;
					}
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		getSortIds();
	}

	/**
	 * 从本地文件获取排序
	 */
	private void getSortIds() {
		String ids = IniUtils.getString("sortids", null);// 获取sortids的值
		if (ids != null && !ids.equals("")) {// 如果不为空
			// The trailing comma adds no empty element, because split drops trailing empty
			// strings.
			String[] idList = ids.split(",");
			mSortIds.addAll(Arrays.asList(idList));// 添加到集合
		}
	}

	/**
	 * 保存排序
	 * 
	 * @param oldList
	 */
	public synchronized void setSortIds(List<SimpleBookInfo> oldList) {
		mSortIds.clear();
		String newsids = "";
		for (SimpleBookInfo book : oldList) {
			// Each id is followed by a comma, so ids a and b are saved as "a,b,".
			newsids += book.getBookID() + ",";
			mSortIds.add(book.getBookID());//将所有的BookID装入List中
		}
		IniUtils.putString("sortids", newsids);
	}

	/**
	 * 保存排序改变的排序
	 */
	public synchronized void setSortIds() {
		String ids = "";
		for (String id : mSortIds) {
			ids += id + ",";
		}
		IniUtils.putString("sortids", ids);
	}

	/**
	 * 添加书本
	 */
	public synchronized void addSortId(String id) {
		mSortIds.add(id);
		setSortIds();
	}

	/**
	 * 删除书本
	 */
	public synchronized void deleteSortId(int position) {
		mSortIds.remove(position);
		setSortIds();
	}
	
	public void setUsedId(String id) {
		IniUtils.putString("usedid", id);
	}

	/**
	 * 获取正确选中的id
	 */
	public String getUsedId() {
		String id = IniUtils.getString("usedid", null);// 获取usedid的值
		// The saved id is returned only while it is still in the sort list. Otherwise the first
		// sorted id is returned, or "" when the list is empty.
		if (id != null && !id.equals("")) {// 如果usedid不为空
			for (String sid : mSortIds) {// 遍历排序的数组
				if (sid.equals(id)) {// 如果其中有一个值为usedid
					return id;// 则返回usedid
				}
			}
		}
		if (mSortIds.size() > 0) {// 如果没有usedid,则返回排序得第一个值
			id = mSortIds.get(0);
			return id;
		}
		return "";
	}
}
