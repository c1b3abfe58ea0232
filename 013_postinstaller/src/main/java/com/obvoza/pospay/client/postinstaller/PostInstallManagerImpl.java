/*
 * Keeps post-install agents in a list ordered by ascending priority and runs them one after
 * another, passing each the same command line and Spring helper. Each addAgent call re-sorts the
 * whole list, so agents may be registered in any order. PostInstaller looks this bean up by its
 * component name.
 */
package com.obvoza.pospay.client.postinstaller;

import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("postInstallManager")
public class PostInstallManagerImpl implements PostInstallManager {

    private static final Logger LOG = LoggerFactory.getLogger(PostInstallManagerImpl.class);

    private List<PostInstallAgent> agents = new ArrayList<PostInstallAgent>();
    /**
     * An inner class needs an enclosing instance, so a throwaway manager is built only to create
     * the shared comparator.
     */
    private static AgentComparator agentComparator = new PostInstallManagerImpl().new AgentComparator();

    @Override
    public void addAgent(PostInstallAgent agent) {
        LOG.debug("Adding agent with priority " + agent.getPriority());
        agents.add(agent);
        // Collections.sort is stable, so agents with equal priority keep their registration order.
        Collections.sort(agents, agentComparator);
    }

    @Override
    public void runAllAgents(CommandLine commandLine, SpringHelper springHelper) {
        LOG.info("Post install manager - STARTING");
        if (LOG.isDebugEnabled()) {
            LOG.debug("Running agents in order:");
            for (PostInstallAgent agent : agents)
                LOG.debug(agent.getClass().getName() + "\tpriority:" + agent.getPriority());
        }
        for (PostInstallAgent agent : agents)
            agent.runOnPostInstall(commandLine, springHelper);
        LOG.info("Post install manager - DONE");
    }

    /**
     * Orders agents by ascending priority.
     */
    private class AgentComparator implements Comparator<PostInstallAgent> {
        @Override
        public int compare(PostInstallAgent agent1, PostInstallAgent agent2) {
            // The result is negative when agent1 has the smaller number. For example, priorities 5
            // and 10 give -5, so the priority-5 agent runs first.
            return agent1.getPriority() - agent2.getPriority();
        }
    }

}
