/*
 * Empty interface: it declares no methods, so implementing it adds no behavior.
 */
package com.qihoo360.newssdk.cache;

public interface NewsCallback {
}
