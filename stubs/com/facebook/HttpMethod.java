/*
 * Stand-in for the Graph request methods.
 */
package com.facebook;

public enum HttpMethod {
	GET
}
