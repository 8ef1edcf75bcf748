/*
 * Copies an input stream into a file, creating its parent directories, and rethrows IO failures
 * unchecked.
 */
package com.calbevex.simpletools.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作辅助类
 */
public final class FileUtils {

    /**
     * 把文件表流写入到文件中
     *
     * @param is 文件流
     * @param fileLocalPath 本地路径
     */
    public static void writeStreamToFile(InputStream is, String fileLocalPath) {
        try {
            File file = new File(fileLocalPath);
            // The path needs a parent; any missing directories are created here.
            file.getParentFile().mkdirs();
            // Both streams are closed here, including the one the caller passed in.
            try (InputStream in = is; FileOutputStream fos = new FileOutputStream(fileLocalPath)) {
                byte[] buffer = new byte[1024];
                int ch = 0;
                while ((ch = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, ch);
                }
            }
        } catch (IOException e) {
            // IO 异常不声明，原样抛给调用方
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
