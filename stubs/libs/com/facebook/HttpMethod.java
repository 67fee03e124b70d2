// Stand-in for Facebook SDK's HttpMethod (Graph API request method).
package com.facebook;

public enum HttpMethod {
    GET
}
