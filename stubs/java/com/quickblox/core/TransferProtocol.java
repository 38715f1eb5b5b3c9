package com.quickblox.core;

/** Stand-in for the QuickBlox SDK's transfer protocol setting. */
public enum TransferProtocol {
    HTTP, HTTPS
}
