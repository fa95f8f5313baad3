/*
 * Holds one medication record read by Gson. It has a code, a found flag, an hx_code, a source
 * locale with its display form, a standard and a map of translations. Getters and setters pass the
 * values through unchanged.
 */
package com.valdanix.sosqr.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MedicationWrapper {

	@Expose
	@SerializedName("code")
	private String code;

	@Expose
	private Boolean found;

	@Expose
	@SerializedName("hx_code")
	private String hxCode;

	@Expose
	@SerializedName("source_locale")
	private String sourceLocale;

	@Expose
	@SerializedName("source_locale_display")
	private String sourceLocaleDisplay;

	@Expose
	@SerializedName("standard")
	private String standard;

	/**
	 * Maps each JSON member name inside translations to its string value.
	 */
	@Expose
	private HashMap<String, String> translations;

	public String getCode() {
		return code;
	}

	public Boolean getFound() {
		return found;
	}

	public String getHxCode() {
		return hxCode;
	}

	public String getSourceLocale() {
		return sourceLocale;
	}

	public String getSourceLocaleDisplay() {
		return sourceLocaleDisplay;
	}

	public String getStandard() {
		return standard;
	}

	/**
	 * Returns the map itself, so changes made by the caller show up in this wrapper.
	 */
	public HashMap<String, String> getTranslations() {
		return translations;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFound(Boolean found) {
		this.found = found;
	}

	public void setHxCode(String hxCode) {
		this.hxCode = hxCode;
	}

	public void setSourceLocale(String sourceLocale) {
		this.sourceLocale = sourceLocale;
	}

	public void setSourceLocaleDisplay(String sourceLocaleDisplay) {
		this.sourceLocaleDisplay = sourceLocaleDisplay;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setTranslations(HashMap<String, String> translations) {
		this.translations = translations;
	}
}
