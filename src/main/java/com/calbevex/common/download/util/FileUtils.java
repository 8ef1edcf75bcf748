/*
 * Filesystem helpers for recursive deletion and zip extraction. Deletion renames a directory
 * before removing its contents. Extraction resolves each entry's canonical path and rejects any
 * entry that lands outside the target directory before anything is written for it.
 */
package com.calbevex.common.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public final class FileUtils {

    public static void deleteRecursively(File Target) {
        if (Target.isFile()) {
            Target.delete();
        } else {
            // 对于目录，先重命名，然后删除
            File newDir = new File(Target.getAbsolutePath() + System.currentTimeMillis());
            // If the rename fails, newDir does not exist, so the isDirectory check below skips the
            // whole deletion and the original directory stays in place.
            Target.renameTo(newDir);
            if (newDir.isDirectory()) {
                // listFiles returns null on an I/O error, and that case is treated like an empty
                // directory.
                File[] files = newDir.listFiles();
                if (files == null || files.length == 0) {
                    newDir.delete();
                } else {
                    // 有子目录,则递归删除
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                    newDir.delete();
                }
            }
        }
    }

    /**
     * unzip zip file
     * @param sourcefile source zip file;
     * @param targetPath target path.
    */
    @SneakyThrows
    public static void unzip(File sourcefile, String targetPath) throws java.util.zip.ZipException {
        // The trailing slash makes targetPath + name a child path. For example, "out" and "a.txt"
        // give "out/a.txt" rather than "outa.txt".
        if (!targetPath.endsWith("/")) {
            targetPath += "/";
        }
        String basePath = new File(targetPath).getCanonicalPath();
        // basePrefix ends in a separator so that a sibling such as /data/out2 does not pass the
        // startsWith test meant for /data/out.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(sourcefile));
        try {
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            String name = entry.getName();

            File target = new File(targetPath + name);
            String targetCanonical = target.getCanonicalPath();
            // An entry such as ../x resolves outside basePrefix and aborts the whole extraction
            // with an IOException. @SneakyThrows lets this checked exception leave the method
            // without being declared.
            if (!targetCanonical.equals(basePath) && !targetCanonical.startsWith(basePrefix)) {
                zin.close();
                throw new IOException("Zip entry outside of target directory: " + name);
            }
            // Parent directories are created here for entries whose folders have no directory
            // entry of their own in the archive.
            if (!target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }

            if (entry.isDirectory()) {
                if (!target.exists()) {
                    target.mkdir();
                }
            } else {
                if (!target.exists()) {
                    target.createNewFile();
                }

                FileOutputStream fout = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[4096];
                    int len = 0;
                    // zin.read returns only the bytes of the current entry and returns -1 at that
                    // entry's end, which ends the copy loop.
                    while ((len = zin.read(buf)) > 0) {
                        fout.write(buf, 0, len);
                    }
                    fout.flush();
                } finally {
                    fout.close();
                }
            }
        }
        } finally {
            zin.close();
        }
    }
}
