/*
 * Stand-in for the QuickBlox SDK's settings: the application, the domains and the protocol the app
 * configures. The in-process chat service (QBChatService) names them in its debug log; it checks no
 * keys.
 */
package com.quickblox.core;

public class QBSettings {

    private static final QBSettings INSTANCE = new QBSettings();

    private String applicationId;
    private String serverApiDomain;
    private String chatServerDomain;
    private TransferProtocol transferProtocol;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public void fastConfigInit(String applicationId, String authorizationKey,
            String authorizationSecret) {
        this.applicationId = applicationId;
    }

    public void setServerApiDomain(String serverApiDomain) {
        this.serverApiDomain = serverApiDomain;
    }

    public void setChatServerDomain(String chatServerDomain) {
        this.chatServerDomain = chatServerDomain;
    }

    public void setTransferProtocol(TransferProtocol transferProtocol) {
        this.transferProtocol = transferProtocol;
    }

    @Override
    public String toString() {
        return "application " + applicationId + ", chat " + chatServerDomain + ", api "
                + serverApiDomain + " over " + transferProtocol;
    }
}
