package migration;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the legacy profile files, named "<profileId>.prof".
 */
public final class ProfileFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".prof");
    }
}
