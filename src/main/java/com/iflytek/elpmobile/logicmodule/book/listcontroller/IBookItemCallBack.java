/*
 * Callbacks a book item reports to its controller; BaseBooksController implements it and passes
 * itself to each item.
 */
package com.iflytek.elpmobile.logicmodule.book.listcontroller;

import android.graphics.Bitmap;

/**
 * 每册书操作回调(删除,打开,缓存封面)
 */
public interface IBookItemCallBack {

	public void openBook(String path);

	public void deleteBookItemById(String id);

	public void cacheCover(String filepath, Bitmap bitmap);
}
