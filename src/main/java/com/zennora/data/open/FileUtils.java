/*
 * Text-file helpers. readFile returns a file's lines joined with "\n", and writeFile replaces a
 * file's content after creating its parent directories. Both close their stream quietly and
 * rethrow I/O failures wrapped in a new IOException.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    public static String readFile(String filePath, String charsetName) throws IOException {
        File file = new File(filePath);
        // A missing path or a directory gives null, not an exception.
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            StringBuilder fileContent = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            String line;
            while((line = reader.readLine()) != null) {
                // A separator is added only once the builder holds text, so leading empty lines
                // disappear: "\n\nab\ncd" reads back as "ab\ncd".
                if(!fileContent.toString().equals("")) {
                    fileContent.append("\n");
                }
                fileContent.append(line);
            }
            return fileContent.toString();
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            closeQuietly(reader);
        }
    }

    public static boolean writeFile(String filePath, String content) throws IOException {
        // Null or empty content writes nothing and returns false, so an existing file keeps its
        // old content.
        if(TextUtils.isEmpty(content)) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            make(filePath);
            fileWriter = new FileWriter(filePath, false);
            fileWriter.write(content);
            return true;
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            closeQuietly(fileWriter);
        }
    }

    private static void make(String fullName) {
        // The parent is the text before the last separator: "a/b/c.txt" gives "a/b". A bare
        // "c.txt" gives "", and no directory is made.
        String parentDir = TextUtils.isEmpty(fullName) ? fullName : (fullName.lastIndexOf(File.separator) == -1 ? "" : fullName.substring(0, fullName.lastIndexOf(File.separator)));
        if (!TextUtils.isEmpty(parentDir)) {
            File parent = new File(parentDir);
            if (!parent.exists() || !parent.isDirectory()) {
                parent.mkdirs();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
