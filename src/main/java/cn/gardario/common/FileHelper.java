/*
 * Binds one path at construction and reads or writes that whole file as bytes or UTF-8 text,
 * reporting failure through false or null instead of exceptions.
 */
package cn.gardario.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes one file given by path. */
public class FileHelper {
    private final String path;

    public FileHelper(String path) {
        this.path = path;
    }

    public boolean writeToFile(byte[] data, boolean append) {
        // Parent folders are created first, so writing to a path in a new folder works.
        FileTool.isPathValid(path);
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean writeToFile(String text, boolean append) {
        return text != null && writeToFile(text.getBytes(StandardCharsets.UTF_8), append);
    }

    public boolean checkFileExist() {
        // Only a regular file counts; a folder at the path gives false.
        return new File(path).isFile();
    }

    public String getFileContent() {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
