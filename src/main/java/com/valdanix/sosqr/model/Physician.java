/*
 * Holds the primary physician's contact and practice details as plain strings, with Gson mapping
 * each field to the capitalised JSON key on it. The accessors only read and write fields, and no
 * value is checked or reformatted.
 */
package com.valdanix.sosqr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The primary physician, stored under the JSON key Physician.
 */
public class Physician {

    /**
     * Several keys differ from the ones DetailsModel uses for the same kind of data: Street, Email
     * and Phone here against StreetAddress, EmailAddress and PhoneNumber there. Code that copies
     * JSON between the two must map them, or the copied fields read back as null.
     */
    @Expose @SerializedName("FirstName")
    private String firstName;
    @Expose @SerializedName("LastName")
    private String lastName;
    @Expose @SerializedName("Street")
    private String street;
    @Expose @SerializedName("City")
    private String city;
    @Expose @SerializedName("State")
    private String state;
    @Expose @SerializedName("Zip")
    private String zip;
    @Expose @SerializedName("Email")
    private String email;
    @Expose @SerializedName("Phone")
    private String phone;
    /**
     * Specialty, Group and Fax have no counterpart in the owner's details.
     */
    @Expose @SerializedName("Specialty")
    private String specialty;
    @Expose @SerializedName("Group")
    private String group;
    /**
     * Fax is free text like the phone. An absent key leaves it null.
     */
    @Expose @SerializedName("Fax")
    private String fax;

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
