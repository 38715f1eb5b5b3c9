package com.quickblox.core.exception;

/** Stand-in for the QuickBlox SDK's error of a failed request. */
public class QBResponseException extends Exception {
}
