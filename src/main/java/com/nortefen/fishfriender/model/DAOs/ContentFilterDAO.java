/*
 * Builds a content filter from a React Native bridge map and holds it as two optional dates plus
 * four lists of string ids. from() reads each known key only when it is present, so an absent key
 * keeps the default: a null date or an empty list. isEmpty() reports whether any criterion is set,
 * and toJSFilter() passes the dates, species ids and catch method ids on to a DateRangeFilter.
 */
package com.nortefen.fishfriender.model.DAOs;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.syriro.nativemodules.RNFFFishingLog.model.DateRangeFilter;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ContentFilterDAO {
    /**
     * Lists start empty rather than null, but the setters accept any value including null, which
     * is why isEmpty() checks for null.
     */
    List<String> speciesIds = new ArrayList<>(),
        catchMethodsIds = new ArrayList<>(),
        productArticleIds = new ArrayList<>(),
        customProductIds = new ArrayList<>();
    Date startDate, endDate;

    public static ContentFilterDAO from(ReadableMap object) {
        ContentFilterDAO filter = new ContentFilterDAO();

        if (object.hasKey("startTimestamp")) {
            // The bridge hands JavaScript numbers over as doubles, and Date takes milliseconds
            // since the epoch; the cast to long drops any fraction, so 1000.9 becomes 1000 ms.
            filter.setStartDate(new Date((long) object.getDouble("startTimestamp")));
        }
        if (object.hasKey("endTimestamp")) {
            filter.setEndDate(new Date((long) object.getDouble("endTimestamp")));
        }
        if (object.hasKey("speciesIds")) {
            ReadableArray array = object.getArray("speciesIds");
            List<String> newList = new ArrayList<>(array.size());
            // Elements are copied in order with duplicates kept, and the new list replaces the
            // default instead of being merged into it.
            for (int i = 0; i < array.size(); i++) {
                newList.add(array.getString(i));
            }
            filter.setSpeciesIds(newList);
        }
        if (object.hasKey("catchMethodsIds")) {
            ReadableArray array = object.getArray("catchMethodsIds");
            List<String> newList = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                newList.add(array.getString(i));
            }
            filter.setCatchMethodsIds(newList);
        }
        if (object.hasKey("productArticleIds")) {
            ReadableArray array = object.getArray("productArticleIds");
            List<String> newList = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                newList.add(array.getString(i));
            }
            filter.setProductArticleIds(newList);
        }
        if (object.hasKey("customProductIds")) {
            ReadableArray array = object.getArray("customProductIds");
            List<String> newList = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                newList.add(array.getString(i));
            }
            filter.setCustomProductIds(newList);
        }
        return filter;
    }

    public List<String> getCatchMethodsIds() {
        return catchMethodsIds;
    }

    public List<String> getCustomProductIds() {
        return customProductIds;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<String> getProductArticleIds() {
        return productArticleIds;
    }

    public List<String> getSpeciesIds() {
        return speciesIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean isEmpty() {
        // The date part counts as unset only when CommonUtils.firstNonNull returns null for the
        // pair, so a filter with just an end date is not empty.
        boolean dateEmpty = CommonUtils.firstNonNull(new Date[]{ startDate, endDate }) == null;
        // Any list that is non-null and holds at least one id ends the check at once with false;
        // an empty or null list adds nothing.
        for (List<String> ids: Arrays.asList(speciesIds, catchMethodsIds, productArticleIds, customProductIds)) {
            if (ids != null && ids.size() > 0) {
                return false;
            }
        }
        return dateEmpty;
    }

    public void setCatchMethodsIds(List<String> catchMethodsIds) {
        this.catchMethodsIds = catchMethodsIds;
    }

    public void setCustomProductIds(List<String> customProductIds) {
        this.customProductIds = customProductIds;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setProductArticleIds(List<String> productArticleIds) {
        this.productArticleIds = productArticleIds;
    }

    public void setSpeciesIds(List<String> speciesIds) {
        this.speciesIds = speciesIds;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Product article ids and custom product ids are not passed on, so a filter holding only those
     * ids gives a DateRangeFilter with null dates and the current species and catch method lists.
     */
    public DateRangeFilter toJSFilter() {
        return new DateRangeFilter(startDate, endDate, speciesIds, catchMethodsIds);
    }
}
