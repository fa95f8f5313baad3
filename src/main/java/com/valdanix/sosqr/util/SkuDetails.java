/*
 * Carries one subscription plan as the plan dialog needs it, with four immutable strings that
 * Android can pass between components as a Parcelable. The price is the display text, not a
 * number, and the currency code is kept beside it.
 */
package com.valdanix.sosqr.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscription plan as the plan dialog shows it: title, description, price and currency.
 */
public class SkuDetails implements Parcelable {
    private final String title;
    private final String description;
    /**
     * The price is text as given, so no arithmetic or formatting happens here.
     */
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String title, String description, String price, String priceCurrencyCode) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * The four reads come back in the order writeToParcel writes them: title, description, price,
     * currency. Changing the order on either side silently swaps the fields.
     */
    public static final Creator<SkuDetails> CREATOR = new Creator<SkuDetails>() {
        @Override
        public SkuDetails createFromParcel(Parcel in) {
            return new SkuDetails(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public SkuDetails[] newArray(int size) {
            return new SkuDetails[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(priceCurrencyCode);
    }
}
