/*
 * Holds the profile owner's personal details as plain strings that Gson reads from and writes to
 * the capitalised JSON keys named on each field. Nothing here checks or reformats a value: what a
 * setter receives is what gets serialised. Changes made through the setters after a profile is
 * saved stay in memory only until the profile is saved again, as ApiTest shows for the first name.
 */
package com.valdanix.sosqr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The profile owner's personal details, stored under the JSON key Details.
 */
public class DetailsModel {

    @Expose @SerializedName("FirstName")
    private String firstName;
    @Expose @SerializedName("LastName")
    private String lastName;
    /**
     * The owner's keys differ from the physician's: StreetAddress, EmailAddress and PhoneNumber
     * here against Street, Email and Phone in Physician.
     */
    @Expose @SerializedName("StreetAddress")
    private String streetAddress;
    @Expose @SerializedName("City")
    private String city;
    @Expose @SerializedName("State")
    private String state;
    @Expose @SerializedName("Zip")
    private String zip;
    @Expose @SerializedName("EmailAddress")
    private String emailAddress;
    @Expose @SerializedName("PhoneNumber")
    private String phoneNumber;
    /**
     * The date of birth is stored as the text it was given in. No date parsing or format check
     * happens here.
     */
    @Expose @SerializedName("DateOfBirth")
    private String dateOfBirth;
    /**
     * The language is free text, and an unset field stays null.
     */
    @Expose @SerializedName("LanguageSpoken")
    private String languageSpoken;

    /**
     * The accessors only read and write the fields. A null means the key was absent or null in the
     * JSON.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLanguageSpoken() {
        return languageSpoken;
    }

    public void setLanguageSpoken(String languageSpoken) {
        this.languageSpoken = languageSpoken;
    }
}
