package com.obvoza.pospay.client.postinstaller;

import com.obvoza.pospay.client.util.spring.SpringHelper;

import org.apache.commons.cli.CommandLine;

/**
 *
 * A PostInstallAgent is an object that can be registered to the PostInstallManager to perform a task after an installation or upgrade.
 *
 */
public interface PostInstallAgent {

    /**
     * Do your stuff here
     */
    public void runOnPostInstall(CommandLine commandLine, SpringHelper springHelper);

    /**
     * Defines when an agent should be run in sequence with the others
     */
    public int getPriority();
}
