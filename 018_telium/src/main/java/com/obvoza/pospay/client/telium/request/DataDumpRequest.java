/*
 * Asks the terminal to dump a data file of the chosen type to a TCP host and port, sent as three
 * TLV entries.
 */
package com.obvoza.pospay.client.telium.request;

import com.obvoza.pospay.client.telium.interfaceconstants.DataDumpType;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.tlv.TLVList;

public class DataDumpRequest implements OutgoingRequest, TLVPackable {
    private DataDumpType dataDumpType;
    private String tcpHost;
    private int tcpPort;
    private ByteHelper byteHelper = new ByteHelper();

    public DataDumpRequest(DataDumpType dataDumpType, String tcpHost, int tcpPort) {
        this.dataDumpType = dataDumpType;
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
    }

    @Override
    public ManisonConstants getManisonCommandType() {
        return ManisonConstants.MANCMD_DATA_DUMP;
    }

    @Override
    public byte[] getTLVPack() {
        TLVList tlv = new TLVList();
        // Only the low 8 bits of the dump type value are sent.
        tlv.append(TLVTag.DUMP_FILE.getId(), new byte[]{(byte)dataDumpType.getValue()});
        // Host bytes use the platform default charset.
        tlv.append(TLVTag.TCP_HOST.getId(), tcpHost.getBytes());
        // The port is sent as two bytes, which holds any value from 0 to 65535.
        tlv.append(TLVTag.TCP_PORT.getId(), byteHelper.getByteArray(tcpPort, 2));

        return tlv.pack();
    }
}
