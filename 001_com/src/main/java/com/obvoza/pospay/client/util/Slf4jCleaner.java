/*
 * Deletes old rotated log files next to the current log file. A file is removed when the text
 * after the last dot in its name parses as a date earlier than `months` months ago. The current
 * log and any file whose name starts with pppcomserver.log are always kept.
 */
package com.obvoza.pospay.client.util;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4jCleaner {

    private static final Logger LOG = LoggerFactory.getLogger(Slf4jCleaner.class);
    
    /**
     * Left unset it is 0, which puts the cutoff at the current moment.
     */
    private int months;
    
    public void setMonths(int months) {
        this.months = months;
    }
    
    public void clean() {
        try {
            Calendar calendar = Calendar.getInstance();
            // With months 3, only files dated more than three months before now are deleted.
            calendar.add(Calendar.MONTH, -months);
            File currLog = new File(Utilities.getLogFilePath());
            File logsDir = currLog.getParentFile();
            if(logsDir!= null && logsDir.isDirectory()) {
                File[] logs = logsDir.listFiles();
                if(logs != null && logs.length > 0) {
                    for(int i = 0; i < logs.length; i++) {
                        try {
                            File log = logs[i];
                            if(log.getName().equals(currLog.getName()) || log.getName().startsWith("pppcomserver.log")) {
                                continue;
                            }
                            String name = log.getName();
                            // A name such as app.log.<date> yields <date>. A name with no dot
                            // yields the whole name.
                            String dateStr = name.substring(name.lastIndexOf(".") + 1);
                            Date date = Utilities.getDate_YYYY_MM_DD(dateStr);
                            // A date that fails to parse gives null here, and the file is kept.
                            if(date!= null && date.before(calendar.getTime())) {
                                log.delete();
                                LOG.debug("Deleted file: " + log.getAbsolutePath());
                            }
                        } catch(Throwable t) {
                            LOG.error("Failed to process file: " + logs[i], t);
                        }
                    }
                    
                }
                
            } 
        } catch(Throwable t) {
            LOG.error("Failed to clean up log files", t);
        }
    }

}
