package com.obvoza.pospay.client.postinstaller;

import com.obvoza.pospay.client.util.spring.SpringHelper;

import org.apache.commons.cli.CommandLine;

/**
 *
 * The PostInstallManager is responsible for running the registered agents
 * after an installation or upgrade.
 *
 */
public interface PostInstallManager {
    /**
     * Agents are kept sorted on every add, so runAllAgents needs no sort of its own.
     */
    public void addAgent(PostInstallAgent agent);
    public void runAllAgents(CommandLine commandLine, SpringHelper springHelper);
}
