/*
 * Separate checked exception type that extends Exception directly, not DownloadException.
 */
package com.calbevex.common.download.exception;

public class DownloadTimeoutException extends Exception {
}
