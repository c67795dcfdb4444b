/*
 * Stand-in for Segment's Traits (analytics service, not reachable here).
 * Only the members the project's code calls.
 */
package com.segment.analytics;

import java.util.LinkedHashMap;

/** What is known about the identified user, under Segment's trait names. */
public class Traits extends LinkedHashMap<String, Object> {
    public Traits putFirstName(String firstName) {
        put("firstName", firstName);
        return this;
    }

    public Traits putLastName(String lastName) {
        put("lastName", lastName);
        return this;
    }

    public Traits putCreatedAt(String createdAt) {
        put("createdAt", createdAt);
        return this;
    }

    public Traits putEmail(String email) {
        put("email", email);
        return this;
    }
}
