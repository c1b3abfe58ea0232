/*
 * Builds a MerchantVo from the merchantInformation JSON in one call; missing numeric keys become
 * 0, and because optString gets a null default, a missing name or address becomes null.
 */
package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.commons.util.MerchantVo;

import net.sf.json.JSONObject;

/**
 * Reads the answer of the merchantInformation route.
 */
public final class MerchantInfoRequestConverter {

    private MerchantInfoRequestConverter() {
    }

    public static MerchantVo convert(JSONObject response) {
        return new MerchantVo(response.optInt("multiMerchantId"), response.optInt("terminalId"),
                response.optString("name", null), response.optString("address", null),
                response.optInt("organizationNumber"), response.optInt("currency"));
    }
}
