// Stand-in for the Ezviz SDK's InnerException (not served by any registry): a local failure.
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String description, int errorCode) {
        super(description, errorCode);
    }
}
