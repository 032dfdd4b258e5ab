/*
 * Extends the native coordinate-system wrapper with grid-based datum shifts and extra XML
 * persistence. The constructor builds two grid transforms, eight transverse-Mercator projection
 * states and a datum transformer, then loads the datum grids. projectBlhToXy and projectXyToBlh
 * read the projection type number from the current parameters on every call and switch on it. When
 * a grid transform or datum shift succeeds it produces the result; otherwise the shared converter
 * projects the raw input, and the optional key-value store is flagged as out of grid. The
 * plain-file save and read also write and read a localization flag under the file's HEAD element.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.coordconvertlibJNI;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AppHelper;
import com.bratania.format.Coord3;
import com.bratania.format.KeyValueStore;
import com.bratania.geodesy.EllipsoidParams;
import com.bratania.geodesy.GaussKrugerInverse;
import com.bratania.datum.grid.DatumTransformer;
import com.bratania.lib.geodesy.rdnap.grid.RdGridTransform;
import com.bratania.geodesy.projection.GridConstants;
import com.bratania.geodesy.projection.StereoGridTransform;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.CoordinateSystemNames;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Instances hold mutable projection states that every conversion reuses as scratch input and
 * output, so each use locks the state object it touches.
 */
public class GridCoordinateSystem extends CCoordinateSystem {

