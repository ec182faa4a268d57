/*
 * Captures a view's drawing cache as a bitmap, saves it to a fixed file under the app's temp path,
 * and sends it with a formatted score text through an ACTION_SEND chooser. shareScore runs the
 * steps in order: build the path, capture the view, save the image and turn it into a file Uri,
 * then format the text and start the chooser. Every call writes to the same path.
 */
package com.iflytek.elpmobile.app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.BitmapUtils;

import java.io.File;

/**
 * Shares a screenshot of the score together with a score text through the system chooser.
 */
public class Share {
	
	private static final String TEMPORARY_FILE = "score.jpg";
	
	/**
	 * Two %s slots: the first takes learnType and the second takes the score.
	 */
	private static String DICTATE_SCORE_TEXT = "我正在用#熊宝报听写#进行%s，成绩为%s。这是一款适用于中小学生的单词学习应用，能够帮您学发音、背单词、记词义，甚至还能用手机报听写！快来下载体验吧！http://download.example";
	/**
	 * One %s slot, which takes the score.
	 */
	private static String RECITE_SCORE_TEXT = "我正在用#熊宝背课文#进行课文跟读/朗读/背诵，成绩为%s。这是一款适用于中小学生的英语学习应用，通过专家推崇的三步背诵法（跟读、朗读、背诵），能够很好的帮助您学习课文，纠正发音错误。快来下载体验吧！http://download.example";
	
	public static void shareScore(Activity act,View view,String learnType,String score_text,String subject,String title) {
		String path = getTemporaryPath();
		Bitmap bm = takeScreenShot(view);
		Uri uri = getImageUri(bm, path);
		share(act,getScoreText(learnType,score_text),uri,subject,title);
	}
	
	private static String getScoreText(String learnType,String score_text) {
		
		 // The application id must parse as an integer, otherwise parseInt throws
		 // NumberFormatException. Ids other than 1000 and 5000 leave the text empty.
		 int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId()); 
		 String score = "";
		 switch (appId) {
		 case 1000: 
			 score = String.format(DICTATE_SCORE_TEXT,learnType,score_text);
			 break;
		 case 5000: 
			 score =  String.format(RECITE_SCORE_TEXT,score_text);
			 break;
		 }
		 return score;
	}
	
	private static void share(Context context,String score_text,Uri score_image,String subject,String title) {
		//android默认的分享功能
		if(context == null || score_text == null || score_image == null) 
			return;
        Intent share_intent = new Intent(Intent.ACTION_SEND);  
        share_intent.setType("image/*");    
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share_intent.putExtra(Intent.EXTRA_SUBJECT, subject);  
        share_intent.putExtra(Intent.EXTRA_TEXT, score_text);
        share_intent.putExtra(Intent.EXTRA_STREAM, score_image);
        context.startActivity(Intent.createChooser(share_intent,title));
	}
	
	private static Uri getImageUri(Bitmap bitmap,String path) {
		
		Uri imageuri = null;
		// Returns null when saving fails, and share() then skips the chooser.
		if (BitmapUtils.saveFile(bitmap,path)) {
			imageuri = Uri.fromFile(new File(path));
		} 
		return imageuri;
	}
	
	private static String getTemporaryPath() {
		
		return new StringBuilder(String.valueOf(BaseGlobalVariables.getELPTempPath())).append(TEMPORARY_FILE).toString();
	}
	
	private static Bitmap takeScreenShot(View view) {
		
		Bitmap bitmap = null;
		if (view == null) 
			return bitmap;
		// The cache must be enabled and built before getDrawingCache can return the view's
		// rendered bitmap.
		view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();  
	    return bitmap;
	}
}
