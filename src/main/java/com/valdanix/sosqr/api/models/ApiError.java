/*
 * Holds an error either read by Gson from the JSON members error_code, error_key and
 * error_text_en, or built on the device from a code and a message. Callers can put the fixed
 * negative codes -1 to -8 in errorCode.
 */
package com.valdanix.sosqr.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiError {

	public static final int NETWORK_NOT_FOUND = -1;
	public static final int UNKNOWN = -2;
	public static final int INCOMPLETE_DATA = -3;
	public static final int USER_MUST_REAUTHENTICATE_CMS = -4;
	public static final int CONNECTION_EXCEPTION = -5;
	public static final int BILLING_ERROR = -6;
	public static final int FILE_NOT_FOUND = -7;
	public static final int UPGRADE_ERROR = -8;

	private int code;
	private String message;

	@Expose
	@SerializedName("error_code")
	private Integer errorCode;

	@Expose
	@SerializedName("error_key")
	private String errorKey;

	@Expose
	@SerializedName("error_text_en")
	private String errorTextEn;

	public ApiError() {
	}

	/**
	 * The arguments go into the exposed fields, errorCode and errorTextEn, not into code and
	 * message.
	 */
	public ApiError(int code, String message) {
		this.errorTextEn = message;
		this.errorCode = code;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public String getErrorTextEn() {
		return errorTextEn;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	public void setErrorTextEn(String errorTextEn) {
		this.errorTextEn = errorTextEn;
	}

}
