/*
 * Launches the client core as a child JVM and supervises it. main reads PPP_HOME and PPP_JAVA_HOME
 * from the arguments, then init repeatedly picks the highest-numbered directory under sw/java/core
 * and runs it with options from config/corejvmoptions.properties. Exit code 99 unpacks the upgrade
 * zip into the next version number and loops to start that version. Any other code ends the
 * launcher, first deleting the core if it failed without leaving an .installed marker. The static
 * fields hold the resolved paths and the running process, which shutdown destroys.
 */
package com.obvoza.pospay.client.apollo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Collectors;

public class Launcher {

    private static String pppHome = null;
    private static String pppJavaHome = null;
    private static Path coreBase = null;
    private static final int CLEAN_SHUTDOWN = 0;
    @SuppressWarnings("unused")
    private static final int ERROR = 1;
    /**
     * Exit code from the core that requests unpacking a new core version and restarting.
     */
    private static final int UPGRADE = 99;

    /**
     * Set by each runClient call; shutdown relies on it to stop the current core.
     */
    private static Process p;

    public static void main(String[] args) {
        pppHome = getArgumentValue(args, "PPP_HOME");
        pppJavaHome = getArgumentValue(args, "PPP_JAVA_HOME");
        if (pppHome == null || pppJavaHome == null) {
            System.err.println("PPP_HOME  or PPP_JAVA_HOME is not defined.");
            System.exit(1);
        }

        try {
            coreBase = Paths.get(pppHome, "sw", "java", "core");
            init();
        } catch (IOException | InterruptedException | InvalidPathException e) {
            System.err.println("Unable to start PosPay Client: " + e);
            System.exit(1);
        }
    }

    /**
     * Returns the text after the first "=" of the first argument that begins with the key. For
     * example, "PPP_HOME=/opt/ppp" gives "/opt/ppp". If no argument matches, the result is null.
     */
    private static String getArgumentValue(String[] args, String key) {
        return Arrays.stream(args).filter(argument -> argument.startsWith(key)).map(keyValue -> keyValue.split("="))
                .findFirst().map(value -> value[1]).orElse(null);
    }

    private static void init() throws IOException, InterruptedException {
        Path path;
        int exitCode;
        // The loop repeats only after an upgrade; every other outcome ends in System.exit with the
        // core's exit code.
        while (true) {
            path = getCoreVersion();
            exitCode = runClient(path);
            if (exitCode == UPGRADE) {
                initiateUpgrade(path);
                continue;
            }
            // A core that fails and has no .installed marker is deleted, except version 0, so the
            // next launch falls back. For example, with cores 0, 1 and 2, if 2 exits with 1
            // unmarked, it is removed and 1 is picked next time.
            if (exitCode != CLEAN_SHUTDOWN && !hasStartedSuccessfully(path) && getCoreVersionNumber(path) != 0) {
                downGrade(path);
            }
            System.exit(exitCode);
        }
    }

    private static int runClient(Path coreToStart) throws IOException, InterruptedException {
        final File javaProcess = Paths.get(pppJavaHome, "bin", "java").toFile();
        List<String> commandList = createCommandList(javaProcess.getCanonicalPath(), "com.obvoza.pospay.client.init.CoreInitializer", coreToStart);
        commandList.stream().forEach(System.out::println);
        // The core's output goes straight to this process's own output while it runs.
        p = new ProcessBuilder(commandList).inheritIO().start();
        System.out.println("Starting PosPay Client..");
        // Blocks until the core exits, so only one core runs at a time.
        int exitCode = p.waitFor();
        System.out.println("Exit code: " + exitCode);
        return exitCode;
    }

