/*
 * Builds the request body for saving a fishing session from a stored session record in one static
 * from call, and offers read access through getters only. Dates become epoch milliseconds. Both
 * the original segment list and the current segment list are converted, in their sorted order,
 * into segment request objects that carry their own points.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.google.gson.JsonObject;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;

import app.common.util.collections.ListMapper;

import java.util.ArrayList;
import java.util.List;

public class FishingSessionRequestDTO {



    /*
    Fields that will be sent to the backend to save the session
     */
    private String id; // server assigned ID of session
    private String creationDeviceId; // local realm ID
    /**
     * Boxed Long so that a missing date stays null; from sets startDate and endDate only when the
     * session's Date is non-null.
     */
    private Long startDate;
    private Long endDate;
    private String timezone;
    private String title;
    private String observations;
    private String catchMethodId;
    private String catchMethodCustomName;
    private String privacyLevel;
    private String placePrivacyLevel;
    private Double totalDistance;
    private Double totalDuration;
    private JsonObject context;
    /**
     * Both lists start empty, but from replaces each one with whatever transformIndexed returns.
     */
    private List<FishingSessionSegmentRequestDTO> originalSegments = new ArrayList<>();
    private List<FishingSessionSegmentRequestDTO> segments = new ArrayList<>();


    public static FishingSessionRequestDTO from(FishingSessionDAO session) {
        FishingSessionRequestDTO dto = new FishingSessionRequestDTO();

        dto.id = session.getServerId();
        dto.creationDeviceId = session.getPrimaryKeyStr();
        if (session.getStartDate() != null) dto.startDate = session.getStartDate().getTime();
        if (session.getEndDate() != null) dto.endDate = session.getEndDate().getTime();
        dto.timezone = session.getTimezone();
        dto.title = session.getTitle();
        dto.observations = session.getObservations();
        dto.catchMethodId = session.getCatchMethodId();
        dto.catchMethodCustomName = session.getCatchMethodCustomName();
        // The session privacy level goes into a field named just privacyLevel.
        dto.privacyLevel = session.getSessionPrivacyLevel();
        dto.placePrivacyLevel = session.getPlacePrivacyLevel();
        dto.totalDistance = session.getTotalDistance();
        dto.totalDuration = session.getTotalDuration();
        dto.context = session.getContext();
        // Each segment from getOriginalSegmentsSorted and from getSegmentsSorted goes through
        // FishingSessionSegmentRequestDTO.from in sorted order. The original and current lists are
        // converted separately and never merged.
        dto.originalSegments = ListMapper.transformIndexed(session.getOriginalSegmentsSorted(), (segment, index) -> FishingSessionSegmentRequestDTO.from(segment));
        dto.segments = ListMapper.transformIndexed(session.getSegmentsSorted(), (segment, index) -> FishingSessionSegmentRequestDTO.from(segment));

        return dto;
    }

    public String getCatchMethodCustomName() {
        return catchMethodCustomName;
    }

    public String getCatchMethodId() {
        return catchMethodId;
    }

    public JsonObject getContext() {
        return context;
    }

    public String getCreationDeviceId() {
        return creationDeviceId;
    }

    public Long getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getObservations() {
        return observations;
    }

    /**
     * Returns the list itself, so changes a caller makes to it also change this request.
     */
    public List<FishingSessionSegmentRequestDTO> getOriginalSegments() {
        return originalSegments;
    }

    public String getPlacePrivacyLevel() {
        return placePrivacyLevel;
    }

    public String getPrivacyLevel() {
        return privacyLevel;
    }

    public List<FishingSessionSegmentRequestDTO> getSegments() {
        return segments;
    }

    public Long getStartDate() {
        return startDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public Double getTotalDuration() {
        return totalDuration;
    }


}
