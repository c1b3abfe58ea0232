/*
 * Command-line entry point that applies settings through a SettingsEditor bean loaded by Spring
 * from the install home. main parses the arguments with CommandLine, takes an inline key=value
 * string from --config and an optional .properties file from --configFile, and passes both to the
 * constructor. The constructor applies the file first and the inline string second, then saves. It
 * creates a merchant/terminal directory when both ids are set, and switches the RRAS service
 * according to the pcl and relay flags. Failures end the process through System.exit, with code 5
 * for save errors and 1 otherwise.
 */
package com.obvoza.pospay.client.settings;

import com.obvoza.pospay.client.util.PropertiesSaveException;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsApplication
{
    private static final Logger LOG = LoggerFactory.getLogger(SettingsApplication.class);

    private WindowsServiceEditor serviceEditor = new WindowsServiceEditor();
    
    public static void main(String[] args)
    {
        LOG.info("Configuring...");
        
        // The hook runs on JVM exit, including the System.exit calls in failureExit, so the
        // completion line is logged after failures too.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                LOG.info("Configuring completed");
            }
        });
        
        for (int i = 0;i < args.length;i++)
        {
            LOG.info("args index: " + i + " - " + args[i]);
        }
        
        CommandLine commandLine = new CommandLine(args);
        LOG.info("CommandLine: " + commandLine);
        
        String config = commandLine.getArgument("config");
        String configFileName = commandLine.getArgument("configFile");
        
        File configFile = null;
        // The literal $pospay-properties counts as no file given.
        if (configFileName != null && !configFileName.equalsIgnoreCase("$pospay-properties"))
        {
            int i = configFileName.lastIndexOf('.');
            
            // Rejects names with no dot or with the last dot at index 0, and compares the
            // extension case-insensitively. For example, settings.PROPERTIES passes, while
            // .properties and settings.txt fail.
            if (i <= 0 || !configFileName.substring(i + 1).equalsIgnoreCase("properties"))
            {
                LOG.error ("Extension of given file wasn't a property: " + configFileName);
                // System.exit does not return, so a rejected name never reaches the File below.
                failureExit(1);
            }
            configFile = new File(configFileName);
        }
        
        new SettingsApplication(config, configFile);
    }
    
    private static void failureExit(int errorCode, Throwable cause)
    {
        LOG.error ("failed to run settings-application", cause);
        failureExit(errorCode);
    }
    
    /**
     * Terminates the JVM; the shutdown hook registered in main still runs.
     */
    private static void failureExit(int errorCode)
    {
        System.exit(errorCode);
    }

    public SettingsApplication (String iniSettings, File defaultConfigFile)
    {
        try
        {
            SettingsEditor editor = null;
            
            LOG.debug ("Setting ini-properties: " + iniSettings);
            LOG.debug ("Setting default properties: " + defaultConfigFile);

            // PPP_HOME is read as a JVM system property. If it is unset or is not an existing
            // directory, the Throwable handler below ends the process with code 1.
            File installHome = new File(System.getProperty("PPP_HOME"));
			if (!installHome.exists() || !installHome.isDirectory()) {
				throw new RuntimeException("PPP_HOME not set");
			}
			
            SpringHelper springHelper = new SpringHelper();
            springHelper.setInstallHome(installHome);
            springHelper.setSpringConfig("spring-settings.xml");
            // The install home and config name are set before init, which uses them to build the
            // context that supplies settingsEditor.
            springHelper.init();
            

            editor = (SettingsEditor) springHelper.getBean("settingsEditor");

            if (defaultConfigFile != null)
            {
                LOG.debug("Config: " + defaultConfigFile);
                editor.setProperties(defaultConfigFile);
            }

            // Applied after the file, so an inline value replaces the file's value for the same
            // key.
            if (iniSettings != null)
            {
                LOG.debug("Ini settings: " + iniSettings);
                editor.setProperties(iniSettings);
                editor.save();
            }
            // The ids are nonzero only when the applied properties carried both a merchant and a
            // terminal id. For example, 12 and 3 give mm_12_3 with a data subdirectory, created
            // only if mm_12_3 does not exist yet.
            if (editor.getMerchantId() >= 1 && editor.getTerminalId() >= 1)
            {
                //create file structure
                File mm = new File(installHome, "mm_" + editor.getMerchantId() + "_" + editor.getTerminalId());
                if (!mm.exists())
                {
                    mm.mkdir();
                    File data = new File(mm, "data");
                    data.mkdir();
                }
            }
            LOG.info ("Silent installer");
            LOG.info ("Saving configuration");

            editor.save();

            //Disable and stop RRAS when PCL is enabled, enable and start it when relay is enabled
            if (Boolean.parseBoolean(editor.getProperty("pospay.client.pcl.enabled")))
            {
                serviceEditor.disableAndStopRRAS();
            }
            // Checked after the pcl flag, so when both flags are true RRAS is first disabled and
            // then enabled.
            if (Boolean.parseBoolean(editor.getProperty("pospay.client.relay.enabled")))
            {
                serviceEditor.enableAndStartRRAS();
            }
        }
        catch (PropertiesSaveException e)
        {
        	// Save failures exit with code 5; every other error, including a missing PPP_HOME,
        	// exits with code 1 below.
        	failureExit(5, e);
        }
        catch (Throwable t)
        {
        	LOG.error ("Settings tool failed", t);
        	failureExit(1, t);
        }
    }
}
