/*
 * Keeps a most-recent-first list of up to three book ids in IniUtils under the keys BOOK01 to
 * BOOK03, with "" marking an empty slot. getUsedBooksId rereads the three slots on every call.
 * getUsedBooks resolves the ids through Director and clears any slot whose book is not found.
 * swapUsedBookId pushes a newly opened id onto the front and then broadcasts.
 */
package com.iflytek.elpmobile.logicmodule.recite.controllor;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.utils.IniUtils;

import java.util.ArrayList;
import java.util.List;

public class BookBiz {
	
	public static String BOOK01 = "book01";
	public static String BOOK02 = "book02";
	public static String BOOK03 = "book03";

	private List<String> bookIds = null;
	private List<BookInfo> usedBooks = null;
	/**
	 * Rebuilds bookIds with exactly three entries in slot order BOOK01, BOOK02, BOOK03, so index 0
	 * holds the newest id.
	 */
	private void setUsedBooksId()
	{
		bookIds = new ArrayList<String>();
		String bookId01 = IniUtils.getString(BOOK01, "");
		String bookId02 = IniUtils.getString(BOOK02, "");
		String bookId03 = IniUtils.getString(BOOK03, "");
		bookIds.add(bookId01);
		bookIds.add(bookId02);
		bookIds.add(bookId03);
	}
	public List<String> getUsedBooksId(){
		setUsedBooksId();
		return bookIds;
	}
	
	public List<BookInfo> getUsedBooks(){
		usedBooks = new ArrayList<BookInfo>();
		setUsedBooksId();
		int i = 0;
		String bookid = "";
		for(String bookId: bookIds)
		{
			// i follows the slot of bookId so the matching key can be cleared when Director has no
			// such book; the returned list may therefore hold fewer than three books.
			if(i == 0)
				bookid = BOOK01;
			else if(i == 1)
				bookid = BOOK02;
			else
				bookid = BOOK03;
			
			BookInfo bookInfo= Director.getInstance().getBook(bookId);
			if(bookInfo == null){
				IniUtils.clear(bookid);
			}else {
				usedBooks.add(bookInfo);
			}
			i++;
		}
		
		return usedBooks;
	}
	
	public static void swapUsedBookId(List<String> usedbookids, String bookid, Context context){
		if(!usedbookids.contains(bookid)){//当查询的书籍在常用本中可以不更新常用本，否则要重新排列常用本
			// Precondition: usedbookids holds the three slots from getUsedBooksId. Example: slots
			// a, b, c with bookid d give BOOK01=d, BOOK02=a, BOOK03=b, so c drops out; slots a,
			// "", "" give d, a.
			if(usedbookids.get(0).equals("")){
				IniUtils.putString(BookBiz.BOOK01, bookid);				
			}else if(usedbookids.get(1).equals("")){
				IniUtils.putString(BookBiz.BOOK02, usedbookids.get(0));
				IniUtils.putString(BookBiz.BOOK01, bookid);
			}else{
				IniUtils.putString(BookBiz.BOOK03, usedbookids.get(1));
				IniUtils.putString(BookBiz.BOOK02, usedbookids.get(0));
				IniUtils.putString(BookBiz.BOOK01, bookid);
			}
		}
		
		// Runs whether or not any slot changed.
		AppModule.instace().broadcast(context, 2008, null);
	}
}
