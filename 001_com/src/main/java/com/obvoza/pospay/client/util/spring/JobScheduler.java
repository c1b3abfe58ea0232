/*
 * Registers with Quartz only the trigger beans switched on in a map of bean name to flag.
 * afterPropertiesSet looks up each enabled name in the application context and hands those
 * triggers to the parent before the parent builds the scheduler.
 */
package com.obvoza.pospay.client.util.spring;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.quartz.Trigger;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

public class JobScheduler extends SchedulerFactoryBean {
	private ApplicationContext applicationContext;
	private Map triggerEnableMap;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
		super.setApplicationContext(applicationContext);
	}

	/**
	 * Overloads the parent's setTriggers but only stores the map, which afterPropertiesSet reads.
	 */
	public void setTriggers(Map triggerEnableMap) {
		this.triggerEnableMap = triggerEnableMap;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		ArrayList triggers = new ArrayList(triggerEnableMap.size());
		Iterator i = triggerEnableMap.keySet().iterator();
		while (i.hasNext()) {
			String beanName = (String)i.next();
			String boolString = (String)triggerEnableMap.get(beanName);
			
			// Only "true" or "1" after trimming enables a trigger, case-sensitively, so "TRUE"
			// leaves it off.
			if (boolString.trim().equals("true") || boolString.trim().equals("1")) {
				triggers.add(applicationContext.getBean(beanName));
			}			
		}
		// Must come before super.afterPropertiesSet, which uses the triggers; a bean that is not a
		// Trigger makes toArray throw ArrayStoreException.
		setTriggers((Trigger[])triggers.toArray(new Trigger[triggers.size()]));
		super.afterPropertiesSet();
	}
	
	
}
