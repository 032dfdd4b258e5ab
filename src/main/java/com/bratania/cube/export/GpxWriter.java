package com.bratania.cube.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes a GPX 1.1 file. Call close to finish the open track and write the closing gpx
 * tag.
 */
public class GpxWriter extends WriterBase {
    private WaypointWriter waypoint = null;
    private TrackWriter track = null;
    public boolean waypointsOnly;
    public FileOutputStream output;

    /**
     * Only one track is open at a time, so the previous one is finished before the new one
     * starts.
     */
    public void startTrack() throws IOException {
        if (track != null)
            track.finish();
        track = new TrackWriter(this);
    }

    TrackWriter getTrack() {
        return track;
    }

    public GpxWriter(String filename, String creator, boolean waypointsOnly,
                     double minlat, double minlon, double maxlat, double maxlon)
            throws IOException {
        this.waypointsOnly = waypointsOnly;
        output = new FileOutputStream(filename);
        if (output == null) {
            throw new IOException("Error while opening file");
        }
        write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        write("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"" + creator + "\">\n");

        // Bounds are written only when both the latitude range and the longitude range have
        // nonzero width, so a single point gives no bounds.
        if (minlat != maxlat && minlon != maxlon) {
            String boundStr = String.format(Locale.US, "<bounds minlat=\"%.11f\" minlon=\"%.11f\" maxlat=\"%.11f\" maxlon=\"%.11f\"/>\n", minlat, minlon, maxlat, maxlon);
            write(waypointsOnly ? ("<metadata>\n" + boundStr + "<desc>gpsVP file only for waypoints</desc>\n</metadata>\n") : ("<metadata>\n" + boundStr + "</metadata>\n"));
        } else if (waypointsOnly) {
            write("<metadata>\n<desc>gpsVP file only for waypoints</desc>\n</metadata>\n");
        }

    }

    public void write(String data) throws IOException {
        try {
            output.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e){
            throw new IOException("An error hanppened while writting data");
        }
    }

    /**
     * When a waypoint is set, its output is written instead of finishing the track. The stream
     * is closed after the closing tag.
     */
    public void close() throws IOException {
        if (output != null) {
            if (waypoint != null) {
                write(waypoint.build());
            } else if (track != null) {
                track.finish();
            }
            write("</gpx>\n");
            output.close();
        }
    }

    @Override
    public void finalize(){
    }

}
