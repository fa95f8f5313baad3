/*
 * Wraps a SharedPreferences instance to read and write one string under "encryption_key"; reads
 * return null until a value is set, and writes commit synchronously.
 */
package com.valdanix.sosqr.util;

import android.content.SharedPreferences;

public class SharedPreferencesKeyUtils {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesKeyUtils(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
    public String getEncryptionKey(){
        return sharedPreferences.getString("encryption_key",null);
    }
    public void setEncryptionKey(String key){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("encryption_key",key);
        editor.commit();
    }
}
