/*
 * Converts one stored fishing session segment into the form sent inside a session request;
 * FishingSessionRequestDTO.from calls the static from here once for each segment. The class is
 * package-private and exposes only getters. Points are kept as point records in sorted order
 * rather than converted to a separate request form.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.google.gson.JsonObject;
import com.nortefen.fishfriender.model.DAOs.FishingSessionPointDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionSegmentDAO;

import app.common.util.collections.ListMapper;

import java.util.ArrayList;
import java.util.List;

class FishingSessionSegmentRequestDTO {

    /*
    Fields that will be sent to the backend to save the segment
     */
    private String id; // server assigned ID of segment
    /**
     * Epoch milliseconds, left null when the segment has no start or end Date.
     */
    private Long startDate;
    private Long endDate;
    private Double totalDistance;
    private Double totalDuration;
    private JsonObject startContext;
    private JsonObject endContext;
    /**
     * Holds the point records themselves, not a request form of them.
     */
    private List<FishingSessionPointDAO> points = new ArrayList<>();

    /**
     * Keeps the order given by getPointsSorted, so the point list follows the segment's sorted
     * order.
     */
    public static FishingSessionSegmentRequestDTO from(FishingSessionSegmentDAO segmentDAO) {
        FishingSessionSegmentRequestDTO dto = new FishingSessionSegmentRequestDTO();

        dto.id = segmentDAO.getServerId();
        if (segmentDAO.getStartDate() != null) dto.startDate = segmentDAO.getStartDate().getTime();
        if (segmentDAO.getEndDate() != null) dto.endDate = segmentDAO.getEndDate().getTime();
        dto.totalDistance = segmentDAO.getTotalDistance();
        dto.totalDuration = segmentDAO.getTotalDuration();
        dto.startContext = segmentDAO.getStartContext();
        dto.endContext = segmentDAO.getEndContext();
        // Points still managed by a Realm are passed through their Realm's copyFromRealm. Unmanaged points
        // are added as they are.
        dto.points = ListMapper.transformIndexed(segmentDAO.getPointsSorted(), (point, index)  -> point.isManaged() ? point.getRealm().copyFromRealm(point) : point);

        return dto;
    }

    public JsonObject getEndContext() {
        return endContext;
    }

    public Long getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public List<FishingSessionPointDAO> getPoints() {
        return points;
    }

    public JsonObject getStartContext() {
        return startContext;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public Double getTotalDuration() {
        return totalDuration;
    }

}
