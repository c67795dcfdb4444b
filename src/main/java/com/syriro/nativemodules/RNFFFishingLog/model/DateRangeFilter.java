/*
 * Bundles a start date, an end date and optional species and catch id lists as a filter value. The
 * package-private fields are stored as passed, with no check on order or null.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import java.util.Date;
import java.util.List;

public class DateRangeFilter {
    Date startDate;
    Date endDate;
    List<String> speciesIds;
    List<String> catchIds;

    public DateRangeFilter(Date startDate, Date endDate, List<String> speciesIds, List<String> catchIds) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.speciesIds = speciesIds;
        this.catchIds = catchIds;
    }
}
