// Stand-in for the host's start: runs the host example on standard input until it ends.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class HostMain {
    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(System.getProperty("standin.world", "run/world")));
        System.out.println("[host] Steve joined. Type /commands or: " + Host.VERBS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            if (echo) System.out.println("> " + line);
            host.type(line);
        }
        host.stop();
        System.exit(0);
    }
}
