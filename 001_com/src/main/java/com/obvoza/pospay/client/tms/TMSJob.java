/*
 * Holds one TMS job's id and its tasks in the order they were added, and finds the first task of a
 * given type.
 */
package com.obvoza.pospay.client.tms;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TMSJob {
	private static final Logger LOG = LoggerFactory.getLogger(TMSJob.class);

	private String id;
	private ArrayList<TMSJobTask> tasks = new ArrayList<>();

	public TMSJob() {
	}

	public TMSJob(String id) {
		this.id = id;
	}

	public void addTMSJobTask(TMSJobTask tmsJobTask) {
		tasks.add(tmsJobTask);
	}

	/**
	 * Matching ignores case and returns the first task in insertion order. If no task has that
	 * type, it logs a warning and returns null. The type argument must be non-null because it is
	 * the receiver of equalsIgnoreCase.
	 */
	public TMSJobTask getTMSJobTaskBasedOnType(String type) {
		for (TMSJobTask t: tasks) {
			if (type.equalsIgnoreCase(t.getType())) {
				return t;
			}
		}
		LOG.warn("There is no TMSJobTasks of type: " + type);
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
