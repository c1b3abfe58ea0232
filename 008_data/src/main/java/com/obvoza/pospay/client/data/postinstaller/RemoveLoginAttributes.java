/*
 * Deletes from the data store every attribute whose name has the form login-N-M, where N and M are
 * positive whole numbers without leading zeros. The agent runs during post-install and registers
 * itself with the post-install manager once Spring has built it.
 */
package com.obvoza.pospay.client.data.postinstaller;

import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.postinstaller.PostInstallAgent;
import com.obvoza.pospay.client.postinstaller.PostInstallManager;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import javax.annotation.PostConstruct;

import org.apache.commons.cli.CommandLine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * This is a postinstaller agent that removes stored login attributes
 * (attributes named like login-N-M) from the data store.
 */
@Component
@Lazy(false)
public class RemoveLoginAttributes implements PostInstallAgent {

  private static final Logger LOG = LoggerFactory.getLogger(RemoveLoginAttributes.class);
  /**
   * One above the priority of 100 reported by SetClientVersionAgent.
   */
  private static final int PRIORITY = 101;

  @Autowired
  private PostInstallManager postInstallManager;
  
  /**
   * Ensure this class gets registered to the PostInstallerManager
   */
  @PostConstruct
  public void addAsAgentToPostInstallManager() {
    postInstallManager.addAgent(this);
  }
  
  @Override
  public void runOnPostInstall(CommandLine commandLine, SpringHelper springHelper) {
    LOG.info("PostInstall - Remove login attributes");
    
    // Any exception, including one from a single delete, ends the loop, so attributes after the
    // failing one stay in the store; it is logged and the post-install run goes on.
    try {
      DataStore dataStore = (DataStore) springHelper.getBean("dataStore");
      
      Attribute[] attributes = dataStore.getAttributes();
      
      for (Attribute attribute : attributes) {
        // matches must fit the whole name: login-3-12 is deleted, while login-0-1, login-01-2 and
        // login-3-12x are kept. The possessive \d*+ never needs to backtrack, because a hyphen or
        // the end of the name always follows it.
        if (attribute.getName().matches("login-[1-9]\\d*+-[1-9]\\d*+")) {
          dataStore.delete(attribute);
        }
      }
    }
    catch (Exception e) {
      LOG.error("Failed to delete attribute", e);
    }
  }

  @Override
  public int getPriority() {
    return PRIORITY;
  }

}
