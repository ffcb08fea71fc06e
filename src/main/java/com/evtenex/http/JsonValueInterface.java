/*
 * Contract for values that supply their already-escaped JSON form as bytes.
 */
package com.evtenex.http;

public interface JsonValueInterface {
    byte[] getEscapedJsonValue();
}