	/**
	 * Construction order matters: the datum transformer must exist before loadGrid runs at the
	 * end. Both grid transforms are built from the running application returned by AppHelper.
	 */
	public GridCoordinateSystem() {
		CubeApplication app = AppHelper.getApplication();
		stereoTransform = new StereoGridTransform(app);
		rdTransform = new RdGridTransform(app);

		//初始化义大利网格相关属性
		gaussWest = new GaussKrugerInverse.ProjectionState();
		// West and east states share the same ellipsoid dimensions, a zero latitude origin, the
		// northern hemisphere and scale 0.9996. They differ only in central meridian (9° and 15°
		// in radians) and false easting (1500000 and 2520000).
		gaussWest.ellipsoid = new EllipsoidParams();
		gaussWest.ellipsoid.setDimensions(6.378388E06, 297.0);
		gaussWest.latitudeOrigin = 0.0;
		gaussWest.centralMeridian = 0.15707963267948966;  //9°
		gaussWest.southern = false;
		gaussWest.falseEasting = 1500000.0;
		gaussWest.falseNorthing = 0.0;
		gaussWest.scale = 0.9996;

		gaussEast = new GaussKrugerInverse.ProjectionState();
		gaussEast.ellipsoid = new EllipsoidParams();
		gaussEast.ellipsoid.setDimensions(6.378388E06, 297.0);
		gaussEast.latitudeOrigin = 0.0;
		gaussEast.centralMeridian = 0.2617993877991494;  //15°
		gaussEast.southern = false;
		gaussEast.falseEasting = 2520000.0;
		gaussEast.falseNorthing = 0.0;
		gaussEast.scale = 0.9996;

		//UTM投影
		utm32Wgs84 = new GaussKrugerInverse.ProjectionState();
		// The three Wgs84-named states differ from the three Roma40-named states only in the
		// ellipsoid dimensions passed to setDimensions. All six use false easting 500000 and
		// central meridians of 9°, 15° and 21°, e.g. 21 × π/180 = 0.36651914...
		utm32Wgs84.ellipsoid = new EllipsoidParams();
		utm32Wgs84.ellipsoid.setDimensions(6.378137E06, 298.2572221008827);
		utm32Wgs84.latitudeOrigin = 0.0;
		utm32Wgs84.centralMeridian = 0.15707963267948966;  //9°
		utm32Wgs84.southern = false;
		utm32Wgs84.falseEasting = 500000.0;
		utm32Wgs84.falseNorthing = 0.0;
		utm32Wgs84.scale = 0.9996;

		utm33Wgs84 = new GaussKrugerInverse.ProjectionState();
		utm33Wgs84.ellipsoid = new EllipsoidParams();
		utm33Wgs84.ellipsoid.setDimensions(6.378137E06, 298.2572221008827);
		utm33Wgs84.latitudeOrigin = 0.0;
		utm33Wgs84.centralMeridian = 0.2617993877991494;  //15°
		utm33Wgs84.southern = false;
		utm33Wgs84.falseEasting = 500000.0;
		utm33Wgs84.falseNorthing = 0.0;
		utm33Wgs84.scale = 0.9996;

		utm34Wgs84 = new GaussKrugerInverse.ProjectionState();
		utm34Wgs84.ellipsoid = new EllipsoidParams();
		utm34Wgs84.ellipsoid.setDimensions(6.378137E06, 298.2572221008827);
		utm34Wgs84.latitudeOrigin = 0.0;
		utm34Wgs84.centralMeridian = 0.3665191429188092;  //21°
		utm34Wgs84.southern = false;
		utm34Wgs84.falseEasting = 500000.0;
		utm34Wgs84.falseNorthing = 0.0;
		utm34Wgs84.scale = 0.9996;

		utm32Roma40 = new GaussKrugerInverse.ProjectionState();
		utm32Roma40.ellipsoid = new EllipsoidParams();
		utm32Roma40.ellipsoid.setDimensions(6.378388E06, 297.0);
		utm32Roma40.latitudeOrigin = 0.0;
		utm32Roma40.centralMeridian = 0.15707963267948966;  //9°
		utm32Roma40.southern = false;
		utm32Roma40.falseEasting = 500000.0;
		utm32Roma40.falseNorthing = 0.0;
		utm32Roma40.scale = 0.9996;

		utm33Roma40 = new GaussKrugerInverse.ProjectionState();
		utm33Roma40.ellipsoid = new EllipsoidParams();
		utm33Roma40.ellipsoid.setDimensions(6.378388E06, 297.0);
		utm33Roma40.latitudeOrigin = 0.0;
		utm33Roma40.centralMeridian = 0.2617993877991494;  //15°
		utm33Roma40.southern = false;
		utm33Roma40.falseEasting = 500000.0;
		utm33Roma40.falseNorthing = 0.0;
		utm33Roma40.scale = 0.9996;

		utm34Roma40 = new GaussKrugerInverse.ProjectionState();
		utm34Roma40.ellipsoid = new EllipsoidParams();
		utm34Roma40.ellipsoid.setDimensions(6.378388E06, 297.0);
		utm34Roma40.latitudeOrigin = 0.0;
		utm34Roma40.centralMeridian = 0.3665191429188092;  //21°
		utm34Roma40.southern = false;
		utm34Roma40.falseEasting = 500000.0;
		utm34Roma40.falseNorthing = 0.0;
		utm34Roma40.scale = 0.9996;

		//义大利IGM 子目录
		datumTransformer = new DatumTransformer(ProjectManager.getDefaultRootPath() + "/ItalyIGM", false);

		// The reload result is ignored here. Callers can call loadGrid again later and check its
		// return value.
		loadGrid();
	}

