package com.obvoza.pospay.client.data.postinstaller;

import com.obvoza.pospay.client.postinstaller.PostInstallAgent;
import com.obvoza.pospay.client.postinstaller.PostInstallManager;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * This is a postinstaller agent that manages the creation of the database files
 * It creates a default database files.
 * It sets the version of the database schema to the application database.
 * 
 * It will run immediately to allow other runtime agents to assume a valid database
 */
@Component
@Lazy(false)
public class DatabasePostinstallerAgent implements PostInstallAgent {

  /**
   * Agents are run in priority order by the PostInstallManager, so the database agent at 1 runs
   * before the version agent (100) and login cleanup (101).
   */
  private static final Logger LOG = LoggerFactory.getLogger(DatabasePostinstallerAgent.class);
  private static final int PRIORITY = 1;

  private static final String DB_SCRIPT_FILE = "database.script";
  private static final String DB_PROPERTIES_FILE = "database.properties";
  private static final String DB_LOG_FILE = "database.log";
  /**
   * Always written as the schema version at the end of every run, whether the database was reused
   * or newly created.
   */
  private static final String FINAL_DB_SHCEMA_VERSION = "3.0.0";
  private static final String DB_SCHEMA_ATTRIBUTE = "database_schema_version";

  @Autowired
  private PostInstallManager postInstallManager;

  private String databaseLocation;
  File databaseScriptFile;
  File databaseLogFile;
  File databasePropertiesFile;
  
  /**
   * Ensure this class gets registered to the PostInstallerManager
   */
  @PostConstruct
  public void addAsAgentToPostInstallManager() {
    postInstallManager.addAgent(this);
  }
  
  @Override
  public void runOnPostInstall(CommandLine commandLine, SpringHelper springHelper) {
    LOG.info("PostInstall - Database changes");
    initDatabaseFileReferences();
    // Determine the need for installing a new database
    boolean createCleanDatabase = false;
    String version = null;
    // The script file alone decides whether a database exists; the properties and log files are
    // not checked.
    if (this.databaseScriptFile.exists()) {
      LOG.debug("Databasefiles found, checking schema version");
      // Check if there is a database, an inspect its version.
      // We need to use the prototypeDataSource here
      BasicDataSource prototypeDataSource = (BasicDataSource) springHelper.getBean("postinstallerPrototypeDataSource");
      // A missing attribute row or table gives a null version and the database is recreated; a
      // database that cannot be read ends the run and is left as it is.
      version = getSchemaVersion(prototypeDataSource);
      // Shutdown database
      shutdownDatabase(prototypeDataSource);
      // Only create new database when database schema version could not found
      if (version == null) {
        createCleanDatabase = true;
      }
    }
    else {
      LOG.debug("No database files found, creating new ones");
      createCleanDatabase = true;
    }
    try {
      if (createCleanDatabase) {
    	  // A failed copy ends the run before the schema version is written, so the database is
    	  // left without a version row.
    	  if (!runNewInstall(springHelper)) {
    		  LOG.error("Unable to create clean database");
    		  return;
    	  }
      }
    } catch (Throwable e) {
    	LOG.error("Could not set clean database", e);
    }

    // Write database schema version to database
    // Use default data source to ensure the main application database
    // connection is used.
    setSchemaVersion(FINAL_DB_SHCEMA_VERSION, (BasicDataSource) springHelper.getBean("dataSource"),
      !createCleanDatabase);
    LOG.info("PostInstall - Database changes - DONE");
  }

  private void initDatabaseFileReferences() {
    // With PPP_HOME unset the path becomes "null/data/", which is resolved against the working
    // directory.
    databaseLocation = System.getProperty("PPP_HOME") + "/data/";
    databaseScriptFile = new File(databaseLocation + DB_SCRIPT_FILE);
    databasePropertiesFile = new File(databaseLocation + DB_PROPERTIES_FILE);
    databaseLogFile = new File(databaseLocation + DB_LOG_FILE);
  }

  @Override
  public int getPriority() {
	  return PRIORITY;
  }
  
  public boolean runNewInstall(SpringHelper springHelper) {
	  LOG.info("Setting database to new install state");
      // Delete the database files
      deleteDatabaseFiles();
      // And make copy the default database files from the resources folder
      try {
        // Create and fill new file
        this.databaseScriptFile.createNewFile();
        copyResource(DB_SCRIPT_FILE, this.databaseScriptFile);
      } catch (IOException ioe) {
        LOG.error("Could not create default " + DB_SCRIPT_FILE, ioe);
        return false;
      }
      try {
        // Create and fill file
        this.databasePropertiesFile.createNewFile();
        copyResource(DB_PROPERTIES_FILE, this.databasePropertiesFile);
      } catch (IOException ioe) {
        LOG.error("Could not create default " + DB_PROPERTIES_FILE, ioe);
        return false;
      }
      return true;
  }

