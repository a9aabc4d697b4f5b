/*
 * Wraps one ftp4j FTPClient so the rest of the app can browse, create folders in, upload to and
 * download from a single FTP server. login connects, authenticates and sets binary transfers with
 * the GBK charset, and close drops the connection. Each other operation first moves the shared
 * working directory with cdAssignPath and then acts relative to it, so the client stays in the
 * last directory changed into. Only download and ls reconnect on their own; the other methods
 * expect login to have succeeded. Failures are printed and reported as false or null, and a failed
 * download also posts an event on RxBus.
 */
package com.pritaza.jganzhiyun.module.video.util.ftp;

import com.pritaza.jganzhiyun.module.app.Constants;
import com.pritaza.jganzhiyun.module.app.event.CurrencyEvent;
import com.pritaza.jganzhiyun.net.RxHttp.RxBus;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;

public class FtpManager {
    public String HOST = System.getProperty("jganzhiyun.ftp", "203.0.113.10");
    public int PORT = 13322;
    public String NAME = "<FTP_USER>";
    public String PWD = "<FTP_PASSWORD>";

    /**
     * The one connection used by every method; its working directory carries over from one call to
     * the next.
     */
    private FTPClient client = new FTPClient();

    public boolean login() {
        boolean res = true;

        try {
            client.connect(HOST, PORT);
            client.login(NAME, PWD);
            client.setType(FTPClient.TYPE_BINARY); // 设置下载的文件类型为二进制
            client.setCharset("GBK");
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            // Releases a connection that was opened but failed later, such as on a bad login, so a
            // later isConnected check sees no half-open session.
            close();
        }
        return res;
    }

    public void close() {
        if (client.isConnected()) {
            try {
                // Passing false closes the socket without sending the QUIT command.
                client.disconnect(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates headName inside path and returns true only when both the directory change and the
     * creation succeed.
     */
    public boolean makeDir(String path, String headName) {
        boolean res = cdAssignPath(path);

        if (!res)
            return res;

        try {
            client.createDirectory(headName);
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    public void upload(String path, File file) {
        boolean res = cdAssignPath(path);

        if (!res)
            return;

        try {
            client.upload(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void download(String remotePath, String remoteFile, String localPath, String localFileName) {
        // The result of login is ignored here; if it failed, the directory change below fails too
        // and the method returns without a file or an event.
        if (!client.isConnected())
            login();

        boolean res = cdAssignPath(remotePath);

        if (!res)
            return;

        try {
            File localPathFile = new File(localPath);
            if (!localPathFile.exists()) {
                localPathFile.mkdirs();
            }
            client.download(remoteFile, new File(localPath, localFileName), new MyTransferListener());
        } catch (Exception e) {
            // The failure event is posted only for errors after the directory change succeeded,
            // such as a failed transfer or local write; a bad remote path returns silently above.
            RxBus.get().post(new CurrencyEvent(Constants.EVENT_OPEN_DOMNLOAD_FAIL));
            e.printStackTrace();
        }
    }

    public String[] ls(String fullName) {
        String[] res = null;

        try {
            if (!client.isConnected())
                login();

            boolean cdAssignPathRes = cdAssignPath(fullName);
            if (!cdAssignPathRes)
                return res;

            res = client.listNames();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Same as ls but returns FTPFile entries with their metadata, and it does not reconnect, so it
     * needs an open session.
     */
    public FTPFile[] lsName(String fullName) {
        FTPFile[] res = null;

        try {
            boolean cdAssignPathRes = cdAssignPath(fullName);

            if (!cdAssignPathRes)
                return res;

            res = client.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    private void cdRoot() {
        try {
            while (!"/".equals(client.currentDirectory())) {
                client.changeDirectoryUp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are printed and turned into false, so callers check the result instead of catching
     * exceptions.
     */
    public boolean cdAssignPath(String assignPath) {
        boolean res = true;
        try {
            client.changeDirectory(assignPath);
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }
}
