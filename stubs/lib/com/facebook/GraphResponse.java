/*
 * Stand-in for the Facebook SDK, a sign-in service: the answer to a profile request, handed to
 * its callback beside the profile itself, which is all the callers read.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
