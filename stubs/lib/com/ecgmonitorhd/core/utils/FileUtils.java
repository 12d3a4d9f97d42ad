// Stand-in for the maker's library com.ecgmonitorhd.core (files on external storage), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** 外部存储下的目录，不存在时创建 */
    public static File getSaveFolder(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** 外部存储下目录里的文件 */
    public static File getSaveFile(String folderPath, String fileName) {
        return new File(getSaveFolder(folderPath), fileName);
    }

    /** 文件或目录(含子目录)的字节数 */
    public static long getFileOrFilesSize(String filePath) {
        return sizeOf(new File(filePath));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 删除文件；目录则删除其中所有内容，保留目录本身 */
    public static void clearFileOrFiles(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
