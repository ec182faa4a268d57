/*
 * Holds one resource package's book id, file, modification time, type and the set of unit ids it
 * contains, and packs these into a ResourcePacketInfo. It also owns two handles to the package: an
 * int handle set from outside and closed through PackageUtils, and a FileDescriptor from a
 * FileInputStream opened by openPacket. close releases both handles, and setFD closes both before
 * storing a new one.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import com.iflytek.elpmobile.logicmodule.book.model.ResourcePacketInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.HashSet;

public class ResourcePacket
{
	private final String TAG = getClass().getSimpleName();
	
	private String mBookId = "";
	private String mResourceFile = "";
	private String mLastModifiedTime = "";
	private String mResourceType = "";
	
	/**
	 * Zero means no native handle, and close skips PackageUtils in that case.
	 */
	private int mFD = 0;
	/**
	 * The stream stays open so mPackageFD stays valid; close clears both together.
	 */
	private FileInputStream mFileInputSteam = null;
	private FileDescriptor mPackageFD = null;
	
	private HashSet<String> mUnits = new HashSet<String>();
	
	/**
	 * True when the unit's id was added through addUnit.
	 */
	public boolean IsExit(UnitInfo unit)
	{
		return mUnits.contains(unit.getUnitId());
	}

	public void setBookId(String mBookId)
	{
		this.mBookId = mBookId;
	}

	public String getBookId()
	{
		return mBookId;
	}

	public void setResourceFile(String mResourceFile)
	{
		this.mResourceFile = mResourceFile;
	}

	/**
	 * Opens only once: later calls return the cached descriptor whatever name is passed. On
	 * failure the stream is closed, the error is logged and null is returned.
	 */
	public FileDescriptor openPacket(String packFullName)
	{
		if (mPackageFD != null)
			return mPackageFD;
		
		try 
		{
			mFileInputSteam = new FileInputStream(packFullName);
			mPackageFD = mFileInputSteam.getFD();
		} 
		catch (Exception e)
		{
			ReadFileUtils.closeCloseable(mFileInputSteam);
			mPackageFD = null;
			mFileInputSteam = null;
			Logging.e(TAG, String.format("getFD error!e.getMessage:%s", e.getMessage()));
		}
		
		return mPackageFD;
	}
	
	public String getResourceFile()
	{
		return mResourceFile;
	}

	public void setLastModifiedTime(String mLastModifiedTime)
	{
		this.mLastModifiedTime = mLastModifiedTime;
	}

	public String getLastModifiedTime()
	{
		return mLastModifiedTime;
	}

	public void clear()
	{
		mUnits.clear();
	}
	
	public void addUnit(String unit)
	{
		if(!mUnits.contains(unit))
			mUnits.add(unit);
	}
	
	public ResourcePacketInfo getResourceUnitsInfo()
	{
		ResourcePacketInfo info = new ResourcePacketInfo();
		info.setBookId(mBookId);
		info.setResourceFile(mResourceFile);
		info.setLastModifiedTime(mLastModifiedTime);
		info.setUnits(getUnits());
		return info;
	}
	
	/**
	 * Joins the ids with commas and trims the trailing comma, so units a and b give "a,b" or "b,a"
	 * because HashSet order is unspecified. An empty set gives "".
	 */
	public String getUnits()
	{
		if(!mUnits.isEmpty())
		{
			StringBuilder tmp = new StringBuilder();
			for (String u : mUnits)
				tmp.append(u + ",");
			return tmp.substring(0, tmp.length()-1);
		}
		else 
			return "";
	}

	public void setResourceType(String mResourceType)
	{
		this.mResourceType = mResourceType;
	}

	public String getResourceType()
	{
		return mResourceType;
	}

	public int getFD()
	{
		return mFD;
	}
	
	public void close()
	{
		if(mFD != 0)
		{
			PackageUtils.closePackage(mFD);
			mFD = 0;
		}
		
		if(mFileInputSteam != null)
		{
			ReadFileUtils.closeCloseable(mFileInputSteam);
			mFileInputSteam = null;
			mPackageFD = null;
		}
	}
	
	/**
	 * close() runs first, so a FileInputStream from openPacket is released along with any earlier
	 * handle.
	 */
	public void setFD(int mFD)
	{
		close();
		this.mFD = mFD;
	}
}
