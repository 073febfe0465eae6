/*
 * Removes a file or directory tree depth-first, since Files.delete fails on a directory that still
 * has entries.
 */
package com.pelnovo.advancedbackpack.Utils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

public class DeleteDirectory {
    /**
     * Deletes a file, or a folder with everything it holds.
     */
    public static void delete(Path path) throws IOException {
        // A link to a directory counts as a file here, so only the link goes, not its target.
        if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
            try (DirectoryStream<Path> entries = Files.newDirectoryStream(path)) {
                for (Path entry : entries) {
                    delete(entry);
                }
            }
        }
        Files.delete(path);
    }
}
