/*
 * Writes terminal dump bytes to files under the directory given by the PPP_HOME system property.
 * One stream and one target file are kept in fields, so callers must open, then call
 * addToDataDumpFile any number of times, then close. Only one file can be open at a time, and as a
 * Spring component the instance and that state are shared. Dump files are named from the
 * configured per-type filename plus a timestamp and must not already exist. The properties file
 * has a fixed name and is appended to across runs.
 */
package com.obvoza.pospay.client.telium.datadump.impl;

import com.obvoza.pospay.client.telium.datadump.TerminalDataDumpWriter;
import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MyntDataDumpWriter implements TerminalDataDumpWriter{

    final static Logger LOG = LoggerFactory.getLogger(MyntDataDumpWriter.class);

    private FileOutputStream writer;
    File saveFile;
    File propertiesFile;
    /**
     * These initial values are replaced by the configured properties when Spring injects the
     * fields.
     */
    @Value("${terminaldump.path}")
    private String terminalDumpPath = "logs";
    @Value("${terminaldump.timestampformat}")
    private String timestampformat = "MM-dd-yyyy_HHmm";
    @Value("${terminaldump.filename.BIN}")
    private String binFilename = "BIN";
    @Value("${terminaldump.filename.CONFIG}")
    private String configFilename = "CONFIG";
    @Value("${terminaldump.filename.LOG}")
    private String logFilename = "LOG";

    @Override
    public void openDataDumpFile(DataDumpType dataDumpType) throws IOException {
        saveFile = new File(getFullPath(dataDumpType));
        if(saveFile.exists())
            throw new IOException(saveFile.getPath()+" already exists");
        writer = new FileOutputStream(saveFile,true);
    }

    @Override
    public void openPropertiesFile() throws IOException{
        String path = System.getProperty("PPP_HOME")+"/logs/TerminalProperties.log";
        saveFile = new File(path);
        if(!saveFile.exists()) {
            saveFile.createNewFile();
        }
        writer = new FileOutputStream(saveFile, true);
    }

    @Override
    public void addToDataDumpFile(byte[] data, boolean overWrite) throws IOException{

        // Overwrite opens a fresh stream that truncates the file. Later writes then append through
        // that new stream.
        if (overWrite) {
            writer = new FileOutputStream(saveFile, false);
        }
        writer.write(data);
        writer.flush();
    }

    @Override
    public void closeDataDumpFile() throws IOException{
        writer.close();
    }

    /**
     * For example, with PPP_HOME "/opt/pos", the default path "logs" and type CONFIG, the result
     * is "/opt/pos/logs/CONFIG." followed by the formatted current time.
     */
    private String getFullPath(DataDumpType dataDumpType) {
        String fileName = null;
        File installHome = new File(System.getProperty("PPP_HOME"));
        String path = installHome + "/" + terminalDumpPath + "/";

        switch(dataDumpType) {
            case BIN:
                fileName = binFilename;
                break;
            case CONFIG:
                fileName = configFilename;
                break;
            case LOG:
                fileName = logFilename;
                break;
            default:
                throw new IllegalArgumentException("unknown DataDumpType");
        }

        // A blank configured filename is rejected with a NullPointerException that names the
        // missing property.
        if(fileName == null || fileName.trim().equals(""))
            throw new NullPointerException("pospay.client.terminaldump.filename."+dataDumpType+" not set in config.properties");
        return path+fileName+"."+getTimeStamp();
    }

    private String getTimeStamp () {
        Date date = new Date();
        Timestamp timeStamp = new Timestamp(date.getTime());
        return new SimpleDateFormat(timestampformat).format(timeStamp);
    }
}