  /**
   * Copies a resource into a file. Both streams are closed once the copy ends, so the copied
   * content is complete before the database uses the file. If the resource is not on the
   * classpath, getResourceStream returns null and the copy fails.
   */
  private void copyResource(String resource, File file) throws IOException {
    OutputStream outputStream = new FileOutputStream(file);
    InputStream inputStream = getResourceStream(resource);
    try {
      IOUtils.copy(inputStream, outputStream);
    } finally {
      IOUtils.closeQuietly(inputStream);
      outputStream.close();
    }
  }

  /**
   * Add some statements to the end of the database file to ensure proper versions are written to the database
   *  The database schema version is written to database
   *  The client version is retrieved and set to the database
   */
  public void finalizeDatabaseFile() {
	  try {
          BufferedWriter fileWriter = new BufferedWriter(new FileWriter(this.databaseScriptFile, true));
          fileWriter.write("INSERT INTO ATTRIBUTES VALUES ('" + DB_SCHEMA_ATTRIBUTE + "','" + FINAL_DB_SHCEMA_VERSION + "')\n");
          String clientVersion = SetClientVersionAgent.getClientVersionFromFile();
          fileWriter.write("INSERT INTO ATTRIBUTES VALUES ('version','" + (clientVersion != null ? clientVersion : "N/A") + "')\n");
          fileWriter.close();
    	  } catch (Exception e) {
    		  LOG.error("Could not write version information to " + DB_SCRIPT_FILE + ".\n" + e.toString());
    	  }
  }

  /**
   * Deletes all database files
   */
  private void deleteDatabaseFiles() {
    // Allows this method to run before runOnPostInstall has set up the file references.
    if (this.databaseScriptFile == null) {
      initDatabaseFileReferences();
    }
    if (this.databaseScriptFile.exists()) {
      this.databaseScriptFile.delete();
    }
    if (this.databasePropertiesFile.exists()) {
      this.databasePropertiesFile.delete();
    }
    if (this.databaseLogFile.exists()) {
      this.databaseLogFile.delete();
    }
  }

  /**
   * Retrieves an inputstream from a resource
   * 
   * @param resource the resource name
   * @return the resource stream, or null if not found
   */
  private InputStream getResourceStream(String resource) {
    return getClass().getClassLoader().getResourceAsStream(resource);
  }

  /**
   * Shuts down an HSQLDB database
   * 
   * @param dataSource
   * @return successful operation
   */
  private boolean shutdownDatabase(BasicDataSource dataSource) {
    try {
      Connection connection = null;
      try {
        connection = dataSource.getConnection();
        // SHUTDOWN is an HSQLDB command that closes the database and writes its files to disk.
        PreparedStatement pstmt = connection.prepareStatement("SHUTDOWN");
        pstmt.executeUpdate();
        pstmt.close();
      } finally {
        if (connection != null) {
          connection.close();
        }
      }
      // Closes the pool as well, so this data source cannot be used again after shutdown.
      dataSource.close();
    } catch (SQLException e) {
      LOG.error("Could not shutdown database", e);
      return false;
    }
    return true;
  }

  /**
   * Inspects the database for its schema version
   * 
   * @param dataSource
   * @return the schema version, or null if not found
   * @throws IllegalStateException if the database cannot be read
   */
  private String getSchemaVersion(DataSource dataSource) {
    String versionAttribute = null;
    try {
      Connection connection = null;
      try {
        connection = dataSource.getConnection();
        PreparedStatement pstmt = connection.prepareStatement("SELECT value FROM attributes WHERE NAME = ?");
        pstmt.setString(1, DB_SCHEMA_ATTRIBUTE);
        ResultSet resultSet = pstmt.executeQuery();
        if (resultSet.next()) {
          versionAttribute = resultSet.getString("value");
        }
        resultSet.close();
        pstmt.close();
      } finally {
        if (connection != null) {
          connection.close();
        }
      }
    } catch (SQLException e) {
      LOG.error("Could not lookup database version attribute", e);
      // Only a database without the attributes table gives null; one that cannot be read is kept.
      if (!(e instanceof SQLSyntaxErrorException)) {
        throw new IllegalStateException("Could not lookup database version attribute", e);
      }
    }
    LOG.debug("Database schema version found: " + versionAttribute);
    return versionAttribute;
  }

  private void setSchemaVersion(String version, DataSource dataSource, boolean hasPriorVersion) {
    LOG.info("Setting Database schema version: " + version);
    try {
      String sql = null;
      // When the UPDATE matches no row, updated is 0 and only an error is logged; no INSERT is
      // tried instead.
      if (hasPriorVersion) {
        sql = "UPDATE attributes SET value = ? WHERE name = ? ";
      } else {
        sql = "INSERT INTO attributes (value, name) VALUES (?, ?)";
      }
      Connection connection = null;
      try {
        connection = dataSource.getConnection();

        PreparedStatement pstmt = connection.prepareStatement(sql);
        pstmt.setString(1, version);
        pstmt.setString(2, DB_SCHEMA_ATTRIBUTE);
        int updated = pstmt.executeUpdate();
        if (updated == 0) {
          LOG.error("Could not set database schema version");
        }
        pstmt.close();
      } finally {
        if (connection != null) {
          connection.close();
        }
      }
    } catch (SQLException e) {
      LOG.error("Could not save database version attribute", e);
    }
  }

}
