/*
 * Stand-in for the QuickBlox SDK's transfer protocol setting.
 */
package com.quickblox.core;

public enum TransferProtocol {
    HTTP, HTTPS
}
