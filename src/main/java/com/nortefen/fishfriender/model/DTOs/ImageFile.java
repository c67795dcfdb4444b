/*
 * Describes one image as either a local file path or a URL, together with its media record key,
 * its origin, the form of that origin and when it was imported into the app. The fields are
 * package-private, so classes in this package can read them directly and bypass the UNKNOWN
 * defaults that the getters apply.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.nortefen.fishfriender.model.DAOs.MediaDAO;

import java.util.Date;

public class ImageFile {
    String mediaPK;
    String fileUrl;
    boolean isLocalFile;
    String localImagePath;

    MediaDAO.MediaOrigin origin;
    MediaDAO.MediaOriginForm originForm;
    Date importedInAppAt;

    /**
     * Leaves every field null or false until the setters fill them.
     */
    public ImageFile() {}

    public String getFileUrl() {
        return fileUrl;
    }

    public Date getImportedInAppAt() {
        return importedInAppAt;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getMediaPK() {
        return mediaPK;
    }

    public MediaDAO.MediaOrigin getOrigin() {
        // A null origin reads as MediaOrigin.UNKNOWN, so this getter never returns null even while
        // the field itself is null.
        return origin == null ? MediaDAO.MediaOrigin.UNKNOWN : origin;
    }

    public MediaDAO.MediaOriginForm getOriginForm() {
        return originForm == null ? MediaDAO.MediaOriginForm.UNKNOWN : originForm;
    }

    /**
     * Set only through setLocalFile or the full constructor; nothing ties it to whether
     * localImagePath or fileUrl is set.
     */
    public boolean isLocalFile() {
        return isLocalFile;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImportedInAppAt(Date importedInAppAt) {
        this.importedInAppAt = importedInAppAt;
    }

    public void setLocalFile(boolean localFile) {
        isLocalFile = localFile;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setMediaPK(String mediaPK) {
        this.mediaPK = mediaPK;
    }

    public void setOrigin(MediaDAO.MediaOrigin origin) {
        this.origin = origin;
    }

    public void setOriginForm(MediaDAO.MediaOriginForm originForm) {
        this.originForm = originForm;
    }

    public ImageFile(String mediaPK, String fileUrl, boolean isLocalFile, String localImagePath, MediaDAO.MediaOrigin origin, MediaDAO.MediaOriginForm originForm, Date importedInAppAt) {
        this.mediaPK = mediaPK;
        this.fileUrl = fileUrl;
        this.isLocalFile = isLocalFile;
        this.localImagePath = localImagePath;
        this.origin = origin;
        this.originForm = originForm;
        this.importedInAppAt = importedInAppAt;
    }
}
