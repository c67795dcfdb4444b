/*
 * Stand-in for Segment's Options (analytics service, not reachable here). The project only passes
 * null, so it has no members.
 */
package com.segment.analytics;

public class Options {
}
