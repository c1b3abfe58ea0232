/*
 * Maps each pending request type code received from the server to the type code used on the
 * client. It also gives a URL path template whose $(name) placeholders PendingRequestHelper fills
 * in.
 */
package com.obvoza.pospay.client.data;

public enum PendingRequestType {

    TYPE_LOG(2, 1, "/ppps/upload?pendingRequestId=$(pendingRequestId)"), TYPE_MODEL2(8, 7,
        "/ppps/client/config/?ack=true&pendingRequestId=$(pendingRequestId)&merchantId=$(merchantId)&terminalId=$(terminalId)"), TYPE_UPDATE_CERTIFICATE(10, 8,
        "/ppps/client/ack?type=$(type)&pendingRequestId=$(pendingRequestId)&merchantId=$(merchantId)&terminalId=$(terminalId)"), TYPE_UPDATE_KEY(11, 9,
        "/ppps/client/ack?type=$(type)&pendingRequestId=$(pendingRequestId)&merchantId=$(merchantId)&terminalId=$(terminalId)");

    private String path;
    private int serverType;
    private int clientType;

    /**
     * Arguments come as server type, client type, then path, so TYPE_MODEL2 pairs server type 8
     * with client type 7.
     */
    PendingRequestType(int serverType, int clientType, String path) {
        this.serverType = serverType;
        this.clientType = clientType;
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public int getServerType() {
        return this.serverType;
    }

    public int getClientType() {
        return this.clientType;
    }

}
