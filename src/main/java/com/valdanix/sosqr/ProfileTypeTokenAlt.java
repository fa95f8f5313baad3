/*
 * Second named TypeToken subclass for Profile, identical to ProfileTypeToken.
 */
package com.valdanix.sosqr;

import com.google.gson.reflect.TypeToken;
import com.valdanix.sosqr.model.Profile;

class ProfileTypeTokenAlt extends TypeToken<Profile>
{
  public ProfileTypeTokenAlt()
  {
  }
}
