/*
 * Stores the client version as the data-store attribute named version during post-install. The
 * value comes from the command-line option v, or otherwise from the VERSION file under the
 * PPP_HOME system property. The static file reader is also called by DatabasePostinstallerAgent
 * when it appends version rows to the database script.
 */
package com.obvoza.pospay.client.data.postinstaller;

import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.postinstaller.PostInstallAgent;
import com.obvoza.pospay.client.postinstaller.PostInstallManager;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.PostConstruct;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * This is a postinstaller agent that fetches the commandline 'selected' version
 * and saves it as a version attribute. Without a commandline version the
 * VERSION file is used instead.
 */
@Component
@Lazy(false)
public class SetClientVersionAgent implements PostInstallAgent {

  private static final Logger LOG = LoggerFactory.getLogger(SetClientVersionAgent.class);
  private static final int PRIORITY = 100;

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
    LOG.info("PostInstall - Set client version");
    String version = commandLine.getOptionValue("v");
    if (version == null) {
      LOG.warn("No commandline version argument found");
      // Logs every parsed option with its value, to show what was passed instead of v.
      for (Option opt : commandLine.getOptions()) {
        LOG.info(opt + " : value = " + opt.getValue());
      }
      version = getClientVersionFromFile();
    }

    // version can still be null here when the VERSION file exists but has no matching line; a
    // failed save is only logged by setAttribute.
    setAttribute("version", version, (DataStore) springHelper.getBean("dataStore"));
  }

  /**
   * Returns the version from the last matching line with .6 appended, or null if no line matches.
   * If the file cannot be opened or read, it returns N/A. An unset PPP_HOME gives the path
   * null/VERSION, which usually fails to open and so yields N/A.
   */
  public static String getClientVersionFromFile() {
      LOG.info("Trying to find version in VERSION file");
      File versionFile = new File(System.getProperty("PPP_HOME") + "/VERSION");
      String version = null;
      try {
        BufferedReader reader = new BufferedReader(new FileReader(versionFile));
        String line = null;
        while ((line = reader.readLine()) != null) {
          if (line.startsWith("PosPay Client version:")) {
            // The prefix is 22 characters, so substring(23) also drops the one space after it:
            // "PosPay Client version: 5.2" gives "5.2.6". A line that is exactly the prefix throws
            // StringIndexOutOfBoundsException, which this catch does not handle.
            version = line.substring(23) + ".6";
          }
        }
      }
      catch (IOException e) {
        LOG.error("No version file found either. Setting version to N/A");
        version = "N/A";
      }
      return version;
  }
  
  private void setAttribute(String name, String value, DataStore dataStore) {
    LOG.info("Setting attribute " + name + "=" + value);
    try {
      dataStore.save(new Attribute(name, value));
    } catch (Exception e) {
      LOG.error("Failed to set attribute", e);
    }
  }

  @Override
  public int getPriority() {
    return PRIORITY;
  }

}
