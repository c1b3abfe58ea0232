/*
 * Walked over a path of a zip file system, it creates each directory under the destination before
 * its entries are visited. It copies each file over any existing one, rebuilding the same relative
 * layout.
 */
package com.obvoza.pospay.client.apollo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Copies the tree of an opened zip file system into a destination directory.
 */
public class UnpackZipVisitor extends SimpleFileVisitor<Path> {

    private final Path destination;

    public UnpackZipVisitor(File destination) {
        this.destination = destination.toPath();
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        Files.createDirectories(target(dir));
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        Files.copy(file, target(file), StandardCopyOption.REPLACE_EXISTING);
        return FileVisitResult.CONTINUE;
    }

    private Path target(Path zipEntry) {
        // The entry is made relative to the zip root and resolved as a string, because resolve
        // rejects a Path of another file system provider; "/a/b.txt" becomes destination/a/b.txt.
        return destination.resolve(zipEntry.getRoot().relativize(zipEntry).toString());
    }
}
