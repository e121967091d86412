/*
 * Unpacks a zip archive at zipPath into outputDir, copying each entry in 2048-byte chunks and
 * creating parent directories as needed. The constructor makes outputDir end in a separator and
 * prepares a directory under it. extract then streams the entries through ZipInputStream, skips
 * any whose canonical path falls outside outputDir, and closes each output file before the next
 * entry. Errors are logged and swallowed, so extract returns normally even when only part of the
 * archive was written.
 */
package com.appnext.base.helpers;

import app.loader.NativeBridge;

import com.appnext.base.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private String zipPath;
    private String outputDir;

    public ZipExtractor(String zipPath, String resultDir) {
        this.zipPath = zipPath;
        this.outputDir = resultDir;
        // resultDir must be non-null and non-empty, because its last character is read here.
        if (outputDir.charAt(outputDir.length() - 1) != '/') {
            outputDir += NativeBridge.spu("");
        }
        ensureDirectory(NativeBridge.spu(""));
    }

    private void ensureDirectory(String path) {
        // path is resolved under outputDir; a directory that already exists is left as it is.
        File f = new File(outputDir + path);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    public void extract() {
        DebugLog.logMessage(NativeBridge.spu(""), NativeBridge.spu(""));
        if (zipPath == null || zipPath.length() == 0 || outputDir == null || outputDir.length() == 0) {
            DebugLog.logMessage(NativeBridge.spu(""), NativeBridge.spu(""));
            return;
        }
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(zipPath);
            zis = new ZipInputStream(fis);
            ZipEntry entry;
            int count;
            byte data[] = new byte[2048];
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    String fileName = outputDir + NativeBridge.spu("") + entry.getName();
                    // Skip entries whose path would resolve outside the output directory
                    if (!new File(fileName).getCanonicalPath().startsWith(new File(outputDir).getCanonicalPath() + File.separator)) {
                        // An entry whose name climbs past outputDir with .. has a canonical path
                        // without the outputDir prefix, so nothing is written for it.
                        continue;
                    }
                    DebugLog.logTrace(NativeBridge.spu(""), NativeBridge.spu(""));
                    if (entry.isDirectory()) {
                        ensureDirectory(entry.getName());
                        continue;
                    }
                    // Parents are created for file entries as well, since an archive need not list
                    // a directory entry before its files.
                    new File(fileName).getParentFile().mkdirs();
                    fos = new FileOutputStream(fileName);
                    // read returns -1 at the end of the current entry, which ends the copy before
                    // getNextEntry moves on.
                    while ((count = zis.read(data)) > 0) {
                        fos.write(data, 0, count);
                    }
                } finally {
                    if (fos != null) {
                        // Closing after each entry keeps one file open at a time; nulling fos
                        // stops the outer finally from closing it again.
                        fos.close();
                        fos = null;
                    }
                    DebugLog.logMessage(NativeBridge.spu(""), NativeBridge.spu(""));
                }
            }
        } catch (Throwable e) {
            // Any failure abandons the remaining entries, and files already written stay on disk.
            DebugLog.logMessage(NativeBridge.spu(""), NativeBridge.spu(""));
            ErrorLogger.logError(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                    fis = null;
                }
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
                if (zis != null) {
                    zis.close();
                    zis = null;
                }
            } catch (Throwable e) {
                DebugLog.logMessage(NativeBridge.spu(""), NativeBridge.spu(""));
                ErrorLogger.logError(e);
            }
        }
    }

}
