/*
 * Checked exception for malformed Base64 data, carrying only a message.
 */
package com.evtenex.http;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
