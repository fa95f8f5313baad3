/*
 * Carries a condition warning read from the JSON keys qof_id and qof_display, plus a map of
 * translations. Two warnings are equal when their ids match ignoring case. hashCode lowercases the
 * id the same way, so equal warnings hash alike in sets and maps.
 */
package com.valdanix.sosqr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.HashMap;

public class ConditionWarning {

    @Expose @SerializedName("qof_id")
    private String id;
    @Expose @SerializedName("qof_display")
    private String display;
    @Expose
    private HashMap<String,String> translations;

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof ConditionWarning)) {
            return false;
        }
        ConditionWarning rhs = (ConditionWarning)other;
        // Compares the lowercased ids, so "AB12" and "ab12" are equal. Both ids are dereferenced,
        // so each must be set before comparing.
        return new EqualsBuilder().append(this.id.toLowerCase(),rhs.id.toLowerCase()).isEquals();
    }

    public String getDisplay() {
        return display;
    }

    public String getId() {
        return id;
    }

    public HashMap<String,String> getTranslations() {
        return translations;
    }

    @Override
    public int hashCode() {
        // A null id is hashed as null rather than lowercased, so an unset warning can still be
        // hashed.
        return new HashCodeBuilder()
                .append(id == null ? null : id.toLowerCase())
                .toHashCode();
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTranslations(HashMap<String,String>translations) {
        this.translations = translations;
    }
}
