/*
 * Travel direction: setLine picks Forward toward larger y, Reverse toward smaller.
 */
package com.iflytek.elpmobile.app.recitebook.studyLine;

public enum DirectType {
    Forward, Reverse
}
