/*
 * Exclusive lock on a file, usable across processes. lock creates the file if needed, opens it
 * read-write and blocks in FileChannel.lock until the lock is held; release frees the lock and
 * closes the file and channel. Errors are logged, not thrown, so a caller that returns from lock
 * may not hold it.
 */
package com.zennora.data.open;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;

public final class FileLock {
    private RandomAccessFile randomAccessFile;
    private FileChannel fileChannel;
    private java.nio.channels.FileLock fileLock;
    private final File lockFile;

    public FileLock(String filePath) {
        this.lockFile = new File(filePath);
    }

    public final synchronized void lock() {
        try {
            if (lockFile.exists() || lockFile.createNewFile()) {
                randomAccessFile = new RandomAccessFile(lockFile, "rw");
                fileChannel = randomAccessFile.getChannel();
                fileLock = fileChannel.lock();
            } else {
                ErrorLogger.error("create new lock file failed");
            }
        } catch (OverlappingFileLockException ignored) {

        } catch (Throwable e) {
            ErrorLogger.e(e);
        }
    }

    public final synchronized void release() {
        // Calling release without a held lock does nothing.
        if (fileLock == null) {
            return;
        }
        try {
            fileLock.release();
        } catch (Throwable e) {
            ErrorLogger.errorCause(e, "release lock error");
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                    randomAccessFile = null;
                }
                if (fileChannel != null) {
                    fileChannel.close();
                    fileChannel = null;
                }
            } catch (Throwable e) {
                ErrorLogger.e(e);
            }
            fileLock = null;
        }
    }
}
