/*
 * Copies a stream into another stream or into a file, deletes a directory tree and closes
 * resources without throwing. Failures are logged through ExceptionLogger and reported as a false
 * result rather than an exception, so callers check the boolean.
 */
package com.elbebex.push.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    /**
     * Copies all of in to out and then closes both, including after a failure. Returns false for a
     * null input, for a read or write error, or for an error closing the output. With a null
     * input, out is left open.
     */
    public static boolean copyStream(final InputStream in,final OutputStream out) {
        if (in == null) {
            return false;
        }
        
        boolean ok = true;

        final byte[] cbuffer = new byte[8192];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int len = 0;

        try {
            // An input that is already buffered is reused instead of being wrapped a second time.
            if (in instanceof BufferedInputStream){
                bis = (BufferedInputStream) in;
            }else{
                bis = new BufferedInputStream(in, cbuffer.length);
            }
            bos = new BufferedOutputStream(out, cbuffer.length);
            while ((len = bis.read(cbuffer, 0, cbuffer.length)) != -1) {
                bos.write(cbuffer, 0, len);
            }
            bos.flush();
        } catch (IOException ioe) {
            ExceptionLogger.logWarning("Exception while copying: " + ioe);
            ok = false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                } else {
                    // When the buffered wrapper was never created, the raw output is closed
                    // instead, so out is closed on every path past the null check.
                    out.close();
                }
                if (in != null) {
                    // a failure closing the input does not change the result
                    try {
                        in.close();
                    } catch (IOException ioe) {
                        ExceptionLogger.logWarning("Exception while closing the stream: " + ioe);
                    }
                }
            } catch (IOException ioe) {
                ok = false;
                ExceptionLogger.logWarning("Exception while closing the stream: " + ioe);
            }
        }
        
        

        return ok;
    }

    /**
     * Writes the whole stream into dstFile, creating the file if it is missing and overwriting any
     * existing contents. Returns false on null arguments or on any exception. The input stream is
     * left open for the caller.
     */
    public static boolean copyStreamToFile(InputStream inputStream,File dstFile){
        boolean ret = false;
        BufferedOutputStream outputStream = null;
        try {
            if (dstFile != null && inputStream != null){
                if (!dstFile.exists() || !dstFile.isFile()){
                    dstFile.createNewFile();
                }
                byte buffer[] = new byte[1024];
                outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
                int len = 0;
                // Reads in 1024-byte chunks and stops on a return of 0 or -1; each chunk is
                // flushed as soon as it is written.
                while ((len = inputStream.read(buffer)) > 0){
                    outputStream.write(buffer,0,len);
                    outputStream.flush();
                }
                ret = true;
            }

        }catch (Exception e){
            ExceptionLogger.logThrowable(e);
        }finally {
            closeQuietly(outputStream);
        }
        return ret;
    }

    /**
     * Deletes a file, or a directory after its children depth-first, because File.delete fails on
     * a non-empty directory. The result is that of deleting data itself, so a child that could not
     * be removed makes it false. Null or missing input returns false.
     */
    public static boolean deleteRecursively(File data) {
        if (data != null && data.exists()) {
            if (data.isFile()) {
                return data.delete();
            } else if (data.isDirectory()) {
                File[] files = data.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
                return data.delete();
            }
        }
        return false;
    }

    /**
     * A null argument is ignored, and any Throwable from close is swallowed after its stack trace
     * is printed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
