/*
 * Holds one box answer's detail values as plain strings, one field per key, with no parsing,
 * checking or conversion between them. Each setter stores the given string as is; only eleven
 * fields (aperture, duration, exposuretime, flash, focallength, imagelength, imagewidth, iso,
 * location, make, model) can be read back through a getter. A field that is never set stays null,
 * so readers must expect null for any key the answer lacked.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * EXIF details of a box photo (picturedetail) or media details of a box video (videodetail), as
 * strings from the box's answer.
 */
public class PhotoDetail {

    /**
     * No field depends on another, and setting one never changes any other; the order is only
     * alphabetical.
     */
    private String album;
    private String aperture;
    private String artist;
    private String author;
    private String bitrate;
    private String date;
    private String datetime;
    private String duration;
    private String exposuretime;
    private String flash;
    private String focallength;
    private String genre;
    /**
     * Each GPS value is kept as its own string beside its ref string; nothing here combines a
     * value with its ref or turns it into a number.
     */
    private String gpsaltitude;
    private String gpsaltituderef;
    private String gpsdatestamp;
    private String gpslatitude;
    private String gpslatituderef;
    private String gpslongitude;
    private String gpslongituderef;
    private String gpsprocessingmethod;
    private String gpstimestamp;
    /**
     * Image size is two independent strings, so a caller needing numbers must parse them and
     * handle null or non-numeric text itself.
     */
    private String imagelength;
    private String imagewidth;
    private String iso;
    private String location;
    private String make;
    private String minetype;
    private String model;
    private String orientation;
    private String title;
    /**
     * Video size is kept apart from imagewidth and imagelength and has no getter in this class.
     */
    private String videoheight;
    private String videowidth;
    private String whitebalance;
    private String writer;
    private String year;

    /**
     * Setters accept any string, null or empty included, and simply replace the previous value.
     */
    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * Getters return the stored string unchanged; no default stands in for a missing value.
     */
    public String getAperture() {
        return aperture;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Duration comes back as the raw text it was set with, in whatever unit and format the setter
     * received.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExposuretime() {
        return exposuretime;
    }

    public void setExposuretime(String exposuretime) {
        this.exposuretime = exposuretime;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getFocallength() {
        return focallength;
    }

    public void setFocallength(String focallength) {
        this.focallength = focallength;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setGpsaltitude(String gpsaltitude) {
        this.gpsaltitude = gpsaltitude;
    }

    public void setGpsaltituderef(String gpsaltituderef) {
        this.gpsaltituderef = gpsaltituderef;
    }

    public void setGpsdatestamp(String gpsdatestamp) {
        this.gpsdatestamp = gpsdatestamp;
    }

    public void setGpslatitude(String gpslatitude) {
        this.gpslatitude = gpslatitude;
    }

    public void setGpslatituderef(String gpslatituderef) {
        this.gpslatituderef = gpslatituderef;
    }

    public void setGpslongitude(String gpslongitude) {
        this.gpslongitude = gpslongitude;
    }

    public void setGpslongituderef(String gpslongituderef) {
        this.gpslongituderef = gpslongituderef;
    }

    public void setGpsprocessingmethod(String gpsprocessingmethod) {
        this.gpsprocessingmethod = gpsprocessingmethod;
    }

    public void setGpstimestamp(String gpstimestamp) {
        this.gpstimestamp = gpstimestamp;
    }

    /**
     * This is the length side; pair it with getImagewidth to get both sides of the image.
     */
    public String getImagelength() {
        return imagelength;
    }

    public void setImagelength(String imagelength) {
        this.imagelength = imagelength;
    }

    public String getImagewidth() {
        return imagewidth;
    }

    public void setImagewidth(String imagewidth) {
        this.imagewidth = imagewidth;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    /**
     * location is a separate string and is not built from the gps fields.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMinetype(String minetype) {
        this.minetype = minetype;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoheight(String videoheight) {
        this.videoheight = videoheight;
    }

    public void setVideowidth(String videowidth) {
        this.videowidth = videowidth;
    }

    public void setWhitebalance(String whitebalance) {
        this.whitebalance = whitebalance;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
