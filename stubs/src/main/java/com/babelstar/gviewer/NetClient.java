// Stand-in for the CMSV6 video SDK's NetClient (com.babelstar, a vendor library no registry
// serves): session, directory server and record file search. It keeps the settings; a search
// gets a handle and then reports the end of an empty result list.
package com.babelstar.gviewer;

public class NetClient {
    /** SFGetSearchFile results: 0 a record was copied, 99 the list has ended, 100 finished. */
    private static final int SEARCH_END = 99;

    private static String session;
    private static String dirServer;
    private static int dirPort;
    private static long lastHandle;

    public static void Initialize(String path) {
    }

    public static void UnInitialize() {
        session = null;
    }

    public static void SetSession(String jsession) {
        session = jsession;
    }

    public static void SetDirSvr(String server, String lanServer, int port, int lanPort) {
        dirServer = server;
        dirPort = port;
    }

    /** Opens a search and returns its handle (never 0). */
    public static synchronized long SFOpenSrchFile(String devIdno, int location, int fileType) {
        return ++lastHandle;
    }

    public static void SFStartSearchFile(long handle, int year, int month, int day, int recType,
                                         int channel, int beginSecond, int endSecond) {
    }

    /** Nothing is found without the SDK: the list ends with no record. */
    public static int SFGetSearchFile(long handle, byte[] fileInfo, int size) {
        return SEARCH_END;
    }

    public static void SFStopSearchFile(long handle) {
    }

    public static void SFCloseSearchFile(long handle) {
    }
}
