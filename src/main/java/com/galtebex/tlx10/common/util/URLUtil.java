/*
 * Reads the raw query string of a servlet request and returns it either as a multi-valued map or
 * as a filtered query string. Both readers split on "&" and then "=", and drop caller-listed names
 * and the literal name "null". Two helpers trim a URI at "?" and check for an https prefix.
 */
package com.galtebex.tlx10.common.util;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class URLUtil {

    private URLUtil(){}

    /**
     * Example with decodeFullPair true: "a=1&b&x%3D5" gives a=[1], b=[""], x=[5], because "x%3D5"
     * has no raw "=" and only becomes a pair after decoding.
     */
    public static MultiValueMap<String, String> getURLParameterMap(HttpServletRequest httpServletRequest, boolean decodeFullPair, String... parametersToSkip) {
        List<String> parametersToSkipList = new ArrayList<>(Arrays.asList(parametersToSkip));
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        String query = httpServletRequest.getQueryString();
        // A request without a query yields an empty array, so the result is an empty map.
        String[] parts = query != null ? query.split("&") : new String[0];

        for(String part : parts) {
            // Only the first two pieces are used, so "a=b=c" adds a=[b] and drops c.
            String[] parameterParts = part.split("=");
            String parameterName = parameterParts[0];

            // The skip test compares the name before decoding, so "my%20p" is not skipped by "my
            // p".
            if (!parametersToSkipList.contains(parameterName) && !parameterName.equals("null")) {

                // If parameter has value, is in correct format and should be included
                if (parameterParts.length > 1) {
                    map.add(
                            URLDecoder.decode(parameterName, StandardCharsets.UTF_8),
                            URLDecoder.decode(parameterParts[1], StandardCharsets.UTF_8));
                } else {
                    // Try to decode the parameter in case it is not split into name=value pairs correctly
                    if (decodeFullPair && parameterName.contains("%3D")) {
                        String parameterPair = URLDecoder.decode(parameterName, StandardCharsets.UTF_8);
                        String[] parameterPairParts = parameterPair.split("=");
                        String parameterPairName = parameterPairParts[0];
                        // The decoded pair is checked again because its name only becomes known
                        // after decoding; its value is added without further decoding.
                        if (!parametersToSkipList.contains(parameterPairName) && !parameterPairName.equals("null")) {
                            map.add(parameterPairName, parameterPairParts.length > 1 ? parameterPairParts[1] : "");
                        }

                    } else {
                        map.add(
                                URLDecoder.decode(parameterName, StandardCharsets.UTF_8),
                                "");
                    }
                }
            }
        }

        return map;
    }

    public static String getURLParameterString(HttpServletRequest httpServletRequest, String... parametersToSkip) {
        List<String> parametersToSkipList = new ArrayList<>(Arrays.asList(parametersToSkip));

        String query = httpServletRequest.getQueryString();
        String[] parts = query != null ? query.split("&") : new String[0];
        ArrayList<String> validParameters = new ArrayList<>();
        for( String part : parts) {
            // Surviving parts are kept exactly as sent, e.g. "a=1&skip=2&b" with "skip" listed
            // returns "a=1&b".
            String parameterName = part.split("=")[0];

            if (!parametersToSkipList.contains(parameterName) && !parameterName.equals("null")) {
                validParameters.add(part);
            }
        }
        return String.join("&", validParameters);
    }

    public static String getUrlWithoutParameters(HttpServletRequest httpServletRequest) {
        String fullUrl = httpServletRequest.getRequestURI();
        return fullUrl.split("\\?")[0];
    }

    public static boolean isHttps(String url) {
        return url.matches("^https://.*$");
    }
}
