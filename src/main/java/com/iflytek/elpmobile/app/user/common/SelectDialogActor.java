/*
 * Handles the two buttons of a selection dialog in one of two modes fixed at construction.
 * Head-portrait mode wires the take-picture and select-photo buttons; the other mode wires the
 * login and register buttons. Each click dismisses the dialog and then starts the matching intent:
 * a camera capture that writes to HeadPortraitBiz's temporary path (request code 2107), an image
 * picker (request code 2106), or the login or register window class. Any dismissal of the dialog
 * closes this actor through the dismiss listener. update returns null, and the actor has no
 * previous or next actor.
 */
package com.iflytek.elpmobile.app.user.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.user.login.ShellLoginFrame;
import com.iflytek.elpmobile.app.user.register.ShellRegisterFrame;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;

import java.io.File;

import org.json.JSONException;

public class SelectDialogActor extends BaseActor {
	
	private Dialog mDialog = null;
	private boolean isHeadSetting = false;

	public SelectDialogActor(BaseScene scene, int resource, Dialog dialog, boolean headSetting) {
		super(scene);
		mResourceId = resource;
		mDialog = dialog;
		// Field initializers run before this constructor body, so dismissListener is already set
		// here; the dialog must be non-null.
		mDialog.setOnDismissListener(dismissListener);
		isHeadSetting = headSetting;
	}

	/***
	 * 设置点击事件
	 * 
	 * @param LeftId
	 * @param RightId
	 */
	public void setClicklistener(int LeftId, int RightId) {
		// Both ids route to this actor's onClick, which dispatches on the view id.
		setOnClickListener(LeftId);
		setOnClickListener(RightId);
	}

	public void clickInCamera() {
		if (mDialog != null) {
			// Dismissing fires onDismiss, which closes the actor before the next screen is
			// started.
			mDialog.dismiss();
		}
		startCamera();
	}

	public void clickInAlbum() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		startAlbum();
	}
	
	public void clickToLogin(Class<?> windowClass) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		startLogin(windowClass);
	}
	
	public void clickToRegist(Class<?> windowClass) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		startRegister(windowClass);
	}
	
	private void startCamera() {
		Intent loginIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Any old photo is removed first, so a file left by an earlier capture does not stay at
		// the output path.
		File photo = new File(HeadPortraitBiz.getTemporaryPath());
		if (photo.exists()) {
			photo.delete();
		}
		loginIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photo));
		startActivityForResult(loginIntent,
				2107);
	}

	private void startAlbum() {
		Intent loginIntent = new Intent(Intent.ACTION_PICK, null);
		// Limits the picker to images in external media storage.
		loginIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(loginIntent,
				2106);
	}
	
	private void startLogin(Class<?> windowClass) {
		Intent loginIntent = new Intent();
		loginIntent.setClass(getContext(), windowClass);
		startActivity(loginIntent);
	}
	
	private void startRegister(Class<?> windowClass) {
		Intent loginIntent = new Intent();
		loginIntent.setClass(getContext(), windowClass);
		startActivity(loginIntent);
	}

	@Override
	public IActorResult update() throws JSONException {
		return null;
	}

	@Override
	public void onLoadView() {
		// onClick branches on the same flag, so only the ids wired here can ever match.
		if (isHeadSetting) {
			setClicklistener(R.id.take_pictures, R.id.select_photo);
		} else {
			setClicklistener(R.id.books_main_login, R.id.books_main_regist);
		}
		
		super.onLoadView();
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public BaseActor getPrevActor() {
		return null;
	}

	@Override
	public BaseActor getNextActor() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Ids that belong to the other mode are ignored.
		if (isHeadSetting) {
			if (id == R.id.take_pictures) {
				clickInCamera();
			} else if (id == R.id.select_photo) {
				clickInAlbum();
			}
		} else {
			if (id == R.id.books_main_login) {
				clickToLogin(ShellLoginFrame.class);
			} else if (id == R.id.books_main_regist) {
				clickToRegist(ShellRegisterFrame.class);
			}
		}
		
	}
	
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Runs on every dismissal, whether from a button click here or from elsewhere, so the
			// actor is always closed with its dialog.
			SelectDialogActor.this.onClose();
		}
	};

}
