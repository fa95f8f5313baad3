/*
 * Content provider that sets FileProvider up with the R.xml.file_paths resource.
 */
package com.valdanix.sosqr;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider
{
  public MyFileProvider()
  {
    super(R.xml.file_paths);
  }
}
