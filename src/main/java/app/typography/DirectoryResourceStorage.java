/*
 * Maps each relative path onto a file below the one directory given at construction, so the
 * stream, path, delete and existence methods all address the same tree.
 */
package app.typography;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A ResourceStorage over the files below one directory, such as a downloaded issue's.
 */
public class DirectoryResourceStorage implements ResourceStorage {

    private final File directory;

    public DirectoryResourceStorage(File directory) {
        this.directory = directory;
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    @Override
    public InputStream openStream(String path) throws FileNotFoundException {
        return new FileInputStream(new File(directory, path));
    }

    @Override
    public String resolvePath(String path) {
        return new File(directory, path).getPath();
    }

    @Override
    public void delete(String path) {
        new File(directory, path).delete();
    }

    @Override
    public boolean exists(String path) {
        // Counts only regular files, so a subdirectory and a missing path both give false.
        return new File(directory, path).isFile();
    }
}
