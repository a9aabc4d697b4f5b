// Stand-in for the ftp4j library's client (it.sauronsoftware:ftp4j, not served by any registry):
// a working replacement handing each call on to commons-net's FTPClient, in passive mode. Remote
// names are encoded with the charset set by setCharset (the platform's by default).
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FTPClient {
    public static final int TYPE_BINARY = 2;

    // The control connection keeps commons-net's ISO-8859-1, which passes every byte unchanged;
    // names are converted to and from the chosen charset here.
    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private Charset charset = Charset.defaultCharset();
    /**
     * Transfers start in binary mode here, whereas ftp4j starts at TYPE_AUTO and picks text or
     * binary for each file by its extension.
     */
    private int type = TYPE_BINARY;

    public void connect(String host, int port) throws IOException, FTPException {
        ftp.connect(host, port);
        if (!ok()) {
            String reply = ftp.getReplyString();
            ftp.disconnect();
            throw new FTPException(reply);
        }
        ftp.enterLocalPassiveMode();
    }

    public void login(String user, String password) throws IOException, FTPException {
        check(ftp.login(user, password));
    }

    /** Transfers that follow are binary for TYPE_BINARY, text (ASCII) otherwise. */
    public void setType(int type) {
        // The value is stored without a check, and any value other than TYPE_BINARY later gives
        // ASCII transfers, so TYPE_AUTO, which ftp4j resolves for each file, means text in this
        // stub.
        this.type = type;
    }

    public void setCharset(String charsetName) {
        charset = Charset.forName(charsetName);
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    /** sendQuit false closes the connection without saying QUIT. */
    public void disconnect(boolean sendQuit) throws IOException {
        try {
            if (sendQuit) {
                ftp.logout();
            }
        } finally {
            ftp.disconnect();
        }
    }

    public String currentDirectory() throws IOException, FTPException {
        String dir = ftp.printWorkingDirectory();
        check(dir != null);
        return decode(dir);
    }

    public void changeDirectory(String path) throws IOException, FTPException {
        check(ftp.changeWorkingDirectory(encode(path)));
    }

    public void changeDirectoryUp() throws IOException, FTPException {
        check(ftp.changeToParentDirectory());
    }

    public void createDirectory(String name) throws IOException, FTPException {
        check(ftp.makeDirectory(encode(name)));
    }

    public String[] listNames() throws IOException, FTPException {
        String[] names = ftp.listNames();
        check(names != null);
        for (int i = 0; i < names.length; i++) {
            names[i] = decode(names[i]);
        }
        return names;
    }

    /** Lists the current remote directory. */
    public FTPFile[] list() throws IOException, FTPException {
        return list(null);
    }

    public FTPFile[] list(String path) throws IOException, FTPException {
        org.apache.commons.net.ftp.FTPFile[] files = ftp.listFiles(path == null ? null : encode(path));
        check(ok());
        FTPFile[] res = new FTPFile[files.length];
        for (int i = 0; i < files.length; i++) {
            res[i] = new FTPFile(decode(files[i].getName()));
        }
        return res;
    }

    /** Stores the file under its own name in the current remote directory. */
    public void upload(File file) throws IOException, FTPException {
        setFileType();
        try (InputStream in = new FileInputStream(file)) {
            check(ftp.storeFile(encode(file.getName()), in));
        }
    }

    public void download(String remoteFile, File localFile, FTPDataTransferListener listener)
            throws IOException, FTPException {
        setFileType();
        InputStream in = ftp.retrieveFileStream(encode(remoteFile));
        if (in == null) {
            throw new FTPException(ftp.getReplyString());
        }
        // The listener is called with no null check, so a null listener throws
        // NullPointerException here, unlike ftp4j, which accepts null for this argument.
        listener.started();
        try (OutputStream out = new FileOutputStream(localFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                listener.transferred(n);
            }
        } catch (IOException e) {
            listener.failed();
            throw e;
        } finally {
            in.close();
        }
        if (!ftp.completePendingCommand()) {
            listener.failed();
            throw new FTPException(ftp.getReplyString());
        }
        listener.completed();
    }

    private void setFileType() throws IOException, FTPException {
        check(ftp.setFileType(type == TYPE_BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE));
    }

    private boolean ok() {
        return org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftp.getReplyCode());
    }

    private void check(boolean done) throws FTPException {
        if (!done) {
            throw new FTPException(ftp.getReplyString());
        }
    }

    private String encode(String name) {
        return new String(name.getBytes(charset), StandardCharsets.ISO_8859_1);
    }

    private String decode(String name) {
        return new String(name.getBytes(StandardCharsets.ISO_8859_1), charset);
    }
}
