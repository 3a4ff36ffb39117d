/*
 * Extracts a zip archive entry by entry into a destination directory, creating directories as
 * needed. It stops with IOException at the first entry whose path resolves outside that directory.
 */
package com.galsadex.mworkstation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 文件到目录（覆盖同名文件）。
 */
public class ZipUtil {
    private static final ZipUtil INSTANCE = new ZipUtil();

    public static ZipUtil getInstance() {
        return INSTANCE;
    }

    public void unzip(String zipPath, String destDir) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            // Canonical paths resolve .. and symbolic links, so an entry such as ../x is judged by
            // where it really lands.
            String destPath = new File(destDir).getCanonicalPath();
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                String filePath = file.getCanonicalPath();
                // Requiring the separator after destPath stops a sibling directory such as dest2
                // from passing as inside dest; files extracted before a rejected entry stay on
                // disk.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created for file entries too, since an archive need not
                // list directory entries before their files.
                file.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive;
                    // getNextEntry then moves on to the next entry.
                    while ((len = zis.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
