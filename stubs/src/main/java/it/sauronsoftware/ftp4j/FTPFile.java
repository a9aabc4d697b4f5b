// Stand-in for the ftp4j library (it.sauronsoftware:ftp4j, not served by any registry): one entry
// of a remote directory listing.
package it.sauronsoftware.ftp4j;

public class FTPFile {
    private final String name;

    public FTPFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
