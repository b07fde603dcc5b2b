/*
 * Describes one catalog entry, as Gson reads it from keys such as "ID", "Name" and "Children". The
 * children list nests further entries, so items form a tree. Most members are plain accessors. A
 * few setters take an int and convert it through the ContentType, Action or Availability create
 * factories. The image-URL getters reach into the nested Images object.
 */
package zalrarel.tv.BaseApp.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zalrarel.tv.BaseApp.enums.Action;
import zalrarel.tv.BaseApp.enums.Availability;
import zalrarel.tv.BaseApp.enums.ContentType;

public class MediaItem implements Serializable {

    private static final long serialVersionUID = -4063935831632144439L;

    @SerializedName("ID")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("OffsetFromUtcMin")
    private int offsetFromUtcMin;

    @SerializedName("StreamType")
    private int streamType;

    /**
     * Gson builds this class through its implicit no-argument constructor, so these initial values
     * run first. They survive whenever the JSON omits the key: playable, playable and downloadable
     * default to true, and preview defaults to false.
     */
    @SerializedName("IsPlayable")
    private boolean isPlayable = true;

    @SerializedName("CanPlay")
    private boolean canPlay = true;

    @SerializedName("CanPlayPreview")
    private boolean canPlayPreview = false;

    @SerializedName("CanDownload")
    private boolean canDownload = true;

    @SerializedName("IsForSale")
    private boolean isForSale;

    @SerializedName("Content")
    private ContentType contentType;

    /**
     * Gson fills an Object field with a generic structure that follows the JSON shape: a map for
     * an object, a list for an array, a Double for a number or a String for text. Callers must
     * check the runtime type before use.
     */
    @SerializedName("Custom")
    private Object custom;

    @SerializedName("Type")
    private String type;

    @SerializedName("Images")
    private Images images;

    @SerializedName("Description")
    private String description;


    @SerializedName("DurationMin")
    private int durationMin;

    @SerializedName("DurationSec")
    private int durationSec;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("EndDate")
    private String endDate;


    @SerializedName("StartDateString")
    private String startDateString;

    @SerializedName("EndDateString")
    private String endDateString;


    @SerializedName("Availability")
    private Availability availability;

    @SerializedName("Action")
    private Action action;

    /**
     * Starts as an empty list, so an item with no "Children" key gives an empty, non-null list. It
     * can still become null through an explicit JSON null or setChildren(null).
     */
    @SerializedName("Children")
    private List<MediaItem> children = new ArrayList<>();

    @SerializedName("OrderNumber")
    private String orderNumber;


    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isForSale() {
        return isForSale;
    }

    public void setIsForSale(boolean forSale) {
        this.isForSale = forSale;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isIsPlayable() {
        return isPlayable;
    }

    public void setIsPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
    }


    public int getOffsetFromUtcMin() {
        return offsetFromUtcMin;
    }

    public void setOffsetFromUtcMin(int offsetFromUtcMin) {
        this.offsetFromUtcMin = offsetFromUtcMin;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same name field as getName, so renaming an item changes both.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {

    }

    public String getStudio() {
        return description;
    }

    /**
     * images must be non-null. This reads the field directly, so an item whose JSON lacked
     * "Images" throws here, and so does getCardImageUrl below.
     */
    public String getBackgroundImageUrl() {
        return images.mBigPic;
    }

    public String getCardImageUrl() {
        return images.mSmallPic;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Lets callers pass the raw numeric code and stores whatever ContentType.create returns for
     * it. The setAction and setAvailability overloads below follow the same pattern.
     */
    public void setContentType(int type) {
        this.contentType = ContentType.create(type);
    }

    public Object getCustom() {
        return custom;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }


    public List<MediaItem> getChildren() {
        return children;
    }


    public void setChildren(List<MediaItem> children) {
        this.children = children;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setAction(int action) {
        this.action = Action.create(action);
    }

    public Action getAction() {
        return action;
    }


    /**
     * Availability can only be set from its int code; there is no setter that takes the enum.
     */
    public void setAvailability(int availability) {
        this.availability = Availability.create(availability);
    }

    public Availability getAvailability() {
        return availability;
    }

    public void setDurationMin(int durationMin) {
        this.durationMin = durationMin;
    }

    public int getDurationMin() {
        return durationMin;
    }

    public void setDurationSec(int durationSec) {
        this.durationSec = durationSec;
    }

    public int getDurationSec() {
        return durationSec;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
