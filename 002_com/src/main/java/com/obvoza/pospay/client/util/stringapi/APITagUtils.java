package com.obvoza.pospay.client.util.stringapi;

import com.pos.client.api.config.Tag;

/**
 * Looks up the tags of the string API in the library's own configuration (the library's
 * counterpart of TagUtils).
 */
public class APITagUtils {

	/**
	 * Stays null until init runs.
	 */
	private Tag[] tags;
	private final StringAPIConfigHelper apiConfigHelper;

	public APITagUtils(StringAPIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}

	public void init() {
		// Must run before getTag: until then tags is null and getTag throws NullPointerException.
		tags = apiConfigHelper.getTags();
	}

	/**
	 * Finds a tag by its parameter name, ignoring case; null when there is none.
	 */
	public Tag getTag(String tagName) {
		// If a parameter is configured twice, the first entry wins.
		for (int j = 0; j < tags.length; j++) {
			if (tags[j].getParameter().equalsIgnoreCase(tagName))
				return tags[j];
		}
		return null;
	}

	/**
	 * The text that marks the parameter in a request, for example "r1" for PosRef; null when the
	 * parameter is not configured.
	 */
	public String getTagCode(String tagName) {
		Tag tag = getTag(tagName);
		// The tag text is trimmed before use.
		return tag == null ? null : tag.getTag().trim();
	}
}
