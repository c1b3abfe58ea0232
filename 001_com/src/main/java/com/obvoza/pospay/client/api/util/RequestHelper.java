/*
 * Spring component with no members; it only registers a bean.
 */
package com.obvoza.pospay.client.api.util;

import org.springframework.stereotype.Component;

@Component
public class RequestHelper {
}