    private static List<String> createCommandList(String javaProcessDir, String mainClass, Path coreToStart) {
        List<String> command = new ArrayList<>();
        command.add(javaProcessDir);

        // Blank lines and -classpath lines are skipped and quotes are stripped from the rest. A
        // missing file is only logged, and the core then starts without these options.
        File file = Paths.get(pppHome, "config", "corejvmoptions.properties").toFile();
        try (Scanner scanner = new Scanner(file)) {
            while (scanner.hasNext()) {
                String str = scanner.nextLine();
                if (!str.trim().isEmpty() && !str.startsWith("-classpath")) { // -classpath is set below
                    command.add(removeQuotes(str));
                }
            }
        } catch (FileNotFoundException e) {
            System.err.println("Unable to get jvm options: " + e);
        }

        // -classpath $PPP_HOME/config:<myntsdi paths of the latest core>:<core to start>/*
        command.add("-classpath");
        command.add(createClassPath(coreToStart));

        // System properties
        command.add("-Dcore=" + coreToStart);
        // PPP_HOME is passed as a system property only on non-Windows systems.
        if (!isWindows()) {
            command.add("-DPPP_HOME=" + pppHome);
        }
        // adding main class to the list
        command.add(mainClass);

        return command;
    }

    private static String createClassPath(Path coreToStart) {
        return pppHome + "/config" + seperator() + getMyntsdiPath(coreBase.resolve(getCoreVersion())) + seperator() + coreToStart + "/*";
    }

    private static Path getCoreVersion() {
        // Only all-digit names count, and they are compared as numbers, so "10" beats "9". If
        // there is no such name, an IllegalStateException is thrown.
        return coreBase
                .resolve(Arrays.stream(coreBase.toFile().listFiles())
                        .map(File::getName)
                        .filter(s -> s.matches("^[0-9]+$"))
                        .map(Integer::parseInt)
                        .max(Integer::compare)
                        .map(String::valueOf)
                        .orElseThrow(() -> new IllegalStateException("Could not detect necessary files")));
    }

    private static synchronized void initiateUpgrade(Path coreToStart) {
        try {
            unzip(Paths.get(pppHome, "sw", "java", "upgrade", "core.zip"), coreToStart);
        } catch (IOException e) {
            System.err.println("Upgrade failed");
        }
    }

    private static void unzip(Path zipFile, Path coreToStart) throws IOException {
        System.out.println("Trying to unzip " + zipFile);
        // The target is one above the running version: core 4 unpacks into 5, which the next
        // getCoreVersion call selects.
        final File destinationDir = coreBase.resolve(String.valueOf((getCoreVersionNumber(coreToStart) + 1))).toFile();
        try (FileSystem fs = createFileSystem(zipFile)) {
            final Path root = fs.getPath("/");
            Files.walkFileTree(root, new UnpackZipVisitor(destinationDir));
        }
    }

    private static FileSystem createFileSystem(Path zipPath) throws IOException {
        // A jar: URI opens the zip through the zip file system provider. The empty env does not
        // ask for creation, so the archive must already exist.
        final URI uri = URI.create("jar:" + zipPath.toUri());
        final Map<String, String> env = new HashMap<>();
        return FileSystems.newFileSystem(uri, env);
    }

    private static boolean hasStartedSuccessfully(Path coreToStart) {
        // Absence of the marker file is what counts as a failed first start.
        return Files.exists(coreToStart.resolve(".installed"));
    }

    private static synchronized void downGrade(Path coreToStart) throws IOException {
        Files.walkFileTree(coreToStart, new DeleteDirectoryVisitor());
    }

    private static int getCoreVersionNumber(Path coreToStart) {
        // Relativizing core/7 against coreBase yields "7", which parses to 7. A non-numeric name
        // would throw NumberFormatException.
        return Integer.parseInt(coreBase.relativize(coreToStart).toString());
    }

    private static boolean isWindows() {
        String os = System.getProperty("os.name").toLowerCase();
        System.out.println(os);
        // A case-insensitive substring test; this choice also selects the classpath separator.
        return (os.indexOf("win") >= 0);
    }

    private static String removeQuotes(String s) {
        return s.replace("\"", "");
    }

    private static String seperator() {
        return isWindows() ? ";" : ":";
    }

    private static String getMyntsdiPath(Path core) {
        // Joins every entry of the core directory whose absolute path contains "myntsdi".
        return Arrays.stream(core.toFile().listFiles())
                .map(File::getAbsolutePath)
                .filter(S -> S.contains("myntsdi"))
                .collect(Collectors.joining(seperator()));
    }

    /**
     * Destroys the current core process; p is only assigned once runClient has started a core.
     */
    public static void shutdown(final String[] args) {
        System.out.println("Shutting down..");
        p.destroy();
    }
}
