// Stand-in for the ftp4j library (it.sauronsoftware:ftp4j, not served by any registry): told how
// a transfer of FTPClient goes.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    /** length: bytes moved since the last call. */
    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
