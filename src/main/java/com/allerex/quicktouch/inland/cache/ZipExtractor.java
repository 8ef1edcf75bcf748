package com.allerex.quicktouch.inland.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {
	
	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFile  压缩文件
	 * @param folderPath  解压缩的目标目录
	 * @throws Exception 当解压缩过程出错时抛出
	 */
	public static void unzip(File zipFile, String folderPath) throws Exception {
		// 如果目标目录路径最后没有'/',末尾加上'/'
		if (!folderPath.endsWith("/")) {
			folderPath += "/";
		}
		//unzipFile path end with /
		final String destPath = new File(folderPath).getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null){
			String zipEntryName = entry.getName();
			// An entry like "../x" resolves outside destPath and is skipped. The trailing
			// separator keeps a sibling such as "out2" from matching "out".
			File file = new File(folderPath + zipEntryName);
			// 跳过解压后会落到目标目录之外的条目
			if (!file.getCanonicalPath().startsWith(destPath)) {
				continue;
			}
			// mkdir creates only the last missing directory level.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdir();
			if (entry.isDirectory()) {
				if (!file.exists()) {
					file.mkdir();
				}
			} else {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				int readLen = 0;
				byte[] buf = new byte[4096];
				while ((readLen = zis.read(buf)) > 0) {
					fos.write(buf, 0, readLen);
				}
				fos.flush();
				fos.close();
			} // entry is file
		} // while has more elements
		zis.close();
	}
	
}
