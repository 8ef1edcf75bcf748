/*
 * Checked exception type that adds no fields, constructors or message of its own.
 */
package com.calbevex.common.download.exception;

public class DownloadException extends Exception {
}
