/*
 * Declares a final class with no declared fields or methods.
 */
package com.qihoo360.newssdk.view.helper;

public final class ImageProcessors {

}
