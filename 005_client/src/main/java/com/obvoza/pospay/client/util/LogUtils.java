package com.obvoza.pospay.client.util;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for writing requests and value objects to the log without card data.
 */
public class LogUtils
{
    private static final String UNAVAILABLE = "(Unavailable due to PCI)";

    /**
     * Returns a copy of the request that is safe to log: card numbers are masked and the expiry
     * date is left out. A null request gives a null JSONObject, which prints as "null".
     */
    public JSONObject createPrintableJSONObject(JSONObject jsonObject)
    {
        // A JSON null passed in as an object is treated like a missing request. Both give the null
        // JSONObject.
        if (jsonObject == null || jsonObject.isNullObject())
        {
            return new JSONObject(true);
        }
        // Masking a copy leaves the caller's request unchanged.
        JSONObject printable = JSONObject.fromObject(jsonObject);
        // Only top-level keys are masked, so card data inside nested objects keeps its value.
        maskPan(printable, "pan");
        maskPan(printable, "loyaltyPan");
        if (printable.has("expiryDate"))
        {
            // The key stays, holding the placeholder text instead of the date.
            printable.put("expiryDate", UNAVAILABLE);
        }
        return printable;
    }

    private void maskPan(JSONObject jsonObject, String key)
    {
        // A key the request does not have is not added.
        if (jsonObject.has(key))
        {
            jsonObject.put(key, PanUtils.maskPan(jsonObject.getString(key)));
        }
    }

    /**
     * Builds a multi-line text of name/value pairs, each line indented by the given number of
     * spaces.
     */
    public static class PrintBuilder
    {
        private final StringBuilder builder = new StringBuilder();
        private final String separator;
        private final String indent;

        public PrintBuilder(String separator, int indent)
        {
            this.separator = separator;
            this.indent = StringUtils.repeat(" ", indent);
        }

        public PrintBuilder append(Object value)
        {
            builder.append(value);
            return this;
        }

        public PrintBuilder newLine()
        {
            // Neither newLine nor append writes the indent.
            builder.append(separator);
            return this;
        }

        public PrintBuilder addLine(String name, Object value)
        {
            // With indent 2 and separator "\n", addLine("id", 7) appends "  id=7\n".
            builder.append(indent).append(name).append('=').append(value).append(separator);
            return this;
        }

        @Override
        public String toString()
        {
            return builder.toString();
        }
    }
}
