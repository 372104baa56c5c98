/*
 * Names four HTTP request methods.
 */
package com.telbetro.mobile.http;

public enum HttpMethod {
	GET, POST, DELETE, PUT;
}
