/*
 * Command-line entry point that applies settings to the installation. main reads the config and
 * configFile arguments and checks the file extension. The constructor gets a SettingsEditor from a
 * Spring context under the PPP_HOME system property, applies the file and then the ini string,
 * creates the merchant/terminal folder and saves. It then switches the RemoteAccess service
 * according to the resulting relay and PCL flags. Every failure ends the JVM through System.exit,
 * with code 5 for a save failure and 1 otherwise.
 */
package com.obvoza.pospay.client.settings;

import com.obvoza.pospay.client.util.PropertiesSaveException;
import com.obvoza.pospay.client.util.PropertyConstants;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsApplication implements PropertyConstants
{
    private final static Logger LOG = LoggerFactory.getLogger(SettingsApplication.class);

    private WindowsServiceEditor serviceEditor = new WindowsServiceEditor();

    public static void main(String[] args)
    {
        LOG.info("Configuring...");
        // The hook runs on any JVM exit, including the System.exit calls in failureExit, so the
        // completion message is also logged after a failure.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run()
            {
                LOG.info("Configuring completed");
            }
        });

        for (int i = 0; i < args.length; i++)
        {
            LOG.info("args index: " + i + " - " + args[i]);
        }

        CommandLine commandLine = new CommandLine(args);
        LOG.info("CommandLine: " + commandLine);
        String config = commandLine.getArgument("config");

        String configFileName = commandLine.getArgument("configFile");
        File configFile = null;

        // This placeholder value, in any letter case, is treated like a missing argument, and no
        // file is loaded.
        if (configFileName != null && !configFileName.equalsIgnoreCase("$pospay-properties"))
        {
            // The name needs a dot after its first character and must end in "properties" in any
            // case. "site.PROPERTIES" passes, while ".properties" (dot at index 0) and "site.txt"
            // exit with code 1 before any settings are touched.
            int i = configFileName.lastIndexOf('.');
            if (i <= 0 || !configFileName.substring(i + 1).equalsIgnoreCase("properties"))
            {
                LOG.error("Extension of given file wasn't a property: " + configFileName);
                failureExit(1);
            }
            configFile = new File(configFileName);
        }

        new SettingsApplication(config, configFile);
    }

    private static void failureExit(int errorCode, Throwable cause)
    {
        LOG.error("failed to run settings-application", cause);
        failureExit(errorCode);
    }

    private static void failureExit(int errorCode)
    {
        System.exit(errorCode);
    }

    public SettingsApplication(String iniSettings, File defaultConfigFile)
    {

        try
        {
            SettingsEditor editor = null;

            LOG.debug("Setting ini-properties: " + iniSettings);
            LOG.debug("Setting default properties: " + defaultConfigFile);

            // If PPP_HOME is unset, getProperty returns null and the File constructor throws
            // NullPointerException. The Throwable handler turns that into exit code 1, the same as
            // a missing directory.
            File installHome = new File(System.getProperty("PPP_HOME"));
            if (installHome.exists() && installHome.isDirectory())
            {
                SpringHelper springHelper = new SpringHelper();
                springHelper.setInstallHome(installHome);
                springHelper.setSpringConfig("spring-settings.xml");
                springHelper.init();
                editor = (SettingsEditor)springHelper.getBean("settingsEditor");
            }
            else
            {
                throw new RuntimeException("PPP_HOME not set");
            }
            
            
            //Properties første gyldige well-known plassering
            if (defaultConfigFile != null)
            {
                // The file is applied before the ini string, so any key that both define ends with
                // the ini value.
                LOG.debug("Config: "+defaultConfigFile);
                editor.setProperties(defaultConfigFile); // parameter is a File
                
            }
            
            //iniSettings er settings sendt som key=value,.,..,.. fra ini filen
            if (iniSettings != null)
            
            {
                LOG.debug("Ini settings: "+iniSettings);
                // The ini string goes through the same connection conversion as the file, and the
                // ids it carries replace those from the file.
                editor.setProperties(iniSettings);    //parameter is String
                editor.save();
            }
            
            /**
             * Create MM_*
             */
            if (editor.getMerchantId()>=1 && editor.getTerminalId()>=1)
            {
                // The ids come from the last applied input that contained both of them. For
                // example, merchant 12 and terminal 3 give PPP_HOME/mm_12_3 with a data subfolder.
                // An existing folder is left as it is.
                File mm = new File(installHome, "mm_"+editor.getMerchantId()+"_"+editor.getTerminalId());
                if (!mm.exists())
                {
                    mm.mkdir();
                    //Also create the data folder
                    File data = new File(mm, "data");
                    data.mkdir();
                }
                
                
            }
            
            LOG.info("Saving configuration");   
            // This save also runs when no ini string was given, so a file-only run still writes
            // every resource the editor touched.
            editor.save();

            //Disable and stop RRAS when PCL is enabled, enable and start it when relay is enabled
            if(Boolean.parseBoolean(editor.getProperty("pospay.client.pcl.enabled")))
            {
                // If both flags are true, both branches run in this order, so the service ends up
                // enabled and started.
                serviceEditor.disableAndStopRRAS();
            } 
            if(Boolean.parseBoolean(editor.getProperty("pospay.client.relay.enabled")))
            {
                serviceEditor.enableAndStartRRAS();
            }
        }
        catch (PropertiesSaveException e)
        {
            // Save failures get their own exit code 5. Every other error, including a
            // PropertiesLoadException from reading a flag, ends with 1.
            failureExit(5, e);
        }
        catch (Throwable t)
        {
            LOG.error("Settings tool failed", t);
            failureExit(1, t);
        }
    }
}
