/*
 * Abstracts a store of resource files addressed by path, with a root directory, stream opening,
 * path resolution, deletion and existence checks.
 */
package app.typography;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public interface ResourceStorage {

    File getDirectory();

    InputStream openStream(String path) throws FileNotFoundException;

    String resolvePath(String path);

    void delete(String path);

    boolean exists(String path);
}
