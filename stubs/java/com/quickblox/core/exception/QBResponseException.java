/*
 * Stand-in for the QuickBlox SDK's error of a failed request.
 */
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
}
