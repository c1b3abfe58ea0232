/*
 * Contract for writing terminal dumps: open a dump file for a type or the properties file, then
 * append or overwrite bytes, then close it.
 */
package com.obvoza.pospay.client.telium.datadump;

import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;

import java.io.IOException;

public interface TerminalDataDumpWriter {

    public void openDataDumpFile(DataDumpType dataDumpType) throws IOException;
    public void openPropertiesFile() throws IOException;
    public void addToDataDumpFile(byte[] data, boolean overWrite) throws IOException;
    public void closeDataDumpFile() throws IOException;
}
