package xsimple.amap.record;

/**
 * One recorded fix of a path: when it was taken and where.
 */
public class PathRecord {
    private String date;
    private String latitude;
    private String longitude;

    public PathRecord(String date, String latitude, String longitude) {
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
