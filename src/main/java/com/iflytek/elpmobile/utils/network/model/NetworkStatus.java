/*
 * Names the states a network task can report, plus NotChange.
 */
package com.iflytek.elpmobile.utils.network.model;

/**
 * Network Status.
 *
 */
public enum NetworkStatus{

	NotChange,
    Create,
	Init,
	Cancel,
	Process,
	Success,
	Fail
}
