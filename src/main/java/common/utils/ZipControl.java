/*
 * Packs a list of files into one flat zip, and unpacks a zip into a directory. Both methods stream
 * bytes through the shared copy helper with an 8 KB buffer and close their streams in finally
 * blocks, so an IOException midway still releases the files. Packing is an instance method, while
 * unpacking and copy are static.
 */
package common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 历史课程文件的压缩与解压
 */
public class ZipControl {

    private static final int BUFFER_SIZE = 8192;

    /**
     * 把多个文件压缩到一个zip文件中，每个文件以文件名存放在zip的根目录，空路径跳过
     * @param files   要压缩的文件路径
     * @param zipPath 生成的zip文件路径
     * @param comment zip注释
     * @throws IOException
     */
    public void writeByApacheZipOutputStream(String[] files, String zipPath, String comment) throws IOException {
        File zipFile = new File(zipPath);
        // Missing parent directories of the zip are created, and an existing file at zipPath is
        // overwritten.
        if (zipFile.getParentFile() != null && !zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            zos.setComment(comment);
            for (String path : files) {
                if (path == null || path.length() == 0) {
                    continue;
                }
                File file = new File(path);
                // Only the file name is kept. Two inputs with the same name in different folders
                // therefore clash, and ZipOutputStream throws ZipException for the duplicate
                // entry.
                zos.putNextEntry(new ZipEntry(file.getName()));
                // A missing or unreadable input throws FileNotFoundException. That ends the whole
                // zip, leaving only the entries written so far.
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    copy(in, zos);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        } finally {
            zos.close();
        }
    }

    /**
     * 把zip文件解压到指定目录
     * @param zipPath 要解压的zip文件路径
     * @param destDir 解压目录，不存在时创建
     * @throws IOException
     */
    public static void readByApacheZipFile(String zipPath, String destDir) throws IOException {
        File dir = new File(destDir);
        // The directory is created when missing, and failing to create it stops before the zip is
        // opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The canonical path resolves symbolic links and .. segments, giving a fixed base for the
        // entry check below.
        String dirPath = dir.getCanonicalPath();
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                String outPath = out.getCanonicalPath();
                // Every entry must resolve inside destDir. With destDir /data/out, "a/../../x"
                // resolves to /data/x and is rejected. Appending the separator stops a sibling
                // such as /data/out2 from passing the prefix test.
                if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
                    throw new IOException("invalid zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // A directory entry only creates the folder; files in it still arrive as their
                    // own entries.
                    out.mkdirs();
                    continue;
                }
                // Parents are created for file entries too, because a zip need not list directory
                // entries before their files.
                if (out.getParentFile() != null && !out.getParentFile().exists()) {
                    out.getParentFile().mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                // An existing file at the target path is overwritten.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    copy(in, os);
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Reads until read returns -1, writing only the len bytes actually filled each time.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
