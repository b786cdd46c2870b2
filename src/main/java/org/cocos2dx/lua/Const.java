/*
 * A single constant: the tag for log messages.
 */
package org.cocos2dx.lua;

public class Const {
	public static final String LOGTAG = "texas";
}
