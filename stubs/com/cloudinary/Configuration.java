/*
 * Stand-in for Cloudinary's Configuration (media hosting service, not reachable here).
 * Only the members the project's code calls.
 */
package com.cloudinary;

/** The account the uploads go to. */
public class Configuration {
    public String cloudName;
    public String apiKey;
}
