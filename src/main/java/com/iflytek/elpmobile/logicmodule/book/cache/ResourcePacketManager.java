/*
 * Keeps an in-memory cache of opened resource packages for books and their units, keyed by the
 * package name that StringUtils.getUrlName takes from a resource string. openResouce opens a
 * book's package through PackageUtils, reads and parses "units.txt", then hands the book, its
 * units and the native handle to setOneResource. That method records them in three shared maps:
 * packets by file name, unit lists by book id, and opened books by book id. Later reads, such as
 * loadUnitPacket, loadDetail, getFilePosition and openPacket, go through the handle stored in a
 * cached packet, and clear and closeBookResource close those handles. New packets take their book
 * id from mOpenBookInfo, so a book must be open before any packet is created.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import com.iflytek.elpmobile.logicmodule.book.dao.DetailHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.UnitHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.ResourcePacketInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 1.该类主要实现对资源压缩包的控制。<br/>
 * 2.提供将多个资源压缩包缓存在内存中<br/>
 * 参考：1.获取压缩包资源文件的方式：通过openPacket() 直接打开。<br/>
 * 2.包名的获取通过getResPackFullName() 实现。
 * 
 */
public class ResourcePacketManager {

	private static final String TAG = "ResourcePacketManager";

	/**
	 * 资源类型
	 */
	private static final String RESOURCE_TYPE = "txt";

	/**
	 * 打开一本资源
	 */
	private static final String BOOK_INFO = "book";

	/**
	 * 当前打开的书本信息
	 */
	private BookInfo mOpenBookInfo = null;

	/**
	 * 单元组:一本书本分多个单元（课），多课组合成一个组
	 */
	private Map<String, List<UnitInfo>> mMapUnits = null;

	/**
	 * 资源包队列
	 */
	private HashMap<String, ResourcePacket> mResourcePacks = new HashMap<String, ResourcePacket>();

	/**
	 * 资源包是否需要缓存
	 */
	private HashMap<String, ResourcePacketInfo> mPacketInfos = new HashMap<String, ResourcePacketInfo>();

	/**
	 * 已经打开了的书本<br/>
	 */
	private HashMap<String, BookInfo> mBookMap = new HashMap<String, BookInfo>();

	public ResourcePacketManager() {
		mMapUnits = new HashMap<String, List<UnitInfo>>();
	}

	/**
	 * 删除一个课程
	 * 
	 * @param unit
	 */
	public void RemovedUnit(String key, UnitInfo unit) {

		// Only the first unit with a matching id is removed, and the break is required, because
		// continuing the for-each loop after remove() would throw ConcurrentModificationException.
		if (mMapUnits.containsKey(key)) {
			List<UnitInfo> all = mMapUnits.get(key);
			for (UnitInfo u : all) {
				if (u.getUnitId().equals(unit.getUnitId())) {
					all.remove(u);
					break;
				}
			}
		}
	}

	/**
	 * 获取本书的所有课程
	 * 
	 * @return
	 */
	public List<UnitInfo> getUnits() {

		// With no open book, a fresh empty list is returned; it is not stored, so adding to it
		// changes no cache.
		if (mOpenBookInfo == null) {
			return new ArrayList<UnitInfo>();
		}
		return getUnits(mOpenBookInfo);
	}

	/**
	 * 获取一本书
	 * 
	 * @param book
	 * @return
	 */
	public List<UnitInfo> getUnits(BookInfo book) {

		// 如果已经储存则返回
		loadUnit(book);
		// loadUnit has already tried to open the package and fill mMapUnits for this book; if that
		// failed, a new empty list is returned without being cached.
		List<UnitInfo> items = null;
		if (mMapUnits.containsKey(book.getId())) {
			items = mMapUnits.get(book.getId());
		} else {
			items = new ArrayList<UnitInfo>();
		}
		return items;
	}

	/**
	 * 加载一本书的所有课，不改变当前打开的书本
	 * 
	 * @param book
	 */
	private void loadUnit(BookInfo book) {
		if (book != null) {

			// openResouce overwrites mOpenBookInfo, so the previous book is saved here and
			// restored afterwards; if no book was open, the loaded book stays open.
			BookInfo lastBook = null;
			if (mOpenBookInfo != null) {
				lastBook = mOpenBookInfo;
			}

			openResouce(book); // 打开文件获取文件描述符
			// 获取所有的课程信息

			if (lastBook != null) {
				mOpenBookInfo = lastBook;
			}

		}

	}

