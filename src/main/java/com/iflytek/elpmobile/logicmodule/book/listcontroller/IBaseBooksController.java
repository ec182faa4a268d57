package com.iflytek.elpmobile.logicmodule.book.listcontroller;

import android.content.Context;

/**
 * 操作统一接口
 */
public interface IBaseBooksController {

	/**
	 * 加载书本视图
	 */
	public void loadBooksView();

	/**
	 * 获取当前选中的书本ID
	 */
	public String getUsedId();

	/**
	 * 修改ItemView
	 */
	public void modifBookItemInfo();

	/**
	 * 保存书架状态
	 */
	public void saveBooksState();

	/**
	 * 是否打开编辑模式
	 * 
	 * @param isOpen
	 */
	public void isOpenEditMode(boolean isOpen);

	/**
	 * 删除书本
	 * 
	 * @param id
	 */
	public void deleteBook(String id);

	/**
	 * 添加册书
	 * 
	 * @param id
	 */
	public void addBook(String id);

	/**
	 * 重置背景
	 */
	public void resetBackground();

	/**
	 * 设置书本点击监听
	 * 
	 * @param listener
	 */
	public void setOnBookItemClickListener(
			BaseBooksController.OnBookItemClickListener listener);

	/**
	 * 处理消息
	 */
	public boolean handleMessage(Context context, int what, Object obj);
}
