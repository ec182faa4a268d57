/*
 * Installs a bundled demo book for the current application. syncDemoResource reads the numeric
 * application id and maps it to a target path under the resource directory. It copies the raw
 * resource to that path and writes a fixed BookInfo through BookHelper only if the file already
 * existed or the copy succeeded. Only app ids 1000 and 5000 have a file name and a record; for any
 * other id no record is written. An existing target file is left as it is, but the book record is
 * still rebuilt and passed to modifyBook on each call.
 */
package com.iflytek.elpmobile.logicmodule.book.dao;

import android.content.Context;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.utils.ReadFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DemoResourceHelper {
	/**
	 * 同步demo资源信息
	 * @param context Context
	 * @param resId int
	 */
	public static void syncDemoResource(Context context, int resId)
	{
		// Integer.parseInt throws NumberFormatException if the application id is not a decimal
		// integer, and nothing here catches it.
		int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId());
		
		DemoResourceHelper help = new DemoResourceHelper();
		String file = help.getResourceFile(appId);
		
		// A failed copy returns before the switch, so no book record is written for a file that
		// could not be placed.
		if(!help.moveDemoResourceToSdcard(context, resId, file))
			return;
		
		switch(appId)
		{
		case 1000:
			help.insertDictateResInfo();
			break;
		case 5000:
			help.insertReciteResInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Appends a fixed file name to the resource path: 1000 gives resourcePath + "L_042102.edp",
	 * 5000 gives resourcePath + "L_040102.edp", and any other id leaves the empty string.
	 */
	private String getResourceFile(int appId)
	{
		String file = "";
		
		switch(appId)
		{
		case 1000:
			file = BaseGlobalVariables.getResourcePath() + "L_042102.edp";
			break;
		case 5000:
			file = BaseGlobalVariables.getResourcePath() + "L_040102.edp";
			break;
		default:
			break;
		}
		
		return file;
	}
	
	
	/**
	 * 将demo资源文件移动到sd卡指定位置
	 * @param context Context
	 * @param sourceId 文件在raw中的Id
	 * @param target 文件所要移动到的目标路径
	 * @return 成功/失败
	 */
	private boolean moveDemoResourceToSdcard(Context context, int sourceId, String target)
	{
		boolean result = false;
		
		File tempFile = new File(target);
		// The parent directories are created first so that FileOutputStream can open the target;
		// the result of mkdirs is not checked.
		File tempDir = tempFile.getParentFile();
		if(tempDir != null && !tempDir.exists())
			tempDir.mkdirs();
		
		// An existing file counts as success without its contents being compared, which makes
		// repeated syncs cheap.
		if(tempFile.exists())
		{
			result = true;
		}
		else
		{
			InputStream is = context.getResources().openRawResource(sourceId);
			FileOutputStream fos = null;
			
			try
			{
				fos = new FileOutputStream(target);
				// The copy uses 64 * 1024 = 65536-byte chunks; read returns -1 at end of stream,
				// and only the bytes actually read are written each pass.
				byte[] buf = new byte[64 * 1024];
				
				int length = 0;
				while(true)
				{
					length = is.read(buf);
					
					if(length == -1)
						break;
					
					fos.write(buf, 0, length);
				}
				
				fos.flush();
				result = true;
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				// Both streams are closed on every path. If the copy did not finish, the partial
				// file is deleted so that the exists() check above cannot treat it as a complete
				// copy on a later call.
				ReadFileUtils.closeCloseable(fos);
				ReadFileUtils.closeCloseable(is);
				if(!result)
					tempFile.delete();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Demo record for app 1000. Its id and resource id equal the copied file's base name, and the
	 * checksum is looked up through BookHelper by that resource id before modifyBook receives the
	 * record with false.
	 */
	private void insertDictateResInfo()
	{
		BookInfo bInfo = new BookInfo();
		BookHelper help = new BookHelper();
		
		bInfo.setCreateTime("2013-02-03-15:32:59");
		bInfo.setModifyTime("2013-02-05-14:10:42");
		String resourceid = "L_042102";
		bInfo.setResourceId(resourceid);
		bInfo.setResourceName("人教四年级下册(演示)");
		bInfo.setId("L_042102");
		bInfo.setAppId(BaseGlobalVariables.getApplicationId());
		bInfo.setTitle("");
		bInfo.setPublisherCode("21");
		bInfo.setPublisherId("");
		bInfo.setPublisherName("演示出版社");
		bInfo.setGradeCode("04");
		bInfo.setGradeId("");
		bInfo.setGradeName("四年级");
		bInfo.setVolumeCode("02");
		bInfo.setVolumeId("");
		bInfo.setVolumeName("下册");
		bInfo.setSerialNumber(0);
		bInfo.setResource("http://203.0.113.10:8080/center/1000/0001_01_01/L_042102.edp");
		bInfo.setCoverPicture("http://203.0.113.10:8080/center/1000/0001_01_01/L_042102.jpg");
		bInfo.setCode("");
		bInfo.setDescription("");
		bInfo.setResourceType("");
		bInfo.setCheckSum(help.getCheckSum(resourceid));
		
		help.modifyBook(bInfo, false);
	}
	
	/**
	 * Demo record for app 5000. Unlike the app 1000 record, its resource id is a separate
	 * identifier rather than the file's base name, and no checksum is set.
	 */
	private void insertReciteResInfo()
	{
		BookInfo bInfo = new BookInfo();
		BookHelper help = new BookHelper();
		
		bInfo.setId("L_040102");
		bInfo.setTitle("");
		bInfo.setAppId(BaseGlobalVariables.getApplicationId());
		bInfo.setPublisherCode("01");
		bInfo.setPublisherId("");
		bInfo.setPublisherName("人民教育出版社");
		bInfo.setGradeCode("04");
		bInfo.setGradeId("");
		bInfo.setGradeName("四年级");
		bInfo.setVolumeCode("02");
		bInfo.setVolumeId("");
		bInfo.setVolumeName("下册");
		bInfo.setSerialNumber(0);
		bInfo.setResource("http://203.0.113.20/center/5000/L_040102.edp");
		bInfo.setDescription("");
		bInfo.setCoverPicture("http://203.0.113.20/center/5000/L_040102.jpg");
		bInfo.setResourceType("");
		bInfo.setResourceId("1eaa3989-4489-4d24-ac01-00fce59eaabb");
		bInfo.setCreateTime("2013-03-04-11:12:49");
		bInfo.setModifyTime("2013-03-04-11:12:49");
		bInfo.setResourceName("英语人教PEP四年级下册");
		bInfo.setCode("");
		
		help.modifyBook(bInfo, false);
	}
}
