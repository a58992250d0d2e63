package com.fensaro.backtalkfree;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks every entry of zipFile into targetDir on the calling thread and reports each entry
 * through unzipHandler.
 */
public class ZipExtractor implements Runnable {

    final Startup parent;
    File zipFile;
    String targetDir;

    public ZipExtractor(Startup startup, File zip, String target) {
        parent = startup;
        zipFile = zip;
        targetDir = target;
    }

    public void logMessage(String msg) {
        Log.v("unzip", msg);
    }

    @Override
    public void run() {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration zipEnum = zip.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                Message msg = new Message();
                msg.what = 0;
                StringBuilder sb = new StringBuilder("Adding Frequency: ");
                // frequencyCount grows by one per entry and is not reset here, so the numbers
                // shown continue from any earlier count.
                int i = this.parent.frequencyCount;
                this.parent.frequencyCount = i + 1;
                msg.obj = sb.append(i).toString();
                this.parent.unzipHandler.sendMessage(msg);
                extractEntry(zip, entry, this.targetDir);
            }
        } catch (Exception e) {
            // An unreadable archive still ends with the completion message below, so the startup
            // handler's add-on check finds the folders incomplete and asks to redo.
            Log.e("unzip", "Archive unreadable: " + e.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
        // Completion is signalled once every entry has been written or the archive failed.
        Message msg2 = new Message();
        msg2.what = 1;
        this.parent.unzipHandler.sendMessage(msg2);
    }

    private void extractEntry(ZipFile zip, ZipEntry entry, String targetDir) throws IOException {
        // Appending the separator before the prefix test below stops a sibling such as
        // "/x/appdata" from matching "/x/app".
        File target = new File(targetDir, entry.getName());
        // Skip entries whose path would lead outside the target directory
        if (!target.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
            return;
        }
        if (entry.isDirectory()) {
            ensureDirectory(target);
            return;
        }
        // Parent folders are created even when the archive has no directory entries for them.
        if (!target.getParentFile().exists()) {
            ensureDirectory(target.getParentFile());
        }
        logMessage("Morphing: " + entry);
        BufferedInputStream bi = new BufferedInputStream(zip.getInputStream(entry));
        BufferedOutputStream bo = new BufferedOutputStream(new FileOutputStream(target));
        try {
            StreamUtils.copy(bi, bo);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Both streams close even if the copy fails. An interrupted copy is only logged and
            // leaves a partial file.
            bo.close();
            bi.close();
        }
    }

    private void ensureDirectory(File target) {
        if (!target.exists()) {
            target.mkdirs();
        }
    }
}
