/*
 * Runs PostInstaller against a fresh temporary home for each test. The home is passed through the
 * PPP_HOME system property, and the tests read and write its HSQLDB file database under
 * data/database as user sa. The first test calls main in this JVM twice and compares the
 * ATTRIBUTES table after each run. The second test holds the database open while PostInstaller
 * runs in a separate JVM, expects that run to exit with 1, and then checks that a row written
 * beforehand is still there.
 */
package com.obvoza.pospay.client.postinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * PostInstaller on a new home creates the database with schema and client version; a second run
 * keeps the database and only sets the new client version and drops stored login attributes.
 */
public class PostInstallerTest {

    @Test
    public void createsTheDatabaseOnceAndThenOnlyUpdatesIt() throws Exception {
        File home = newHome();

        // With "-v", the given version is what gets stored under the version attribute.
        PostInstaller.main("-v", "1.2.3");

        // An HSQLDB file database keeps its schema and data in database.script, so the file exists
        // only once the database has been created.
        assertTrue(new File(home, "data/database.script").exists());
        Map<String, String> attributes = attributes(home);
        assertEquals("3.0.0", attributes.get("database_schema_version"));
        assertEquals("1.2.3", attributes.get("version"));

        // These rows let the second run prove two things: rows whose names start with "login-" are
        // dropped and any other row stays.
        execute(home, "INSERT INTO ATTRIBUTES VALUES ('login-12-3', '2026-01-01')",
                "INSERT INTO ATTRIBUTES VALUES ('kept', 'yes')");
        PostInstaller.main();

        attributes = attributes(home);
        assertEquals("3.0.0", attributes.get("database_schema_version"));
        // Without "-v", the second run stores 5.2.6, not the 1.2.3 from the first run.
        assertEquals("5.2.6", attributes.get("version"));
        assertEquals("yes", attributes.get("kept"));
        assertFalse(attributes.containsKey("login-12-3"));
    }

    @Test
    public void aDatabaseThatCannotBeReadIsKeptAndTheRunFails() throws Exception {
        File home = newHome();
        PostInstaller.main();

        // this program has the database open, so a second program cannot read it
        try (Connection connection = connect(home); Statement statement = connection.createStatement()) {
            statement.executeUpdate("INSERT INTO ATTRIBUTES VALUES ('kept', 'yes')");
            List<String> command = new ArrayList<String>();
            // The child runs with the same java binary, JVM arguments and classpath as this test.
            command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            // PPP_HOME goes on the command line because System.setProperty in this JVM is not seen
            // by a new process.
            command.addAll(Arrays.asList("-DPPP_HOME=" + home.getPath(), "-cp", System.getProperty("java.class.path"),
                    PostInstaller.class.getName()));
            // Output goes to a file, with stderr merged, so the child cannot block on a full pipe
            // that nobody reads.
            Process postInstaller = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File(home, "postinstaller.out")).start();
            assertEquals(1, postInstaller.waitFor());
            // Closes the database without a checkpoint. The row inserted above must then survive
            // through the log when attributes reopens it.
            statement.execute("SHUTDOWN IMMEDIATELY");
        }

        assertEquals("yes", attributes(home).get("kept"));
    }

    private static File newHome() throws Exception {
        File home = Files.createTempDirectory("postinstall").toFile();
        new File(home, "config").mkdirs();
        new File(home, "config/config.properties").createNewFile();
        try (FileWriter version = new FileWriter(new File(home, "VERSION"))) {
            version.write("PosPay Client version: 5.2\n");
        }
        // This overwrites the property left by any earlier test in the same JVM, so each main call
        // sees only its own home.
        System.setProperty("PPP_HOME", home.getPath());
        return home;
    }

    private static Map<String, String> attributes(File home) throws Exception {
        // A duplicate name keeps the value of the last row read.
        Map<String, String> attributes = new TreeMap<String, String>();
        try (Connection connection = connect(home); Statement statement = connection.createStatement()) {
            ResultSet resultSet = statement.executeQuery("SELECT NAME, VALUE FROM ATTRIBUTES");
            while (resultSet.next()) {
                attributes.put(resultSet.getString(1), resultSet.getString(2));
            }
        }
        return attributes;
    }

    private static void execute(File home, String... sql) throws Exception {
        try (Connection connection = connect(home); Statement statement = connection.createStatement()) {
            for (String s : sql) {
                statement.executeUpdate(s);
            }
        }
    }

    private static Connection connect(File home) throws Exception {
        return DriverManager.getConnection("jdbc:hsqldb:file:" + home.getPath() + "/data/database", "sa", "");
    }
}