	/**
	 * 删除所有已经缓存资源压缩包
	 */
	public void clear() {

		// Each handle is closed before the map is emptied. mBookMap and mMapUnits are kept, but
		// getLastBook then finds no packet, so the next openResouce reopens the file.
		Collection<ResourcePacket> list = mResourcePacks.values();
		for (ResourcePacket pck : list) {
			pck.close();
		}
		mResourcePacks.clear();
	}

	/**
	 * 删除已经缓存的资源压缩包
	 * 
	 * @param fileName
	 */
	public void clearPacketByName(String fileName) {

		// The key must be the getUrlName form of the resource, because packets are stored under
		// that form.
		if (mResourcePacks.containsKey(fileName)) {
			ResourcePacket pk = mResourcePacks.get(fileName);
			pk.close();
			mResourcePacks.remove(fileName);
		}
	}

	/**
	 * 清空所有已缓存的课程
	 */
	public void clearUnits() {

		mMapUnits.clear();
	}

	/**
	 * 打开一个资源描述
	 * 
	 * @param book
	 * @return
	 */
	public boolean openResouce(BookInfo book) {

		// There are three outcomes: a book already registered with its packet cached just becomes
		// current; a package missing on disk gives false; otherwise the package is opened and
		// parsed.
		boolean ret = true;
		
		BookInfo bk = getLastBook(book);
		if(bk != null){
			mOpenBookInfo = book;
		}else if (!isExitBook(book)) {
			ret = false;
		} else {
			String fileName = StringUtils.getUrlName(book.getResource());
			// 打开文件
			int handle = PackageUtils.openPackage(getResPackFullName(fileName));
			// A handle of 0 means the open failed; nothing has been cached yet, so returning early
			// leaves state unchanged.
			if (handle == 0) {
				Logging.d(TAG, "openResouce, PackageUtils.openPackage failed");
				return false;
			}
			// 读取文件
			StringBuilder text = PackageUtils.readFile(handle,
					"units.txt");
			// The handle is closed on every failure path so it is not left open without an owning
			// packet.
			if (text == null || text.length() == 0) {
				Logging.d(TAG, "openResouce, PackageUtils.readFile failed");
				PackageUtils.closePackage(handle);
				ret = false;
			} else {
				UnitHelper unitHelp = new UnitHelper();
				try {
					// 分析文件
					int i = text.indexOf("{");
					if (i > 0) {
						text.delete(0, i);
					}

					List<UnitInfo> items = unitHelp.parseJson(book.getId(),
							text);
					// From here the handle belongs to the book's packet and is closed only by
					// clear, clearPacketByName or closeBookResource.
					setOneResource(book, items, handle);

				} catch (Exception e) {
					// Any parse or registration failure closes the handle and reports false.
					e.printStackTrace();
					PackageUtils.closePackage(handle);
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * 资源添加到资源中
	 * 
	 * @param book
	 * @param units
	 * @param handle
	 */
	public void setOneResource(BookInfo book, List<UnitInfo> units, int handle) {
		// If the book is not registered or its packet is gone, it is made current first, because
		// addResourceUnit reads mOpenBookInfo when creating a packet. Otherwise the cached handle
		// is kept and the new one is closed.
		BookInfo lastInfo = getLastBook(book);
		if (lastInfo == null) {
			mOpenBookInfo = book;
			ResourcePacket pk = addResourceUnit(book);
			pk.setFD(handle);

			List<UnitInfo> list = getUnitList(book);
			// Clearing first makes a reload replace the unit list instead of appending duplicates.
			list.clear();
			for (UnitInfo item : units) {
				list.add(item);
				// Each unit registers its id on the packet for its own resource name. Units that
				// share the book's file reuse the book's packet; others get a packet with no
				// handle set here.
				addResourceUnit(item);
			}
			if (!mBookMap.containsKey(book.getId())) {
				mBookMap.put(book.getId(), book);
			}
		} else {
			mOpenBookInfo = book;
			PackageUtils.closePackage(handle);
		}
	}

	/**
	 * 获取已打开且资源包仍在缓存中的书本，否则返回null
	 */
	private BookInfo getLastBook(BookInfo book) {
		// Returns the stored BookInfo, which may be a different object from the argument. This
		// happens only when the id is registered and its packet is still cached; otherwise it
		// returns null.
		BookInfo lastBook = null;
		if (!mBookMap.containsKey(book.getId())) {
			return lastBook;
		}
		lastBook = mBookMap.get(book.getId());
		String fileName = StringUtils.getUrlName(lastBook.getResource());
		if (!mResourcePacks.containsKey(fileName)) {
			lastBook = null;
		} else {
			ResourcePacket rp = mResourcePacks.get(fileName);
			int fd = rp.getFD();
			if (fd != 0) {

			}
		}
		return lastBook;
	}

	/**
	 * 关闭Book的所有资源
	 */
	public void closeBookResource(BookInfo book) {

		// The book entry is always dropped, but its unit list is removed only when its packet was
		// still cached.
		if (mBookMap.containsKey(book.getId())) {
			BookInfo lastBook = mBookMap.get(book.getId());
			mBookMap.remove(book.getId());
			String fileName = StringUtils.getUrlName(lastBook.getResource());
			if (mResourcePacks.containsKey(fileName)) {
				ResourcePacket rp = mResourcePacks.get(fileName);
				rp.close();
				mResourcePacks.remove(fileName);
				mMapUnits.remove(book.getId());
			}
		}
	}

	/**
	 * 根据书本获取单元列表，不存在时创建
	 * 
	 * @return
	 */
	private List<UnitInfo> getUnitList(BookInfo book) {

		// Unlike getUnits, a missing list is created and stored, so later changes to it are kept.
		List<UnitInfo> list = null;
		if (mMapUnits.containsKey(book.getId())) {
			list = mMapUnits.get(book.getId());
		} else {
			list = new ArrayList<UnitInfo>();
			mMapUnits.put(book.getId(), list);
		}
		return list;
	}

	/**
	 * 设置是否需要缓存
	 * 
	 * @param list
	 */
	public void setPacketInfoList(List<ResourcePacketInfo> list) {
		// The previous entries are discarded. Entries with the same resource file overwrite
		// earlier ones, so the last one wins.
		mPacketInfos.clear();
		for (ResourcePacketInfo r : list) {
			mPacketInfos.put(r.getResourceFile(), r);
		}
	}

	/**
	 * 根据检索的资源的单元，类型得到资源描述（资源包）
	 * 
	 * @param unit
	 * @param resType
	 * @return
	 */
	public String getUnitResourceFile(UnitInfo unit, String resType) {
		// HashMap iteration order is unspecified, so if several packets claim the unit, any one of
		// them may be returned. The fallback is the open book's raw resource string, or "" when no
		// book is open.
		String ret = "";
		Collection<ResourcePacket> list = mResourcePacks.values();
		for (ResourcePacket p : list) {
			if (p.IsExit(unit)) {
				ret = p.getResourceFile();
				return ret;
			}
		}
		if (mOpenBookInfo != null) {
			ret = mOpenBookInfo.getResource();
		}
		return ret;
	}

	/**
	 * 得到课件中资源串
	 * 
	 * @return
	 */
	public String getBookResourceFile() {

		String ret = "";
		if (mOpenBookInfo != null) {
			ret = mOpenBookInfo.getResource();
		}
		return ret;
	}

	/**
	 * 获取当前书本信息
	 * 
	 * @return
	 */
	public BookInfo getBookInfo() {
		return mOpenBookInfo;
	}

	/**
	 * 增加打开了的资源描述
	 * 
	 * @param book
	 * @return
	 */
	private ResourcePacket addResourceUnit(BookInfo book) {

		// The book itself is registered on its packet under the flag "book", separate from real
		// unit ids.
		String fileName = book.getResource();
		String unitId = BOOK_INFO;
		String type = RESOURCE_TYPE;
		String time = book.getModifyTime();
		return addResourceUnit(fileName, unitId, type, time);
	}

	/**
	 * 添加资源包
	 * 
	 * @param fileName
	 * @param flag
	 * @param resourceType
	 * @param modifyTime
	 * @return
	 */
	private ResourcePacket addResourceUnit(String fileName, String flag,
			String resourceType, String modifyTime) {

		ResourcePacket resPack;
		// On a cache hit, the existing packet's book id, time and type are kept, and only the flag
		// is added.
		fileName = StringUtils.getUrlName(fileName);
		if (mResourcePacks.containsKey(fileName)) {
			resPack = mResourcePacks.get(fileName);
		} else {
			resPack = new ResourcePacket();
			resPack.setBookId(mOpenBookInfo.getAppId());
			resPack.setResourceFile(fileName);
			resPack.setLastModifiedTime(modifyTime);
			resPack.setResourceType(resourceType);
			mResourcePacks.put(fileName, resPack);
		}
		resPack.addUnit(flag);
		return resPack;
	}

	private ResourcePacket addResourceUnit(UnitInfo u) {

		String fileName = u.getResource();
		String unitId = u.getUnitId();
		String type = RESOURCE_TYPE;
		String time = u.getLastModifiedTime();
		return addResourceUnit(fileName, unitId, type, time);
	}

	/**
	 * 判断压缩包是否存在
	 * 
	 * @param unit
	 * @return
	 */
	public boolean isExitUnit(UnitInfo unit) {
		// The path is built from the unit's resource exactly as stored, with no getUrlName step,
		// unlike isExitBook.
		if (unit == null) {
			return false;
		}
		String fillName = getResPackFullName(unit.getResource());
		File file = new File(fillName);
		return file.exists();
	}

	/**
	 * 判断压缩包是否存在
	 * 
	 * @param book
	 * @return
	 */
	public boolean isExitBook(BookInfo book) {
		if (book == null) {
			return false;
		}
		String fileName = StringUtils.getUrlName(book.getResource());
		String fillName = getResPackFullName(fileName);
		File file = new File(fillName);
		return file.exists(); // 判断文件是否存在
	}

	/**
	 * 加载课的资源包中的内容到words中
	 * 
	 * @param words
	 * @param unit
	 * @param detailHelper
	 * @return
	 */
	public boolean loadUnitPacket(DetailManager words, UnitInfo unit,
			DetailHelper detailHelper) {
		// Both conditions are needed: the packet must be cached by setOneResource, and the file
		// must still exist on disk. If words already holds the unit, it returns true without
		// reading.
		boolean ret = false;
		String fillName = StringUtils.getUrlName(unit.getResource());
		if (mResourcePacks.containsKey(fillName) && isExitUnit(unit)) {
			if (words.isExitUnit(unit)) {
				return true;
			} else {
				boolean flage = true;
				ResourcePacket pck = mResourcePacks.get(fillName);
				// When the handle is 0, loadUnitResourcePacket opens the file and stores the new
				// handle into this same packet object, since it looks up the same key, so
				// pck.getFD() below sees it.
				if (pck == null || pck.getFD() == 0) {
					flage = loadUnitResourcePacket(unit);
				}
				if (flage) {
					StringBuilder text = PackageUtils.readFile(pck.getFD(),
							unit.getKey());
					if (text == null || text.length() == 0) {
						Logging.d(TAG, "loadUnitPacket, PackageUtils.readFile failed");
					} else {
						// 分析文件
						int i = text.indexOf("{");
						if (i > 0) {
							text.delete(0, i);
						}
						List<DetailInfo> items = detailHelper
								.parseDetails(text);
						words.AddWords(unit, items);
						// The parsed list is passed to words even when empty, but success is
						// reported only if at least one detail was parsed.
						ret = !items.isEmpty();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 打开课的资源包并记录文件描述符
	 * 
	 * @param unit
	 * @return
	 */
	private boolean loadUnitResourcePacket(UnitInfo unit) {
		boolean ret = false;

		if (isExitUnit(unit)) {
			String fileName = getResPackFullName(unit.getResource());
			int fd = PackageUtils.openPackage(fileName);
			if (fd == 0) {
				Logging.d(TAG, "openResouce, PackageUtils.openPackage failed");
			} else {
				ResourcePacket pck = addResourceUnit(unit);
				pck.setFD(fd);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 用于获取具体的单个音频文件（字或词）
	 * 
	 * @param unit
	 * @return
	 */
	public boolean loadDetail(UnitInfo unit, DetailInfo detail,
			DetailHelper detailHelper) {
		boolean ret = false;
		// A detail that is already initialised is reused. The flag is set only after a successful
		// parse, so failed loads are retried on the next call.
		if (detail.isInit()) {
			return true;
		}
		if (isExitUnit(unit)) {// 判断包是否已经下载完毕

			String fileName = StringUtils.getUrlName(unit.getResource());
			ResourcePacket pck = mResourcePacks.get(fileName);
			if (pck != null && pck.getFD() != 0) {
				fileName = getResPackFullName(fileName);
				// 仅发音文本
				StringBuilder text = PackageUtils.readFile(pck.getFD(),
						detail.getTxtKey());
				// A null read fails. Empty text still reaches parseDetail, which decides the
				// result.
				if (text == null) {
					return false;
				}

				// 分析文件
				int i = text.indexOf("{");
				if (i > 0) {
					text.delete(0, i);
				}
				ret = detailHelper.parseDetail(text, detail);
				if (ret) {
					detail.setInit(true);
				}
			}
		}
		return ret;
	}

	/**
	 * 获取具体发音的单个内容
	 */
	public StringBuilder getDetailResource(UnitInfo unit, DetailInfo detail) {

		// Unlike loadDetail, this does not check that the file exists on disk and does not reopen
		// a missing handle; it returns null in those cases.
		String fileName = StringUtils.getUrlName(unit.getResource());
		ResourcePacket pck = mResourcePacks.get(fileName);
		StringBuilder text = null;
		if (pck != null && pck.getFD() != 0) {
			fileName = getResPackFullName(fileName);
			// 仅发音文本
			text = PackageUtils.readFile(pck.getFD(), detail.getTxtKey());

			// 分析文件
			if (text != null) {
				int i = text.indexOf("{");
				if (i > 0) {
					text.delete(0, i);
				}
			}
		}
		return text;
	}

	/**
	 * 获取指定资源数据
	 */
	public StringBuilder getResourceContent(UnitInfo unit, String key) {

		// The content is returned as read, without the '{' trimming that the other readers apply.
		String fileName = StringUtils.getUrlName(unit.getResource());
		StringBuilder text = null;
		ResourcePacket pck = mResourcePacks.get(fileName);
		if (pck != null && pck.getFD() != 0) {
			// 仅发音文本
			text = PackageUtils.readFile(pck.getFD(), key);
		}
		return text;
	}

	/**
	 * 根据指定的实体获取文件描述符
	 * 
	 * @param unit
	 * @param word
	 * @return
	 */
	public FileDescriptor openPacket(UnitInfo unit, DetailInfo word) {

		FileDescriptor fd = null;
		String fillName = "";

		// The unit's resource takes precedence. word is used only when unit is null or empty, and
		// it must be non-null then.
		if (unit != null && !unit.isEmpty()) {
			fillName = unit.getResource();
		} else {
			fillName = word.getResource();
		}
		fillName = StringUtils.getUrlName(fillName);
		if (!StringUtils.isEmpty(fillName)
				&& mResourcePacks.containsKey(fillName)) {
			ResourcePacket pck = mResourcePacks.get(fillName);
			fd = pck.openPacket(getResPackFullName(fillName));
		}
		return fd;
	}

	/**
	 * 根据单元和关键字，获取资源数据包的偏移位置、偏移大小和所在文件描述符
	 * 
	 * @param unit
	 * @param key: key必填
	 * @return
	 */
	public PackageUtils.FilePosition getFilePosition(UnitInfo unit, String key) {
		PackageUtils.FilePosition filePosition = null;
		// Returns null if the file is missing, the packet is not cached, or its handle is 0.
		if (isExitUnit(unit)) {// 判断包是否已经下载完毕

			String fillName = StringUtils.getUrlName(unit.getResource());
			ResourcePacket pck = mResourcePacks.get(fillName);
			if (pck != null && pck.getFD() != 0) {
				filePosition = PackageUtils.getFilePosition(pck.getFD(), key);
			}
		}
		return filePosition;
	}

	/**
	 * 根据书本和关键字，获取资源数据包的偏移位置、偏移大小和所在文件描述符
	 * 
	 * @param book 书本信息，book必填
	 * @param key  key必填
	 * @return
	 */
	public PackageUtils.FilePosition getFilePosition(BookInfo book, String key) {
		PackageUtils.FilePosition filePosition = null;
		if (isExitBook(book)) {// 判断包是否已经下载完毕

			String fillName = StringUtils.getUrlName(book.getResource());
			ResourcePacket pck = mResourcePacks.get(fillName);
			if (pck != null && pck.getFD() != 0) {
				filePosition = PackageUtils.getFilePosition(pck.getFD(), key);
			}
		}
		return filePosition;
	}

	/**
	 * 获取当前课件中的课信息
	 * 
	 * @param unitId：课程ID
	 * @return
	 */
	public UnitInfo getUnit(BookInfo book, String unitId) {

		// If the unit list is still missing after loadUnit, getUnitList stores an empty one, so
		// the search then finds nothing and null is returned.
		if (book != null) {

			// 加载课件中的所有课
			loadUnit(book);
			// 获取已经缓存的课
			List<UnitInfo> lsit = getUnitList(book);
			// 遍历课获取需要的课
			for (UnitInfo u : lsit) {
				if (u.getUnitId().equals(unitId)) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * 获取课的资源全路径
	 * 
	 * @param unit
	 * @return
	 */
	public String getPackFullName(UnitInfo unit) { // 获取描述中音频包的完整路径

		// The unit's raw resource is used, while the book overload below first reduces it with
		// getUrlName.
		return getResPackFullName(unit.getResource());
	}

	/**
	 * 获取课件的所在路径
	 * 
	 * @return
	 */
	public String getPackFullName(BookInfo book) {

		return getResPackFullName(StringUtils.getUrlName(book.getResource()));
	}

	/**
	 * 组装文件的全名称
	 * 
	 * @param fillName
	 * @return
	 */
	private String getResPackFullName(String fillName) {

		// This is plain string concatenation, with no separator added between the resource path
		// and the name.
		return BaseGlobalVariables.getResourcePath() + fillName;
	}
}
