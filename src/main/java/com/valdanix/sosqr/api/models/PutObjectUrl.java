/*
 * Holds one url string that Gson fills from the JSON member url.
 */
package com.valdanix.sosqr.api.models;

import com.google.gson.annotations.Expose;

public class PutObjectUrl {

	@Expose
	public String url;

}
