/*
 * Concrete terminal that only wires AbstractBaseTerminal to Spring beans: the bean qualified
 * TCPCommunicationService serves as both message sender and communication handler, and the bean
 * qualified manisonFramedPacketCodec serves as both encoder and decoder. All behaviour comes from
 * the base class.
 */
package com.obvoza.pospay.client.telium.terminal.impl;

import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.CommunicationHandler;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.OutgoingMessageSender;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.IncomingMessageDecoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.OutgoingMessageEncoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class IPPTerminal extends AbstractBaseTerminal {

    @Autowired
    public IPPTerminal(@Qualifier("TCPCommunicationService") OutgoingMessageSender sender,
                       @Qualifier("TCPCommunicationService") CommunicationHandler handler,
                       @Qualifier("manisonFramedPacketCodec" ) OutgoingMessageEncoder encoder,
                       @Qualifier("manisonFramedPacketCodec" ) IncomingMessageDecoder decoder,
                       @Qualifier("stateProcessingQueue") StateProcessingQueue stateProcessingQueue) {
        // Every collaborator, the state processing queue included, goes to the base constructor
        // unchanged.
        super(sender, handler, encoder, decoder, stateProcessingQueue);
    }

}
