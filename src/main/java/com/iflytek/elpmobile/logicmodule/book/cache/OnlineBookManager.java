/*
 * Holds a caller-supplied list of books keyed by id in insertion order; loadBooks replaces the
 * whole set.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OnlineBookManager {
	private BookInfo mOpenBook = null;
	private HashMap<String,BookInfo> mBooks = new LinkedHashMap<String,BookInfo>();
	
	public BookInfo getBook(String id) {
		return (mBooks.containsKey(id) ? mBooks.get(id) : null);
	}

	public boolean loadBooks(List<BookInfo> books) {
		// Cleared even for a null list, which leaves the map empty and returns false.
		mBooks.clear();
		if(books != null){
			for(BookInfo b : books){
				mBooks.put(b.getId() , b);
			}
			
			return true;
		}
		
		return false;
	}
	public Collection<BookInfo> getBooks(){
		return mBooks.values();
	}
	
}
