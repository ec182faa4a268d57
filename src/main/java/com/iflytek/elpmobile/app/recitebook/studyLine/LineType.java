/*
 * Names three lines, Line1 to Line3, as plain enum constants.
 */
package com.iflytek.elpmobile.app.recitebook.studyLine;

public enum LineType {
    Line1, Line2, Line3
}
