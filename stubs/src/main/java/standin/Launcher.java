// The launcher stand-in: plays the host's part for the mod. It starts a 640x360 client with a game
// folder (the first argument, else run/, whose config/ is the config folder), then reads one
// command a line from standard input and prints what follows. README.md lists the commands.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Host host = Host.start(Path.of(args.length > 0 ? args[0] : "run"), 640, 360);
        System.out.println("ready: game folder " + host.gameDir.toAbsolutePath().normalize());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.trim().equals("quit")) break;
            System.out.print(host.run(line));
            System.out.flush();
        }
    }
}
