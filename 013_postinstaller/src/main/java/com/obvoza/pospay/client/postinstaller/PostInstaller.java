/*
 * Command-line entry point that finishes an installation. It reads the install home from the
 * PPP_HOME system property, starts Spring with spring-postinstall.xml, and parses the arguments.
 * It then fetches the postInstallManager bean and has it run every registered agent. Spring must
 * be initialised before the bean lookup, and all of this work happens inside the constructor.
 */
package com.obvoza.pospay.client.postinstaller;

import com.obvoza.pospay.client.exceptions.HomeNotSetException;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostInstaller {

    private static final Logger LOG = LoggerFactory.getLogger(PostInstaller.class);
    private SpringHelper springHelper = new SpringHelper();
    private static CommandLine commandLine;

    private PostInstaller(File installHome, final String... args) throws Exception {
        springHelper.setInstallHome(installHome);
        springHelper.setSpringConfig("spring-postinstall.xml");
        springHelper.init();

        CommandLineParser parser = new PosixParser();
        // Only -v/--version is defined, and it takes a value. An unrecognised option makes parse
        // throw, which main turns into exit code 1.
        commandLine = parser.parse(getArgumentOptions(), args);

        final PostInstallManager manager = (PostInstallManager) springHelper.getBean("postInstallManager");
        manager.runAllAgents(commandLine, springHelper);

    }

    private static Options getArgumentOptions() {
        Options options = new Options();
        options.addOption("v", "version", true, "Version number for the actual pospay client being installed");
        return options;
    }

    public static void main(final String... args) {
        LOG.info("Completing installation...");
        try {
            // A missing property gives exit code 2, and any other failure gives exit code 1.
            if (System.getProperty("PPP_HOME") == null)
                throw new HomeNotSetException();
            final File installHome = new File(System.getProperty("PPP_HOME"));
            new PostInstaller(installHome, args);
        } catch (HomeNotSetException e) {
            failureExitOnMain(2, e);
        } catch (Exception e) {
            failureExitOnMain(1, e);
        }
        // System.exit in failureExitOnMain does not return, so this line is logged only when every
        // agent ran without throwing.
        LOG.info("Installation completed");
    }

    private static void failureExitOnMain(final int errorCode, final Exception e) {
        LOG.error("PostInstaller failed", e);
        System.err.println(e.getMessage() + " (" + errorCode + ")");
        System.exit(errorCode);
    }

}
