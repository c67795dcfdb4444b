package com.nortefen.fishfriender.api.sync;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;

import io.realm.c0;

import java.util.Date;
import java.util.List;

/**
 * There are no setters or constructor, so field names must stay equal to the keys of the sync
 * response.
 */
public class SyncResponseDTO {

    /**
     * Any field is null when its key is absent, and the getters return that null as is rather than
     * an empty collection.
     */
    private Date                  mostRecentUpdateDate;

    private c0<CatchDAO> fishCatches;
    private c0<MediaDAO> fishCatchesMedias;
    private c0<MediaDAO> fishCatchesVideos;
    private c0<PlaceDAO> fishCatchCreationPlaces;
    private c0<PlaceDAO> fishCatchPlaces;
    /**
     * Tacklebox and weather entries are plain lists of DTOs, unlike the catch, media and place
     * collections above.
     */
    private List<SyncResponseTackleboxDTO> fishCatchesTackleboxes;
    private List<SyncResponseWeatherDataDTO> fishCatchWeatherDatas;

    private List<SyncResponseDeleteOperationDTO> syncDeleteOperations;

    public c0<PlaceDAO> getFishCatchCreationPlaces() {
        return fishCatchCreationPlaces;
    }

    public c0<PlaceDAO> getFishCatchPlaces() {
        return fishCatchPlaces;
    }

    public List<SyncResponseWeatherDataDTO> getFishCatchWeatherDatas() {
        return fishCatchWeatherDatas;
    }

    public c0<CatchDAO> getFishCatches() {
        return fishCatches;
    }

    public c0<MediaDAO> getFishCatchesMedias() {
        return fishCatchesMedias;
    }

    public List<SyncResponseTackleboxDTO> getFishCatchesTackleboxes() {
        return fishCatchesTackleboxes;
    }
    public c0<MediaDAO> getFishCatchesVideos() {
        return fishCatchesVideos;
    }

    public Date getMostRecentUpdateDate() {
        return mostRecentUpdateDate;
    }

    public List<SyncResponseDeleteOperationDTO> getSyncDeleteOperations() {
        return syncDeleteOperations;
    }

    @Override
    public String toString() {
        return "SyncResponseDTO{" +
                "mostRecentUpdateDate=" + mostRecentUpdateDate +
                ", fishCatches=" + fishCatches +
                ", fishCatchesMedias=" + fishCatchesMedias +
                ", fishCatchCreationPlaces=" + fishCatchCreationPlaces +
                ", fishCatchPlaces=" + fishCatchPlaces +
                ", fishCatchWeatherDatas=" + fishCatchWeatherDatas +
                ", syncDeleteOperations=" + syncDeleteOperations +
                '}';
    }


}
