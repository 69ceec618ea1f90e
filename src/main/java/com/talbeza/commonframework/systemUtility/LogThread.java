/*
 * Appends one timestamped line to a per-day text log on a background thread, then trims the log
 * folder. run calls ensureLogFile, which creates the folder and today's file and, only when
 * today's file is new, zips every earlier .txt log. appendLog then writes the line, and the oldest
 * entries are deleted while the folder holds more than 30 entries or over 10 MiB.
 */
package com.talbeza.commonframework.systemUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogThread extends Thread {
    private String logDirectory;
    private String message;

    LogThread(String logDirectory, String message) {
        this.logDirectory = logDirectory;
        this.message = message;
    }

    private void rotateAndWrite(String message) {
        ensureLogFile();
        appendLog(message);
        while (isLogFull()) {
            deleteOldestLog();
        }
    }

    private File[] listLogFiles() {
        File folder = new File(this.logDirectory);
        return folder.listFiles();
    }

    public void appendLog(String json) {
        // Undoes JSON escaping of newlines and slashes, then drops the first 8 and last 2
        // characters of the wrapper, so the message must be at least 10 characters long or
        // substring throws.
        json = json.replace("\\n", "\n").replace("\\/", "/");
        json = json.substring(8, json.length() - 2);

        // logDirectory is concatenated directly, so it must end with a path separator for the file
        // to land inside the folder.
        String logFilePath = this.logDirectory + "LOG-" + formatTimestamp(true) + ".txt";

        File logFile = new File(logFilePath);
        if (!logFile.exists()) {
            ensureLogFile();
        }

        try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {

            // Each line starts with a millisecond timestamp from formatTimestamp(false), followed
            // by two spaces.
            buf.append(formatTimestamp(false) + "  " + json);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ensureLogFile() {
        File directory = new File(this.logDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }

        String logFilePath = this.logDirectory + "LOG-" + formatTimestamp(true) + ".txt";

        File logFile = new File(logFilePath);
        if (!logFile.exists()) {
            // Zipping runs only when today's file does not exist yet, so earlier days' logs are
            // compressed on the first write of a new day.
            zipOldLogs();
            try {
                logFile.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public void deleteOldestLog() {
        File[] files = listLogFiles();
        // Files sort by path, and names embed the date as yyyy-MM-dd, so index 0 is the earliest
        // day's log, whether .txt or .zip.
        Arrays.sort(files);

        files[0].delete();
    }

    @Override
    public void run() {
        rotateAndWrite(message);
    }

    public void zipOldLogs() {
        File[] files = listLogFiles();
        if (files != null && files.length > 0) {
            String timeStamp = formatTimestamp(true);
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String name = files[i].getPath();
                    if (name.endsWith(".txt") || name.endsWith(".TXT")) {
                        // Today's log is skipped because it is still being appended to.
                        if (name.indexOf(timeStamp) >= 0)
                            continue;
                        String zipName = name.substring(0, name.lastIndexOf('.')) + ".zip";
                        zipFile(name, zipName);
                        // The original is deleted only if the zip exists, and zipFile removes a
                        // partial zip on failure, so a failed compression keeps the text log.
                        if (new File(zipName).exists())
                            files[i].delete();
                    }
                }
            }
        }
    }

    public boolean isLogFull() {
        File[] list = listLogFiles();

        if (list != null) {
            // Zips count as entries too; the size check sums lengths until it passes 10 * 1024 *
            // 1024 = 10,485,760 bytes.
            if (list.length > 30) {
                return true;
            } else {
                long size = 0;
                for (File f : list) {
                    size += f.length();
                    if (size > 10 * 1024 * 1024) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }

        return false;
    }

    private String formatTimestamp(boolean date) {
        SimpleDateFormat dateFormatGmt;

        if (date) {
            dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }

        return dateFormatGmt.format(new Date());
    }

    // zip a named file

    private void zipFile(String fileName, String zipName) {
        try (FileOutputStream fout = new FileOutputStream(zipName);
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fout));
                FileInputStream fi = new FileInputStream(fileName);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048)) {
            byte data[] = new byte[2048];
            // The zip entry is named by the last "/"-separated segment, that is, the bare file
            // name without folders.
            ZipEntry entry = new ZipEntry(fileName.split("/")[fileName.split("/").length - 1]);
            out.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();
            out.close();
        } catch (IOException ex) {
            StringWriter stack = new StringWriter();
            new PrintWriter(stack);
            new File(zipName).delete();
        }
    }
}
