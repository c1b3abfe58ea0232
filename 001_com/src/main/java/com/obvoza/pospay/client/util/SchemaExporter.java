/*
 * Creates or updates the database schema from a Hibernate mapping resource and a set of Hibernate
 * properties. Spring injects the data source, mapping name and properties, then calls init, which
 * copies the properties into a Configuration. export and update both rebuild metadata from those
 * properties and the data source on every call, so init must have run before either is called.
 */
package com.obvoza.pospay.client.util;

import java.sql.SQLException;
import java.util.EnumSet;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.hibernate.boot.Metadata;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.hibernate.tool.schema.TargetType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SchemaExporter {
	/**
	 * Stays null until init runs, and after that only its properties are read.
	 */
	private Configuration configuration;
	
	@Autowired
	private DataSource dataSource;
	/**
	 * The literal is injected as-is and is loaded as a classpath resource; the setter can replace
	 * it.
	 */
	@Value("DataStore.hbm.xml")
	private String mappingResource;

	@Autowired
	private Properties hibernateProperties;

	
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	public void setMappingResource(String mappingResource) {
		this.mappingResource = mappingResource;
	}
	public void setHibernateProperties(Properties hibernateProperties) {
		this.hibernateProperties = hibernateProperties;
	}
	@PostConstruct
	public void init() {
		configuration = new Configuration();
		configuration.setProperties(hibernateProperties);
		configuration.addResource(mappingResource);
	}

	public void export() throws SQLException {
		// Takes its connection from the data source on each call.
		SchemaExport schemaExport = new SchemaExport();
		schemaExport.create( EnumSet.of(TargetType.DATABASE), buildMetadata() );
	}

	public void update() throws SQLException {
		SchemaUpdate schemaUpdate = new SchemaUpdate();
		// Each DDL statement is printed to standard output as well as run against the database.
		schemaUpdate.execute(EnumSet.of(TargetType.STDOUT, TargetType.DATABASE), buildMetadata());
		System.out.println("Done");
	}

	/**
	 * The configured properties and mapping, with connections taken from the data source.
	 */
	private Metadata buildMetadata() {
		// The data source is applied after the properties, so it replaces any data source entry
		// they contain.
		return new MetadataSources(new StandardServiceRegistryBuilder().applySettings(configuration.getProperties())
				.applySetting(AvailableSettings.DATASOURCE, dataSource).build()).addResource(mappingResource).buildMetadata();
	}
}
