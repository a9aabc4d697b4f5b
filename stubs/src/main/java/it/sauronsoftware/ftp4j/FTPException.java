// Stand-in for the ftp4j library (it.sauronsoftware:ftp4j, not served by any registry): the
// server refused a command; the message is its reply (code and text).
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    public FTPException(String reply) {
        super(reply != null ? reply.trim() : null);
    }
}
