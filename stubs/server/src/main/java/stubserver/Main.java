// Stand-in for the management server that the app logs in to; answers from data.json. Command line:
// stubserver.Main [httpPort=8080] [mqttPort=1883] [dataFile] (no data file: the data.json packed in
// the jar). -Dstubserver.host=0.0.0.0 listens on every interface (default 127.0.0.1).
package stubserver;

import java.nio.file.Paths;

public final class Main {
    public static void main(String[] args) throws Exception {
        int http = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int mqtt = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
        StubServer s = args.length > 2 ? StubServer.start(http, mqtt, Paths.get(args[2])) : StubServer.start(http, mqtt);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server: http port " + s.httpPort() + ", mqtt port " + s.mqttPort());
    }
}
