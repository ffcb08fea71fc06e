/*
 * Static file helpers: write a string to a file, read one back, delete a file or directory tree,
 * make sure a directory exists, and sort files newest first.
 */
package com.ellaza.android.obd.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;

public class FileUtils {

    /**
     * 将字符串到文件。
     *
     * @param content 字符串。
     * @param file 待写入到文件。
     */
    public static void toFile(String content, File file) {
        FileWriter fileWriter = null;
        try {
            // FileWriter overwrites the file and uses the platform default charset.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
        } catch (IOException e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除一个文件（包括目录下的所有文件和子目录）。
     *
     * @param file 要删除的文件对象。
     * @return 如果成功删除全部文件，返回 true；否则返回 false。
     */
    public static boolean delete(File file) {
        boolean deletable;
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed; only the final delete is
            // then attempted.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are deleted first because a directory can only be removed once it
                    // is empty; if any child remains, the final delete fails and false is
                    // returned.
                    delete(f);
                }
            } 

            deletable = file.delete();
        } else {
            deletable = file.delete();
        }
        return deletable;
    }

    /**
     * 确定目录是存在的。
     *
     * @param dir 文件夹。
     * @return 如果成功创建目录，或者已经存在，那么返回 true，否则返回 false。
     */
    public static boolean makeSureDir(File dir) {
        // A regular file at the path is removed so the directory can be created there.
        if (dir.isFile()) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 读取文件内容到字符串。
     *
     * @param file 要读取的文件。
     * @return 读取到的文件内容；不是文件时返回空字符串，出错时返回 null。
     */
    public static String toString(File file) {
        String content = null;
        if (!file.isFile()) {
            content = "";
        } else {
            char[] buf = new char[1024];
            int len;
            StringBuilder builder = new StringBuilder();
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                // Reads 1024-char chunks while the reader reports data ready.
                while (reader.ready()) {
                    len = reader.read(buf);
                    builder.append(buf, 0, len);
                }
                // Assigned only after a full read, so any exception leaves the result null.
                content = builder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * 文件的比较器。
     *
     * <p>按照最近修改时间的倒序比较两个文件。
     */
    public static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            long leftLastModified = lhs.lastModified();
            long rightLastModified = rhs.lastModified();
            // Newest first: lhs modified at 2000 and rhs at 1000 gives -1, so lhs sorts ahead.
            if (leftLastModified < rightLastModified) {
                return +1;
            } else if (leftLastModified > rightLastModified) {
                return -1;
            }
            return 0;
        }
    }

}
