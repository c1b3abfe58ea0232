package com.obvoza.pospay.client.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * File helpers.
 */
public abstract class FileUtils {

    /**
     * Lists the log files in the given folder that were last written within the timespan. A null
     * start or end leaves that side of the timespan open.
     */
    public static List<File> listAllLogsWithinTimespand(String logsDir, Date fromDate, Date toDate) {
        List<File> logs = new ArrayList<File>();
        File[] files = new File(logsDir).listFiles();
        // listFiles gives null when the folder is missing or is not a directory. The caller then
        // gets an empty list.
        if (files == null) {
            return logs;
        }
        for (File file : files) {
            long modified = file.lastModified();
            // Any regular file counts, whatever its name. Subfolders are skipped and not searched,
            // and both bounds are inclusive.
            if (file.isFile() && (fromDate == null || modified >= fromDate.getTime())
                    && (toDate == null || modified <= toDate.getTime())) {
                logs.add(file);
            }
        }
        return logs;
    }
}
