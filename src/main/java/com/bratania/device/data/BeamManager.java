/*
 * Collects beacon records from text the device sends and keeps them in two lists. onDataReceived
 * parses each "$> Beam:" line into a Beam and appends it to pendingBeams. A chunk containing
 * "$>JLBEAMEX" (in any letter case) makes the pending list the visible beams list. getNearestBeam
 * works on that visible list: it projects every beam from the current GNSS fix, sorts the list by
 * how close each bearing is to the observer longitude, and returns the first entry. Each list is
 * guarded by synchronizing on the list object itself, and clearBeams empties both when a new
 * connection starts.
 */
package com.bratania.device.data;

import android.text.TextUtils;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.format.Coord3;
import com.bratania.format.Vector3;
import com.bratania.geodesy.topocentric.TopocentricConverter;
import com.bratania.util.GeoMath;
import com.bratania.device.demo.DataReceiver;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.ProjectDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BeamManager extends DataReceiver {
    /**
     * One parsed beacon line; every field is filled by parseBeams except projected, which
     * getNearestBeam sets once it has a valid observer position.
     */
    public class Beam {
        public int id;
        public float frequency;
        public int mode;
        public float strength;
        public float quality;
        public float elevation;
        public float distance;
        public float gain;
        public float bearing;
        public TopocentricConverter.LookAngles projected;
    }

    //region Fields

    public List<Beam> beams = new ArrayList<>(8);
    /**
     * Receives newly parsed beams until the swap marker arrives, at which point onDataReceived
     * makes this list the visible beams list.
     */
    public List<Beam> pendingBeams = new ArrayList<>(8);

    //endregion

    //region Singleton

    private static volatile BeamManager instance;

    /**
     * 获取当前对象的唯一实例
     *
     * @return 当前对象实例
     */

    public static BeamManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new BeamManager();
        }

        return instance;
    }

    //endregion

    //region Clear

    /**
     * 清空信标信息，新连接时
     */
    public void clearBeams() {
        // Each list is cleared under its own lock, so a parse or a swap running at the same time
        // sees either the old contents or an empty list.
        synchronized (this.pendingBeams) {
            this.pendingBeams.clear();
        }

        synchronized (this.beams) {
            this.beams.clear();
        }
    }

    //endregion

    //region Beams Parser

    /**
     * 解析信标信息
     *
     * @param buffer 输入数据
     * @param offset 起始解析位置
     * @param length 待解析数据长度
     */
    private void parseBeams(byte[] buffer, int offset, int length) {
        // This constructor decodes the bytes with the platform default charset, not the UTF-8 used
        // in onDataReceived.
        String str = new String(buffer, offset, length);

        // Lines are split on CRLF; input that yields no lines returns below without touching
        // pendingBeams.
        String[] lines = TextUtils.split(str, "\r\n");

        if (lines == null) {
            return;
        }

        if (lines.length < 1) {
            return;
        }

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();

            if (line.startsWith("$> Beam:")) {
                // The 8 characters dropped here are exactly the "$> Beam:" prefix, so remaining
                // starts at the first comma-separated field.
                String remaining = line.substring(8);
                String[] comps = TextUtils.split(remaining, ",");

                // A line needs at least 9 fields, and any fields past the ninth are ignored. For
                // example, "$> Beam:3,12500,1,..." gives id 3 and frequency 12.5, because the raw
                // value is divided by 1000. If any field fails to parse, the exception is caught
                // before add runs, so that line contributes no beam.
                if (comps != null && comps.length >= 9) {
                    try {
                        Beam beam = new Beam();

                        beam.id = Integer.valueOf(comps[0]);
                        beam.frequency = Float.valueOf(comps[1]) / 1000.0f;
                        beam.mode = Integer.valueOf(comps[2]);
                        beam.strength = Float.valueOf(comps[3]);
                        beam.quality = Float.valueOf(comps[4]);
                        beam.elevation = Float.valueOf(comps[5]);
                        beam.distance = Float.valueOf(comps[6]);
                        beam.gain = Float.valueOf(comps[7]);
                        beam.bearing = Float.valueOf(comps[8]);
                        beam.projected = null;

                        synchronized (this.pendingBeams) {
                            this.pendingBeams.add(beam);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //endregion

    //region Other Methods

    /**
     * 获取方位角最近的信标信息
     *
     * @return 信标
     */
    public Beam getNearestBeam() {
        // The whole method holds the beams lock, so the projection, the sort and the final get(0)
        // all work on one unchanged list.
        synchronized (this.beams) {
            if (this.beams.size() < 1) {
                return null;
            }

            //没有GPS的定位信息，返回空
            if (!GnssLocationInfo.getInstance().isFresh()) {
                // Without a fresh GNSS fix there is no observer position, so no ordering can be
                // computed.
                return null;
            }

            try {
                BLHCoord blhCoord = GnssLocationInfo.getInstance().getBlhCoord();
                Coord3 blh = new Coord3();

                // The observer is stored as x = latitude, y = longitude and z = altitude, then
                // converted with toRadians before it is handed to the converter.
                blh.x = blhCoord.getDLatitude();
                blh.y = blhCoord.getDLongitude();
                blh.z = blhCoord.getDAltitude();
                blh.toRadians();

                TopocentricConverter converter = new TopocentricConverter(ProjectDataManager.getRefSys());
                converter.setObserver(null, blh);

                for (Beam beam : this.beams) {
                    // Each beam is modelled as a point on the equator at longitude equal to its
                    // bearing and 35786e3 m up, which is the geostationary orbit height. projected
                    // is updated only when the local vector is defined; otherwise it keeps its
                    // earlier value, which is null for newly parsed beams.
                    Coord3 local = new Coord3(0.0, Math.toRadians(beam.bearing), 35786e3);
                    Vector3 xyz = converter.geodeticToLocal(local);
                    if (xyz.isDefined()) {
                        beam.projected = converter.lookAngles(xyz);
                    }
                }

                //按与观测点经度之差从小到大进行排序
                Collections.sort(this.beams, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareBeams((Beam) lhs, (Beam) rhs);
                    }

                    public int compareBeams(Beam b1, Beam b2) {
                        //取得观测点经度
                        double h = Math.toDegrees(blh.y);

                        //保存两个角度的差
                        double d1, d2;

                        //取得两个角度的差
                        d1 = GeoMath.absAngleDifference(b1.bearing, h);
                        d2 = GeoMath.absAngleDifference(b2.bearing, h);

                        if (d1 < d2) {
                            return -1;
                        } else if (d1 > d2) {
                            return 1;
                        }

                        return 0;
                    }
                });
            } catch (Exception e) {
                // If projection or sorting throws, the error is only logged, and the first element
                // is still returned in whatever order the list is in.
                e.printStackTrace();
            }

            // The list is known to be non-empty here, because the size was checked earlier while
            // holding the same lock.
            return this.beams.get(0);
        }
    }

    //endregion

    //region Other Work

    @Override
    public void onDataReceived(int length, byte[] buffer) {
        try {
            String result = new String(buffer, 0, length, "UTF-8");

            // Only chunks containing "$> Beam:" are parsed, starting at its first occurrence; the
            // marker swaps the buffers in any chunk.
            int start = result.indexOf("$> Beam:");
            //以"$>JLBEAMEX"开始切换信标缓冲区
            if (result.toLowerCase().indexOf("$>jlbeamex") >= 0) {
                // The swap runs before this chunk's own beam lines are parsed. Beam lines that
                // arrive in the same chunk as the marker therefore go into the new, empty pending
                // list and wait for the next marker.
                synchronized (this.beams) {
                    this.beams = this.pendingBeams;
                    this.pendingBeams = new ArrayList<>(8);
                }
            }

            // Parsing starts at the first "$> Beam:" and runs to the end of the chunk; any text
            // before the marker is ignored.
            if (start >= 0) {
                //解析信标数据
                this.parseBeams(buffer, start, length - start);
            }
        } catch (Exception e) {
            // Exceptions are only logged; the lists keep whatever they held before.
            e.printStackTrace();
        }
    }

    //endregion
}
