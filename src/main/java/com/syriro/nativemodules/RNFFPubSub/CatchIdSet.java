/*
 * Holds catch ids with duplicates removed. Passing them through a HashSet drops repeats but leaves
 * the stored order unspecified.
 */
package com.syriro.nativemodules.RNFFPubSub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CatchIdSet {
    private List<String> catchIds = new ArrayList<>();
    public CatchIdSet(List<String> catchIds) {
        this.catchIds.addAll(new HashSet(catchIds));
    }

    public List<String> getCatchIds() {
        return catchIds;
    }
}
