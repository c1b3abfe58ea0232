package com.obvoza.pospay.client.util;

import java.sql.SQLException;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Builds a Hibernate configuration from the injected properties and mapping file, and can either
 * create the schema from scratch or update it in place.
 */
@Component
public class SchemaExporter {
	private Configuration configuration;
	
	@Autowired
	private DataSource dataSource;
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
		// Runs after injection, so the properties and mapping resource must already be set; the
		// configuration is built once and reused by export and update.
		configuration = new Configuration();
		configuration.setProperties(hibernateProperties);
		configuration.addResource(mappingResource);
	}

	public void export() throws SQLException {
		// Opens a fresh connection from the data source on each call.
		SchemaExport schemaExport = new SchemaExport(configuration, dataSource.getConnection());
		// Runs the DDL against the database without printing the script.
		schemaExport.create( false, true );
	}

	public void update() throws SQLException {
		SchemaUpdate schemaUpdate = new SchemaUpdate(configuration);
		// Prints the script and applies it to the database.
		schemaUpdate.execute(true, true);
		System.out.println("Done");
	}
}
