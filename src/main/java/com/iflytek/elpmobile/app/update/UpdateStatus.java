/*
 * States of the update flow and its error outcomes, each mapped to a dialog.
 */
package com.iflytek.elpmobile.app.update;

public enum UpdateStatus {
		CheckNew, 
		HasNew, 
		AlreayNew, 
		Download, 
		Install, 
		NoNetwork, 
		CanNotWrite, 
		NotAllowInstall,
		NetworkWeek,
		IOError,
		InstallError
	}
