/*
 * Stand-in for Facebook's sharer: only its result type is used.
 */
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
