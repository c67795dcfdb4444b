/*
 * Holds the sync endpoint's reply: the latest update date, lists of catches with their media,
 * videos, places, tacklebox contents and weather, plus the deletions to apply. Gson fills the
 * private fields by reflection from JSON keys of the same names, so there are no setters and any
 * key the server leaves out stays null.
 */
package com.nortefen.fishfriender.api.sync;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;

import io.realm.RealmList;

import java.util.Date;
import java.util.List;

public class SyncResponseDTO {

    /**
     * Parsed by Gson's default Date handling, since ApiClient registers no date format.
     */
    private Date                  mostRecentUpdateDate;

    private RealmList<CatchDAO> fishCatches;
    private RealmList<MediaDAO> fishCatchesMedias;
    private RealmList<MediaDAO> fishCatchesVideos;
    private RealmList<PlaceDAO> fishCatchCreationPlaces;
    private RealmList<PlaceDAO> fishCatchPlaces;
    private List<SyncResponseTackleboxDTO> fishCatchesTackleboxes;
    private List<SyncResponseWeatherDataDTO> fishCatchWeatherDatas;

    private List<SyncResponseDeleteOperationDTO> syncDeleteOperations;

    public RealmList<PlaceDAO> getFishCatchCreationPlaces() {
        return fishCatchCreationPlaces;
    }

    public RealmList<PlaceDAO> getFishCatchPlaces() {
        return fishCatchPlaces;
    }

    public List<SyncResponseWeatherDataDTO> getFishCatchWeatherDatas() {
        return fishCatchWeatherDatas;
    }

    public RealmList<CatchDAO> getFishCatches() {
        return fishCatches;
    }

    public RealmList<MediaDAO> getFishCatchesMedias() {
        return fishCatchesMedias;
    }

    public List<SyncResponseTackleboxDTO> getFishCatchesTackleboxes() {
        return fishCatchesTackleboxes;
    }
    public RealmList<MediaDAO> getFishCatchesVideos() {
        return fishCatchesVideos;
    }

    public Date getMostRecentUpdateDate() {
        return mostRecentUpdateDate;
    }

    public List<SyncResponseDeleteOperationDTO> getSyncDeleteOperations() {
        return syncDeleteOperations;
    }

    /**
     * Prints the date and the catch, media, place, weather and delete lists; the video and
     * tacklebox lists are not included.
     */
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