	/**
	 * Synchronized on this instance so that two reloads never run at once. Any exception from the
	 * reload is printed and reported as false rather than thrown.
	 */
	public synchronized boolean loadGrid() {
		try {
			return datumTransformer.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Read and written in the XML file only by Save_SP and Read_SP, and only at authorisation
	 * level 4 or above.
	 */
	public boolean isLocalization() {
		return localization;
	}

	public void setLocalization(boolean set) {
		localization = set;
	}

	/**
	 * Marks the parameters as changed since they were last written, so a save that finds no
	 * difference against the file store still counts as a change.
	 */
	public void setChanged(boolean set) {
		changed = set;
	}

	/**
	 * Only the setter and getter touch this flag in the shown code.
	 */
	public boolean isChanged() {
		return changed;
	}

	public boolean isGridProjection() {
		// The cast cannot fail, because GetCoordinateSystemPar always wraps its result in a
		// ParameterProxy. The projection type number alone decides whether this is a grid
		// projection.
		final ParameterProxy pp = (ParameterProxy) GetCoordinateSystemPar();
		return CoordinateSystemNames.isValid(pp.getProjectPar().getNType());
	}

	@Override
	@Deprecated
	public CoordinateSystem_Parameter GetCoordinateSystemPar() {
		// Builds a new proxy around the native parameters on each call. Both projection methods
		// call this once per conversion, so they always see the current projection type.
		return new ParameterProxy(coordconvertlibJNI.CCoordinateSystem_GetCoordinateSystemPar(CCoordinateSystem.getCPtr(this), this), true);
	}

	/**
	 * Typed shortcut for GetCoordinateSystemPar, which is deprecated.
	 */
	public ParameterProxy getParameterProxy() {
		return (ParameterProxy) GetCoordinateSystemPar();
	}

	@Override
	public void SetCoordinateSystemPar(CoordinateSystem_Parameter oPar) {
		super.SetCoordinateSystemPar(oPar);
	}

	@Override
	public boolean Save() {
		// Picks the encrypted or plain writer from IsEncrypt. Only the plain writer adds the
		// localization flag.
		final String fileName = GetFileName();
		if (IsEncrypt()) {
			return Save_EP(fileName);
		} else {
			return Save_SP(fileName);
		}
	}

	@Override
	public boolean Read() {
		// Mirrors Save: the encrypted reader leaves the localization flag as it was, and only
		// Read_SP restores it.
		final String fileName = GetFileName();
		if (IsEncrypt()) {
			return Read_EP(fileName);
		} else {
			return Read_SP(fileName);
		}
	}

	@Override
	public boolean Save_SP(final String sFileName) {
		// The base class writes the file first. The file is then parsed back and extended, so the
		// extra element is lost if the base write fails.
		boolean result = super.Save_SP(sFileName);
		if (AppHelper.isAuthLevelAtLeast(4) && result) {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			try {
				final DocumentBuilder builder = factory.newDocumentBuilder();
				// Re-reads the file the base save has just written rather than building XML in
				// memory.
				final FileInputStream in = new FileInputStream(sFileName);
				final Document dom = builder.parse(new InputSource(in));
				final NodeList list = dom.getElementsByTagName("HEAD");
				if (list != null) {
					// Only the first HEAD element receives the extension. If there is no HEAD,
					// item(0) yields null; the resulting exception is caught and printed, and the
					// file stays as the base save wrote it.
					final Element elemHear = (Element) list.item(0);
					Element elemCSEx = dom.createElement("CoordinateSystemEx");
					elemHear.appendChild(elemCSEx);

					Element elem = dom.createElement("IsLocalization");
					elemCSEx.appendChild(elem);
					// Written as "1" or "0". Read_SP treats any value except "0" as true.
					String sXMLAttr_Value = localization ? "1" : "0";
					elem.setAttribute("value", sXMLAttr_Value);
				}
				// The read stream is closed before the transformer writes to the same path.
				in.close();
				final File file = new File(sFileName);
				final Transformer transformer = TransformerFactory.newInstance().newTransformer();
				final StreamResult sresult = new StreamResult(file);
				// Serialises the whole DOM back over the original file, replacing what the base
				// save wrote.
				transformer.transform(new DOMSource(dom), sresult);

				// Passes false to AppHelper.setFileIndexed for the rewritten path after its
				// contents change.
				AppHelper.setFileIndexed(sFileName, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reports only the base save's outcome; failures in the XML step are printed but do not
		// change it.
		return result;
	}

	@Override
	public boolean Read_SP(final String sFileName) {
		// Runs the base reader first. The localization flag is parsed only if that read succeeded
		// and the authorisation level is at least 4.
		boolean result = super.Read_SP(sFileName);
		if (AppHelper.isAuthLevelAtLeast(4) && result) {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			try {
				final DocumentBuilder builder = factory.newDocumentBuilder();
				final FileInputStream in = new FileInputStream(sFileName);
				final Document dom = builder.parse(new InputSource(in));
				final NodeList list = dom.getElementsByTagName("HEAD");
				if (list != null) {
					final Element elemHear = (Element) list.item(0);
					// Looks only at direct children of the first HEAD. A CoordinateSystemEx nested
					// deeper is ignored, and if none is found, localization keeps its previous
					// value.
					NodeList nodeList = elemHear.getChildNodes();
					final int nodeCount = nodeList.getLength();
					for (int i = 0; i < nodeCount; i++) {
						final Node node = nodeList.item(i);
						final String nodeName = node.getNodeName();
						switch (nodeName) {
						case "CoordinateSystemEx":
							// Searches every descendant of the CoordinateSystemEx element, not
							// only its direct children.
							Element elem = findElementByTagName((Element) node, "IsLocalization");
							if (elem != null) {
								String sValue = elem.getAttribute("value");
								// Example: "0" gives false, while "1" or any other text gives
								// true.
								localization = (sValue.compareTo("0") != 0);
							}
							break;
						default:
							break;
						}
					}
				}
				// The stream is closed only on the success path. On an exception the catch prints
				// the error and the method still returns the base result.
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the single matching descendant. It returns null when there are several matches, and
	 * also when there are none, since item(0) of an empty list is null under DOM.
	 */
	private static Element findElementByTagName(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		if (list == null) {
			return null;
		}
		if (list.getLength() > 1) {
			return null;
		}
		return (Element) list.item(0);
	}

	/**
	 * Takes latitude and longitude in degrees and fills coordXy with Dx as northing and Dy as
	 * easting. Returns true only when the grid or datum step succeeded. For a type outside 10001
	 * to 10019 it returns false and leaves both coordXy and kvs untouched.
	 */
	public boolean projectBlhToXy(final BLHCoord coordBlh, xyhCoord coordXy, KeyValueStore kvs) {
		int type = GetCoordinateSystemPar().getProjectPar().getNType();
		CoordSystemManager mgr = CoordSystemManager.getInstance();

		boolean result = false;
		switch (type) {
		case 10001:
			double[] pIn = new double[]{coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude()};
			double[] pOut = new double[]{0.0, 0.0, 0.0};
			// The output order is swapped when copied: with pOut = {a, b, h}, Dx becomes b and Dy
			// becomes a.
			result = stereoTransform.transform(StereoGridTransform.Mode.modeETRS89ToStereo1970AndMareaBeagra1975, pIn, pOut);
			if (result) {
				coordXy.setDx(pOut[1]);
				coordXy.setDy(pOut[0]);
				coordXy.setDh(pOut[2]);
			} else {
				// On failure the raw input is projected with the plain stereographic type, so
				// coordXy is still filled, only without the grid correction.
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue(),
						 coordBlh, coordXy);
			}
			// The flags are set on success too, as false, so a reused store never keeps a stale
			// true.
			if (kvs != null) {
				kvs.putString("nameofgrid", GridConstants.krasovschiGridFile);
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10002:
			pIn = new double[]{coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude()};
			pOut = new double[]{0.0, 0.0, 0.0};
			result = stereoTransform.transform(StereoGridTransform.Mode.modeETRS89ToStereo1930AndMereaNeagra1975, pIn, pOut);
			if (result) {
				coordXy.setDx(pOut[1]);
				coordXy.setDy(pOut[0]);
				coordXy.setDh(pOut[2]);
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				kvs.putString("nameofgrid", GridConstants.stereo30GridFile);
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10003:
			pIn = new double[]{coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude()};
			pOut = new double[]{0.0, 0.0, 0.0};
			result = rdTransform.transform(RdGridTransform.Mode.modeETRS89ToRDAndNAP, pIn, pOut);
			if (result) {
				coordXy.setDx(pOut[1]);
				coordXy.setDy(pOut[0]);
				coordXy.setDh(pOut[2]);
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				// This branch records a literal grid name instead of a GridConstants value.
				kvs.putString("nameofgrid", "x2c.grd/y2c.grd");
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10004:
		case 10005:
			// Coord3 carries latitude in x, longitude in y and height in z. The one-element array
			// is an out-parameter, read back through o[0] after the call.
			Coord3 coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			Coord3 o_old = new Coord3();
			Coord3[] o = new Coord3[]{ o_old };
			result = datumTransformer.etrf89ToRoma40(coordIn, true, o, kvs);
			if (result) {
				BLHCoord coordBlh2 = new BLHCoord();
				coordBlh2.setDLatitude(o[0].x);
				coordBlh2.setDLongitude(o[0].y);
				coordBlh2.setDAltitude(o[0].z);
				// 10004 projects with gaussEast (15° meridian); 10005 projects with gaussWest (9°
				// meridian).
				if (type == 10004) {
					// The state object is shared by all calls on this instance. Locking it keeps
					// another thread from overwriting latitude and longitude before this thread
					// reads back northing and easting.
					synchronized (gaussEast) {
						// Degrees to radians, e.g. 45° becomes 0.78539816.
						gaussEast.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						gaussEast.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						// The call reads the latitude and longitude fields and leaves northing and
						// easting on the same state, which are copied out next.
						GaussKrugerInverse.inverseProject(gaussEast);
						coordXy.setDx(gaussEast.northing);
						coordXy.setDy(gaussEast.easting);
						// The height from the datum shift is passed through unchanged; the
						// projection only affects the horizontal values.
						coordXy.setDh(o[0].z);
					}
				} else {
					synchronized (gaussWest) {
						gaussWest.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						gaussWest.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(gaussWest);
						coordXy.setDx(gaussWest.northing);
						coordXy.setDy(gaussWest.easting);
						coordXy.setDh(o[0].z);
					}
				}
			} else {
				// The fallback projects the unshifted input with the converter's own
				// transverse-Mercator settings, not with the local states.
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh, coordXy);
			}
			// These datum-shift branches set no nameofgrid entry. Any grid details come only from
			// what the datum transformer itself writes into kvs.
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10006:
		case 10007:
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// Same projection split as 10004/10005, but from the other source frame: 10006 uses
			// gaussEast and 10007 uses gaussWest.
			result = datumTransformer.etrf2000ToRoma40(coordIn, true, o, kvs);
			if (result) {
				BLHCoord coordBlh2 = new BLHCoord();
				coordBlh2.setDLatitude(o[0].x);
				coordBlh2.setDLongitude(o[0].y);
				coordBlh2.setDAltitude(o[0].z);
				if (type == 10006) {
					synchronized (gaussEast) {
						gaussEast.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						gaussEast.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(gaussEast);
						coordXy.setDx(gaussEast.northing);
						coordXy.setDy(gaussEast.easting);
						coordXy.setDh(o[0].z);
					}
				} else {
					synchronized (gaussWest) {
						gaussWest.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						gaussWest.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(gaussWest);
						coordXy.setDx(gaussWest.northing);
						coordXy.setDy(gaussWest.easting);
						coordXy.setDh(o[0].z);
					}
				}
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10008:
		case 10009:
		case 10010:
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// After the shift, the Roma40-named states project the result: 10008 uses the 9°,
			// 10009 the 15° and 10010 the 21° central meridian.
			result = datumTransformer.etrf89ToED50(coordIn, true, o, kvs);
			if (result) {
				BLHCoord coordBlh2 = new BLHCoord();
				coordBlh2.setDLatitude(o[0].x);
				coordBlh2.setDLongitude(o[0].y);
				coordBlh2.setDAltitude(o[0].z);
				switch (type) {
				case 10008:
					synchronized (utm32Roma40) {
						utm32Roma40.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm32Roma40.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm32Roma40);
						coordXy.setDx(utm32Roma40.northing);
						coordXy.setDy(utm32Roma40.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				case 10009:
					synchronized (utm33Roma40) {
						utm33Roma40.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm33Roma40.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm33Roma40);
						coordXy.setDx(utm33Roma40.northing);
						coordXy.setDy(utm33Roma40.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				case 10010:
					synchronized (utm34Roma40) {
						utm34Roma40.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm34Roma40.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm34Roma40);
						coordXy.setDx(utm34Roma40.northing);
						coordXy.setDy(utm34Roma40.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				// Cannot be reached, because the outer case labels already restrict type to 10008
				// through 10010.
				default:
					break;
				}
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10011:
		case 10012:
		case 10013:
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// Uses the same zone choice as 10008 to 10010, but starts from the other source frame.
			result = datumTransformer.etrf2000ToED50(coordIn, true, o, kvs);
			if (result) {
				BLHCoord coordBlh2 = new BLHCoord();
				coordBlh2.setDLatitude(o[0].x);
				coordBlh2.setDLongitude(o[0].y);
				coordBlh2.setDAltitude(o[0].z);
				switch (type) {
				case 10011:
					synchronized (utm32Roma40) {
						utm32Roma40.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm32Roma40.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm32Roma40);
						coordXy.setDx(utm32Roma40.northing);
						coordXy.setDy(utm32Roma40.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				case 10012:
					synchronized (utm33Roma40) {
						utm33Roma40.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm33Roma40.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm33Roma40);
						coordXy.setDx(utm33Roma40.northing);
						coordXy.setDy(utm33Roma40.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				case 10013:
					synchronized (utm34Roma40) {
						utm34Roma40.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm34Roma40.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm34Roma40);
						coordXy.setDx(utm34Roma40.northing);
						coordXy.setDy(utm34Roma40.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				default:
					break;
				}
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10014:
		case 10015:
		case 10016:
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// This shift method takes no boolean argument. Its result is projected with the
			// Wgs84-named states: 10014 at 9°, 10015 at 15° and 10016 at 21°.
			result = datumTransformer.etrf89ToRoma40Minus(coordIn, o, kvs);
			if (result) {
				BLHCoord coordBlh2 = new BLHCoord();
				coordBlh2.setDLatitude(o[0].x);
				coordBlh2.setDLongitude(o[0].y);
				coordBlh2.setDAltitude(o[0].z);
				switch (type) {
				case 10014:
					synchronized (utm32Wgs84) {
						utm32Wgs84.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm32Wgs84.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm32Wgs84);
						coordXy.setDx(utm32Wgs84.northing);
						coordXy.setDy(utm32Wgs84.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				case 10015:
					synchronized (utm33Wgs84) {
						utm33Wgs84.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm33Wgs84.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm33Wgs84);
						coordXy.setDx(utm33Wgs84.northing);
						coordXy.setDy(utm33Wgs84.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				case 10016:
					synchronized (utm34Wgs84) {
						utm34Wgs84.latitude = coordBlh2.getDLatitude() * Math.PI / 180.0;
						utm34Wgs84.longitude = coordBlh2.getDLongitude() * Math.PI / 180.0;
						GaussKrugerInverse.inverseProject(utm34Wgs84);
						coordXy.setDx(utm34Wgs84.northing);
						coordXy.setDy(utm34Wgs84.easting);
						coordXy.setDh(o[0].z);
					}
					break;
				default:
					break;
				}
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		case 10017:
		case 10018:
		case 10019:
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// The shifted coordinates go straight to the converter, so its parameters, not a local
			// state, decide the zone for 10017 to 10019.
			result = datumTransformer.etrf2000ToETRF89Minus(coordIn, o, kvs);
			if (result) {
				BLHCoord coordBlh2 = new BLHCoord();
				coordBlh2.setDLatitude(o[0].x);
				coordBlh2.setDLongitude(o[0].y);
				coordBlh2.setDAltitude(o[0].z);
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh2, coordXy);
			} else {
				mgr.getConverter().projectBlhToXyh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordBlh, coordXy);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gridapproxcoords", !result);
			}
			break;
		default:
			break;
		}

		// Example: for type 10005, a failed shift returns false, and coordXy holds the converter's
		// unshifted projection of coordBlh.
		return result;
	}

	/**
	 * Inverse of projectBlhToXy: takes northing in Dx and easting in Dy, and fills latitude and
	 * longitude in degrees. Returns true only when the grid or datum step succeeded. An
	 * unrecognised type leaves coordBlh and kvs unchanged and returns false.
	 */
	public boolean projectXyToBlh(final xyhCoord coordXy, BLHCoord coordBlh, KeyValueStore kvs) {
		int type = GetCoordinateSystemPar().getProjectPar().getNType();
		CoordSystemManager mgr = CoordSystemManager.getInstance();

		boolean result = false;
		switch (type) {
		case 10001:
			// The input is fed as {Dy, Dx, Dh}, mirroring the swap that the forward direction
			// applies to its output.
			double[] pIn = new double[]{coordXy.getDy(), coordXy.getDx(), coordXy.getDh()};
			double[] pOut = new double[]{0.0, 0.0, 0.0};
			result = stereoTransform.transform(StereoGridTransform.Mode.modeStereo1970AndMareaNeagraToETRS89, pIn, pOut);

			if (result) {
				coordBlh.setDLatitude(pOut[0]);
				coordBlh.setDLongitude(pOut[1]);
				coordBlh.setDAltitude(pOut[2]);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putString("nameofgrid", GridConstants.krasovschiGridFile);
				kvs.putBoolean("outofgrid", !result);
				// The approximation flag uses the key "gpsapproxcoords" in this direction, while
				// projectBlhToXy writes "gridapproxcoords".
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10002:
			pIn = new double[]{coordXy.getDy(), coordXy.getDx(), coordXy.getDh()};
			pOut = new double[]{0.0, 0.0, 0.0};
			result = stereoTransform.transform(StereoGridTransform.Mode.modeStereo1930AndMareaNeagra1975ToETRS89, pIn, pOut);

			if (result) {
				coordBlh.setDLatitude(pOut[0]);
				coordBlh.setDLongitude(pOut[1]);
				coordBlh.setDAltitude(pOut[2]);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putString("nameofgrid", GridConstants.stereo30GridFile);
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10003:
			pIn = new double[]{coordXy.getDy(), coordXy.getDx(), coordXy.getDh()};
			pOut = new double[]{0.0, 0.0, 0.0};
			result = rdTransform.transform(RdGridTransform.Mode.modeRDAndNAPToETRS89, pIn, pOut);

			if (result) {
				coordBlh.setDLatitude(pOut[0]);
				coordBlh.setDLongitude(pOut[1]);
				coordBlh.setDAltitude(pOut[2]);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_STEREA.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putString("nameofgrid", "x2c.grd/y2c.grd");
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10004:
		case 10005:
			// Runs in reverse order to the forward path: project grid to geographic first, then
			// apply the datum shift to that result. The projection uses the converter's
			// parameters, not gaussEast or gaussWest.
			mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
					coordXy, coordBlh);
			Coord3 coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			Coord3 o_old = new Coord3();
			Coord3[] o = new Coord3[]{ o_old };
			result = datumTransformer.roma40ToETRF89(coordIn, true, o, kvs);
			if (result) {
				coordBlh.setDLatitude(o[0].x);
				coordBlh.setDLongitude(o[0].y);
				coordBlh.setDAltitude(o[0].z);
			} else {
				// On failure coordBlh is filled again from the same plain projection of coordXy,
				// so it holds the unshifted geographic result.
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10006:
		case 10007:
			mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
					coordXy, coordBlh);
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			result = datumTransformer.roma40ToETRF2000(coordIn, true, o, kvs);
			if (result) {
				coordBlh.setDLatitude(o[0].x);
				coordBlh.setDLongitude(o[0].y);
				coordBlh.setDAltitude(o[0].z);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10008:
		case 10009:
		case 10010:
			mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
					coordXy, coordBlh);
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// Same project-then-shift pattern; here the shift goes back from the frame the forward
			// path shifted into.
			result = datumTransformer.ed50ToETRF89(coordIn, true, o, kvs);
			if (result) {
				coordBlh.setDLatitude(o[0].x);
				coordBlh.setDLongitude(o[0].y);
				coordBlh.setDAltitude(o[0].z);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10011:
		case 10012:
		case 10013:
			mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
					coordXy, coordBlh);
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			result = datumTransformer.ed50ToETRF2000(coordIn, true, o, kvs);
			if (result) {
				coordBlh.setDLatitude(o[0].x);
				coordBlh.setDLongitude(o[0].y);
				coordBlh.setDAltitude(o[0].z);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10014:
		case 10015:
		case 10016:
			mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
					coordXy, coordBlh);
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// This Plus variant is the counterpart of the Minus shift used for 10014 to 10016 in
			// projectBlhToXy, and like it takes no boolean argument.
			result = datumTransformer.etrf89ToRoma40Plus(coordIn, o, kvs);
			if (result) {
				coordBlh.setDLatitude(o[0].x);
				coordBlh.setDLongitude(o[0].y);
				coordBlh.setDAltitude(o[0].z);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		case 10017:
		case 10018:
		case 10019:
			mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
					coordXy, coordBlh);
			coordIn = new Coord3(coordBlh.getDLatitude(), coordBlh.getDLongitude(), coordBlh.getDAltitude());
			o_old = new Coord3();
			o = new Coord3[]{ o_old };
			// Counterpart of the Minus shift used for 10017 to 10019 in projectBlhToXy; the
			// projection before it again comes from the converter.
			result = datumTransformer.etrf2000ToETRF89Plus(coordIn, o, kvs);
			if (result) {
				coordBlh.setDLatitude(o[0].x);
				coordBlh.setDLongitude(o[0].y);
				coordBlh.setDAltitude(o[0].z);
			} else {
				mgr.getConverter().projectXyhToBlh(CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue(),
						coordXy, coordBlh);
			}
			if (kvs != null) {
				kvs.putBoolean("outofgrid", !result);
				kvs.putBoolean("gpsapproxcoords", !result);
			}
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Extra flag stored under CoordinateSystemEx/IsLocalization in plain files. It defaults to
	 * false until Read_SP finds a value.
	 */
	private boolean localization = false;
	private boolean changed = false;

	/**
	 * Used by types 10001 and 10002 in both directions; it is created once per instance and
	 * reused.
	 */
	private StereoGridTransform stereoTransform;  //ETRS89<->1970 1930
	private RdGridTransform rdTransform;  //ETRS89<->RD/NAP
	/**
	 * Scratch projection states, each filled and read under its own lock. Only their latitude,
	 * longitude, northing and easting fields change after construction.
	 */
	private GaussKrugerInverse.ProjectionState gaussWest;
	private GaussKrugerInverse.ProjectionState gaussEast;
	private GaussKrugerInverse.ProjectionState utm32Wgs84;
	private GaussKrugerInverse.ProjectionState utm33Wgs84;
	private GaussKrugerInverse.ProjectionState utm34Wgs84;
	private GaussKrugerInverse.ProjectionState utm32Roma40;
	private GaussKrugerInverse.ProjectionState utm33Roma40;
	private GaussKrugerInverse.ProjectionState utm34Roma40;

	/**
	 * Rooted at the ItalyIGM folder under the project root path. It is reloaded through loadGrid
	 * and serves types 10004 to 10019.
	 */
	private DatumTransformer datumTransformer;
}
