package com.obvoza.pospay.client.util.spring;

import java.io.File;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Class to help setup the spring context
 */
public class SpringHelper {
    private File installHome;
    private String propertyPrefix = "pospay.client.";
    private String propertiesName = "config";
    private String springConfig;
    private static final Logger LOG = LoggerFactory.getLogger(SpringHelper.class);
    
    /**
     * The Spring application context.
     */
    private ConfigurableApplicationContext context;

    /**
     * Properties
     */
    private static Properties properties;
    
    /**
     * Setter method for install home.
     * 
     * @param installHome
     */
    public void setInstallHome(File installHome) {
        this.installHome = installHome;
    }
    
    /**
     * Set the property prefix.
     * 
     * @param propertyPrefix
     *            the property prefix
     */
    public void setPropertyPrefix(String propertyPrefix) {
        this.propertyPrefix = propertyPrefix;
    }

    /**
     * Set the properties name.
     * 
     * @param propertiesName
     *            the properties name
     */
    public void setPropertiesName(String propertiesName) {
        this.propertiesName = propertiesName;
    }

    /**
     * Set the location of the Spring configuration file.
     * 
     * @param springConfig
     *            the Spring configuration file
     */
    public void setSpringConfig(String springConfig) {
        this.springConfig = springConfig;
    }
    
    /**
     * Getter for properties
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Getter method for a single property.
     * 
     * @param prop
     * @return the property
     */
    public String getProperty(String prop) {
        // Fails with NullPointerException if called before init has loaded the properties.
        return (String) properties.get(prop);
    }

    /**
     * Setter method for a single property.
     * 
     * @param prop
     * @param value
     */
    public void setProperty(String prop, String value) {
        properties.setProperty(prop, value);
    }
    
    /**
     * Initialization method.
     */
    public void init() throws Exception {
        LOG.info("init starting");

        String[] config = { springConfig };

        // The context is created without refreshing so the configurer can be added before bean
        // definitions are resolved.
        context = new ClassPathXmlApplicationContext(config, false);

        PosPayConfigurer configurer = new PosPayConfigurer(installHome, "config", propertiesName, propertyPrefix);
        // The literal "null" in a property value is turned into a null bean value during
        // placeholder resolution.
        configurer.setNullValue("null");

        properties = configurer.getProperties();

        context.addBeanFactoryPostProcessor(configurer);

        context.registerShutdownHook();

        // Refresh must come after the post processor is added, or placeholders in the Spring
        // configuration would stay unresolved.
        context.refresh();

        LOG.info("init finished");
    }
    
    /**
     * Getter method for spring context class
     */
    public ApplicationContext getApplicationContext() {
        return context;
    }
    
    /**
     * Getter method for spring bean
     * 
     * @param beanName
     */
    public Object getBean(String beanName) {
        return context.getBean(beanName);
    }

    /**
     * Close the application context.
     */
    public void close() {
        // Fails with NullPointerException if init was never called.
        context.close();
    }
}
