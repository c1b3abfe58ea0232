/*
 * Formats one named value as a tagged field: the tag's code, tagSeparator, the value padded with
 * spaces, then parameterSeparator (by default "{" and "}"). The tag definitions come from
 * APIConfigHelper once, in init, after injection. prepareParameter looks up the tag with getTag,
 * then either drops the field, fills it with blanks, or pads the given value, depending on the
 * tag's mandatory flag and whether the profile has a fixed response.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.exceptions.InternalException;
import com.pos.client.api.config.Tag;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TagUtils {

	/**
	 * Filled by init; getTag and prepareParameter rely on init having run first.
	 */
	private Tag[] tags;
	@Autowired
	private APIConfigHelper apiConfigHelper;
	@Value("{")
	private String tagSeparator;
	@Value("}")
	private String parameterSeparator;

	public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}

	public void setTagSeparator(String tagSeparator) {
		this.tagSeparator = tagSeparator;
	}
	
	public void setParameterSeparator(String parameterSeparator) {
		this.parameterSeparator = parameterSeparator;
	}

	@PostConstruct
	public void init() throws InternalException {
		tags = apiConfigHelper.getTags();
	}

	public Tag getTag(String tagName) {
		for (int j = 0; j < tags.length; j++) {
			// The match ignores case, and the first matching tag wins.
			if (tags[j].getParameter().equalsIgnoreCase(tagName))
				return tags[j];
		}
		return null;
	}

	public String prepareParameter(String parameterValue, String tagName, int profileId) {
		Tag tag = getTag(tagName);
		// An unknown tag name produces an empty string, so the field is left out.
		if (tag == null) {
			return "";
		}

		// if parameter value is not specified 
		// and there is no fixed response 
		if (parameterValue == null && !apiConfigHelper.hasFixedResponse(profileId)) {
			// and paramater is not mandatory then return
			if (tag.getMandatoryReceipt() != 1) {
				return "";
			}
		}
		
		// if there is fixed response or parameter is mandatory
		// and parameter value is null
		if (apiConfigHelper.hasFixedResponse(profileId) || tag.getMandatoryReceipt()==1) {
			if (parameterValue == null) {
				// return tag with blank value
				return tag.getTag() + tagSeparator + makeStringWithEmpties(false, tag.getStaticLength(), 
                        tag.getParamLength(), profileId) + parameterSeparator;	
			}
		}

		// if parameter value is empty string
		if (parameterValue != null && parameterValue.trim().equals("")) {
			// return tag with blank value
			return tag.getTag() + tagSeparator + makeStringWithEmpties(
                    false,
            		tag.getStaticLength(),
                    tag.getParamLength(), profileId) + parameterSeparator;
		}

		// Any separator character inside the value is replaced with '?', so the value cannot close
		// the field early. Only the first character of each separator is checked.
		if (parameterValue != null) {
			if (parameterValue.indexOf(parameterSeparator) > -1) {
				parameterValue = parameterValue.replace(parameterSeparator
						.charAt(0), '?');
			}
			if (parameterValue.indexOf(tagSeparator) > -1) {
				parameterValue = parameterValue.replace(
						tagSeparator.charAt(0), '?');
			}

			// Padding is paramLength minus the untrimmed value length. For example, paramLength 8
			// and value "1234" appends four spaces when padding applies.
			return tag.getTag()
					+ tagSeparator
					+ parameterValue.trim()
					+ makeStringWithEmpties(
			                true,
			        		tag.getStaticLength(),
                            (tag.getParamLength() - parameterValue.length()), profileId) + parameterSeparator;

		} else {
			return "";
		}

	}

	private String makeStringWithEmpties(boolean hasValueInFront, boolean hasStaticLength, int length, int profileId) {
		StringBuffer empty = new StringBuffer();
		// With neither a static length nor a fixed response, a given value gets no padding and a
		// blank field gets one space. A zero or negative length in the loop adds nothing.
		if (!hasStaticLength && !apiConfigHelper.hasFixedResponse(profileId)) {
			if (hasValueInFront) return "";
			empty.append(" ");
		} else {
			for (int i = 0; i < length; i++) {
				empty.append(" ");
			}
		}

		return empty.toString();
	}
}
