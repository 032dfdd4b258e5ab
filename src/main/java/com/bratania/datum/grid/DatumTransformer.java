package com.bratania.datum.grid;

import com.bratania.format.Coord3;
import com.bratania.format.KeyValueStore;
import com.bratania.geodesy.BoundingBox;
import com.bratania.datum.grid.GridRegistry.Datum;
import com.bratania.datum.grid.GridTransform.GridPoint;
import com.bratania.datum.grid.GridTransform.TransformType;

/**
 * <p>Transforms points coordinates between two of the following spheroids:</p>
 * <ul>
 *   <li>Roma40</li>
 *   <li>ED50</li>
 *   <li>ETRF89</li>
 *   <li>ETRF2000</li>
 * </ul>
 **/
public final class DatumTransformer {

  /**
   * Create a new datum transformer, which automatically search and load
   * grids. 
   * 
   * @param directory Directory where grids are searched
   * @param loadGrids If true, all grids are loaded. If false, only the grid
   * directory is selected and grids are not taken in memory.
   **/
  public DatumTransformer(String directory, boolean loadGrids) {
    this.registry = new GridRegistry();
    // The result of setDirectory is ignored. If no grid loads, every conversion returns false with
    // result equal to its input.
    this.registry.setDirectory(directory, loadGrids);
  }

  /**
   * Reload all grids found in the grids directory.
   **/
  public boolean reload() {
    return this.registry.reload();
  }

  /**
   * reportGrid. Store the name and region of the grid used for
   * transformation in parameters, or remove them if they are not available.
   **/
  private void reportGrid(Datum datum, GridTransform grid, KeyValueStore parameters) {
    if(parameters == null)
      return;
    boolean failedGrid = false;
    // Starts true so a null grid clears the region keys as well as the name. A grid without a
    // region keeps its name but drops the four bounds.
    boolean failedRegion = true;
    if(grid == null) {
      failedGrid = true;
    } else {
      parameters.putString("nameofgrid", grid.getGridName());
      BoundingBox region = grid.getRegion(datum);
      failedRegion = (region == null);
      if(!failedRegion) {
        // Region X bounds are stored as latitude and Y bounds as longitude, matching the X =
        // latitude convention of the coordinates here.
        parameters.putDouble("gridLatMinDeg", region.minLat);
        parameters.putDouble("gridLatMaxDeg", region.maxLat);
        parameters.putDouble("gridLonMinDeg", region.minLon);
        parameters.putDouble("gridLonMaxDeg", region.maxLon);
      }
    }
    if(failedGrid) {
      parameters.remove("nameofgrid");
    }
    if(failedRegion) {
      parameters.remove("gridLatMinDeg");
      parameters.remove("gridLatMaxDeg");
      parameters.remove("gridLonMinDeg");
      parameters.remove("gridLonMaxDeg");
    }
  }

  /**
   * etrf89ToRoma40. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input ETRF89 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function return true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean etrf89ToRoma40(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    // initialize result
    result[0].set(input);
    // result[0] must already exist and was reset to the input, so a failed grid lookup hands the
    // input back unchanged. Only this first grid is reported in parameters.
    Datum datumOperation = Datum.rETRF89;
    TransformType gridOperation = TransformType.srETRF89ToRoma40;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datumOperation, input.x, input.y);
    reportGrid(datumOperation, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      // Single-element arrays act as out-parameters for the three shifts. They are read only after
      // transform reports success.
      double[] outputSx = new double[1];
      double[] outputSy = new double[1];
      double[] outputSz = new double[1];
      // The grid returns shifts, not coordinates, and they are added to the input: latitude 45.0
      // with a shift of 0.0001 gives 45.0001.
      succeded = grid.transform(gridOperation, input.x, input.y, outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }
    // If apply geoid, last step is to compute Z. Note that if grid is not
    // found (succeded is false), therefore geoid will not be applied.
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // Every conversion samples the geoid at the ETRF89 position, here the input. It is
      // subtracted when leaving ETRF89: z 100 with undulation 47 gives 53.
      gridPoint.latitude = input.x;
      gridPoint.longitude = input.y;
      // uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If interpolation fails, the grid shift stays applied in result but false is returned.
      succeded = !gridPoint.failed;
      // If compute geoid failed, no geoid will be applied and succedeed=false
      if(succeded) {
        // Note that geoidal undulation is subtracted
        result[0].z -= gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * roma40ToETRF89. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input Roma40 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function returns true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean roma40ToETRF89(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    // initialize result
    result[0].set(input);
    Datum datumOperation = Datum.rRoma40;
    TransformType gridOperation = TransformType.srRoma40ToETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datumOperation, input.x, input.y);
    reportGrid(datumOperation, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      double[] outputSx = new double[1];
      double[] outputSy = new double[1];
      double[] outputSz = new double[1];
      succeded = grid.transform(gridOperation, input.x, input.y, outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }
    // if applyGeoid is used, then the last operation needed is adding
    // geoid undulation to converted Z. Note that if grid is not found, then
    // succeded is false thus no geoid will be applied.
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // After the shift result holds ETRF89, so the geoid is looked up in the same frame as in
      // etrf89ToRoma40. Here it is added because the target is ETRF89.
      gridPoint.latitude = result[0].x;
      gridPoint.longitude = result[0].y;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      succeded = !gridPoint.failed;
      // If compute geoid failed, no geoid will be applied and succedeed=false
      if(succeded) {
        result[0].z += gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf2000ToRoma40. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input ETRF2000 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function returns true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean etrf2000ToRoma40(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    // These out-arrays are shared by both steps, and each step reads them only after its own
    // successful transform.
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // Initialize result
    result[0].set(input);
    // 1. ETRF2000 ==> ETRF89
    Datum datum = Datum.rETRF2000;
    // Step 2 runs only if this step succeeded, so a point outside every ETRF2000 grid is never
    // shifted.
    TransformType gridOperation = TransformType.srETRF2000ToETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }

    // 2. ETRF89 ==> Roma40
    double x0 = result[0].x;
    double y0 = result[0].y;
    // x0 and y0 keep the ETRF89 position reached in step 1. The geoid step reads them after result
    // has moved on to Roma40.
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rETRF89;
      gridOperation = TransformType.srETRF89ToRoma40;
      // The cached grid may switch here, since each step can resolve to a different file. Only the
      // first-step grid is written to parameters.
      grid = this.registry.findGrid(datum, x0, y0);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, x0, y0,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          // If step 2 fails, result keeps the step-1 shift while false is returned, so result is
          // only a finished conversion when true comes back.
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // If applyGeoid, then the third step is to compute the Z. Note that
    // if grid is not found, grid will be null (thus succeded=false)
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // The geoid is sampled at the ETRF89 position, but it comes from the step-2 grid, not the
      // grid reported in parameters.
      gridPoint.latitude = x0;
      gridPoint.longitude = y0;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // if compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is subtracted
        result[0].z -= gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * roma40ToETRF2000. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input Roma40 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function returns true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean roma40ToETRF2000(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // initialize result
    result[0].set(input);
    // 1. Roma40 ==> ETRF89
    Datum datum = Datum.rRoma40;
    TransformType gridOperation = TransformType.srRoma40ToETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }

    // 2. ETRF89 ==> ETRF2000
    double x0 = result[0].x;
    double y0 = result[0].y;
    // x0 and y0 are the ETRF89 position after step 1. They are both the step-2 input and the geoid
    // sample point.
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rETRF89;
      gridOperation = TransformType.srETRF89ToETRF2000;
      // A second lookup for the ETRF89 datum may return a different grid than step 1. That grid is
      // not reported and supplies the geoid below.
      grid = this.registry.findGrid(datum, x0, y0);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, x0, y0,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // If applyGeoid is set, then the third step is to compute the Z. Note that
    // if grid is not found, grid will be null (thus succeded=false)
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // Added because the target is on the ETRF side. The ETRF89 position is used, not the final
      // ETRF2000 one.
      gridPoint.latitude = x0;
      gridPoint.longitude = y0;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is added
        result[0].z += gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf89ToED50. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input ETRF89 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function return true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean etrf89ToED50(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // Initialize result
    result[0].set(input);
    // 1. ETRF89 ==> Roma40
    Datum datum = Datum.rETRF89;
    TransformType gridOperation = TransformType.srETRF89ToRoma40;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }

    // 2. Roma40 ==> ED50
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rRoma40;
      gridOperation = TransformType.srRoma40ToED50;
      // Step 2 starts from the Roma40 position already in result, so the lookup is made in Roma40
      // coordinates.
      grid = this.registry.findGrid(datum, result[0].x, result[0].y);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        // Arguments are read before result is updated, so the shift is computed for the Roma40
        // position and then added.
        succeded = grid.transform(gridOperation, result[0].x, result[0].y,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // If applyGeoid is set, then the third step is to compute the Z. Note that
    // if grid is not found, grid will be null (thus succeded=false)
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // The geoid is sampled at the ETRF89 input but taken from the Roma40-to-ED50 grid found in
      // step 2, and it is subtracted.
      gridPoint.latitude = input.x;
      gridPoint.longitude = input.y;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is subtracted
        result[0].z -= gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * ed50ToETRF89. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input ED50 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function returns true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean ed50ToETRF89(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // initialize result
    result[0].set(input);
    // 1. ED50 ==> Roma40
    Datum datum = Datum.rED50;
    TransformType gridOperation = TransformType.srED50ToRoma40;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }

    // 2. Roma40 ==> ETRF89
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rRoma40;
      gridOperation = TransformType.srRoma40ToETRF89;
      // The lookup uses the Roma40 position produced by step 1.
      grid = this.registry.findGrid(datum, result[0].x, result[0].y);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, result[0].x, result[0].y,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // If applyGeoid is set, then the third step is to compute the Z. Note that
    // if grid is not found, grid will be null (thus succeded=false)
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // After step 2 result holds ETRF89, so this is again the ETRF89 position. The geoid from the
      // step-2 grid is added.
      gridPoint.latitude = result[0].x;
      gridPoint.longitude = result[0].y;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is added
        result[0].z += gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf2000ToED50. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input ETRF2000 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function returns true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean etrf2000ToED50(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // initialize result
    result[0].set(input);
    // 1. ETRF2000 ==> ETRF89
    Datum datum = Datum.rETRF2000;
    TransformType gridOperation = TransformType.srETRF2000ToETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }

    // 2. ETRF89 ==> Roma40
    double x0 = result[0].x;
    double y0 = result[0].y;
    // Kept for the geoid step, because step 3 moves result on to ED50.
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rETRF89;
      gridOperation = TransformType.srETRF89ToRoma40;
      grid = this.registry.findGrid(datum, x0, y0);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, x0, y0,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // 3. Roma40 ==> ED50
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first two steps!
      datum = Datum.rRoma40;
      gridOperation = TransformType.srRoma40ToED50;
      // A third lookup, made with the Roma40 position. Failing here leaves the two earlier shifts
      // in result and returns false.
      grid = this.registry.findGrid(datum, result[0].x, result[0].y);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, result[0].x, result[0].y,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // If applyGeoid is set, then the final step is to compute the Z. 
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // The geoid is sampled at the ETRF89 position from step 2, using the step-3 grid.
      gridPoint.latitude = x0;
      gridPoint.longitude = y0;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is subtracted
        result[0].z -= gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * ed50ToETRF2000. Input and result in (Phi, Lambda [deg], altitude [m]).
   * In case of failure (grid-file not found, coordinates outside grid),
   * no transformation will be applied.
   *
   * @param input Input ED50 coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param applyGeoid If true, Z=H (geoidal undulation) is also applied
   * @param result The transformed coordinate. X is latitude in decimal degree,
   * Y is longitude in decimal degree, Z is altitude in meters.
   * @param parameters Output parameters & additional info
   * @return The function returns true if the grid-file is found and the
   * coordinates are inside the grid. 
   **/
  public boolean ed50ToETRF2000(Coord3 input, boolean applyGeoid, Coord3[] result,
    KeyValueStore parameters) {
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // initialize result
    result[0].set(input);

    // 1. ED50 ==> Roma40
    Datum datum = Datum.rED50;
    TransformType gridOperation = TransformType.srED50ToRoma40;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        result[0].x += outputSx[0];
        result[0].y += outputSy[0];
        result[0].z += outputSz[0];
      }
    }

    // 2. Roma40 ==> ETRF89
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rRoma40;
      gridOperation = TransformType.srRoma40ToETRF89;
      grid = this.registry.findGrid(datum, result[0].x, result[0].y);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, result[0].x, result[0].y,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // 3. ETRF89 ==> ETRF2000
    double x0 = result[0].x;
    double y0 = result[0].y;

    // x0 and y0 are taken after step 2, so they hold the ETRF89 position, which is the input of
    // step 3 and the geoid sample point.
    if(succeded) {
      // select grid to be used, which could be different from that used in
      // the first step!
      datum = Datum.rETRF89;
      gridOperation = TransformType.srETRF89ToETRF2000;
      grid = this.registry.findGrid(datum, x0, y0);
      succeded = (grid != null);
      // apply transfomation only if there is valid grid
      if(succeded) {
        succeded = grid.transform(gridOperation, x0, y0,
          outputSx, outputSy, outputSz);
        // apply coordinates corrections
        if(succeded) {
          result[0].x += outputSx[0];
          result[0].y += outputSy[0];
          result[0].z += outputSz[0];
        }
      }
    }

    // If applyGeoid is set, then the final step is to compute the Z. 
    if(succeded && applyGeoid) {
      GridPoint gridPoint = new GridPoint();
      // Geoid at the ETRF89 position, from the step-3 grid, added for the ETRF target.
      gridPoint.latitude = x0;
      gridPoint.longitude = y0;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is added
        result[0].z += gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf89ToRoma40Minus. Applies only the geoidal undulation of the ETRF89
   * grid, subtracting it from the altitude.
   **/
  public boolean etrf89ToRoma40Minus(Coord3 input, Coord3[] result, KeyValueStore parameters) {
    // initialize result
    result[0].set(input);
    // No horizontal shift is applied. Only z changes, by the undulation at the input position, and
    // latitude and longitude stay as given.
    Datum datumOperation = Datum.rETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datumOperation, input.x, input.y);
    reportGrid(datumOperation, grid, parameters);
    boolean succeded = (grid != null);
    // If there is a grid, then apply geoid
    if(succeded) {
      // last step is to compute the Z. Uses the geoidal grid 
      GridPoint gridPoint = new GridPoint();
      gridPoint.latitude = input.x;
      gridPoint.longitude = input.y;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is subtracted
        result[0].z -= gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf89ToRoma40Plus. Applies only the geoidal undulation of the ETRF89
   * grid, adding it to the altitude.
   **/
  public boolean etrf89ToRoma40Plus(Coord3 input, Coord3[] result, KeyValueStore parameters) {
    // initialize result and apply geoid correction only
    result[0].set(input);
    Datum datumOperation = Datum.rETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datumOperation, input.x, input.y);
    reportGrid(datumOperation, grid, parameters);
    // Same lookup as the Minus variant, with the undulation added instead: z 100 with undulation
    // 47 gives 147.
    boolean succeded = (grid != null);
    // If there is a grid, then apply geoid
    if(succeded) {
      // last step is to compute the Z. Uses the geoidal grid 
      GridPoint gridPoint = new GridPoint();
      gridPoint.latitude = input.x;
      gridPoint.longitude = input.y;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      if(succeded) {
        // note that geoidal undulation is added
        result[0].z += gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf2000ToETRF89Minus. Shifts the point from ETRF2000 to ETRF89 and sets
   * the altitude to the shifted height minus the geoidal undulation;
   * latitude and longitude of the result are left unchanged.
   **/
  public boolean etrf2000ToETRF89Minus(Coord3 input, Coord3[] result, KeyValueStore parameters) {
    double tempX = 0;
    double tempY = 0;
    double tempZ = 0;
    // Initialize result
    result[0].set(input);
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    // The shifted position and height are kept in temporaries, so result keeps the input latitude
    // and longitude in every case.
    tempX = input.x;
    tempY = input.y;
    tempZ = input.z;
    // 1. ETRF2000 ==> ETRF89
    Datum datum = Datum.rETRF2000;
    TransformType gridOperation = TransformType.srETRF2000ToETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        tempX += outputSx[0];
        tempY += outputSy[0];
        tempZ += outputSz[0];
      }
    }

    // If succeded, then apply geoid
    if(succeded) {
      // last step is to compute the Z. Uses the geoidal grid 
      GridPoint gridPoint = new GridPoint();
      // The geoid is sampled at the shifted ETRF89 position, not at the input.
      gridPoint.latitude = tempX;
      gridPoint.longitude = tempY;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      // z = input z + dz − N, e.g. 100 + 0.05 − 47 = 53.05. If transform or the geoid fails, z
      // stays the input z.
      if(succeded) {
        // note that geoidal undulation is subtracted
        result[0].z = tempZ - gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * etrf2000ToETRF89Plus. Applies the ETRF2000 to ETRF89 shift with the
   * height shift subtracted and sets the altitude to that height plus the
   * geoidal undulation; latitude and longitude of the result are left
   * unchanged.
   **/
  public boolean etrf2000ToETRF89Plus(Coord3 input, Coord3[] result, KeyValueStore parameters) {
    double tempX = 0;
    double tempY = 0;
    double tempZ = 0;
    // Initialize result
    result[0].set(input);
    double[] outputSx = new double[1];
    double[] outputSy = new double[1];
    double[] outputSz = new double[1];
    tempX = input.x;
    tempY = input.y;
    tempZ = input.z;
    // ETRF2000 ==> ETRF89
    Datum datum = Datum.rETRF2000;
    TransformType gridOperation = TransformType.srETRF2000ToETRF89;
    // select grid to be used
    GridTransform grid = this.registry.findGrid(datum, input.x, input.y);
    reportGrid(datum, grid, parameters);
    boolean succeded = (grid != null);
    // apply transfomation only if there is valid grid
    if(succeded) {
      succeded = grid.transform(gridOperation, input.x, input.y,
        outputSx, outputSy, outputSz);
      // apply coordinates corrections
      if(succeded) {
        tempX += outputSx[0];
        tempY += outputSy[0];
        // The height shift is subtracted here, unlike in the Minus variant.
        tempZ -= outputSz[0];
      }
    }

    // If succeded, then apply geoid
    if(succeded) {
      // last step is to compute the Z. Uses the geoidal grid 
      GridPoint gridPoint = new GridPoint();
      gridPoint.latitude = tempX;
      gridPoint.longitude = tempY;
      // Uses the geoidal grid
      grid.interpolateGeoid(gridPoint);
      // If compute geoid failed, no geoid will be applied and succedeed=false
      succeded = !gridPoint.failed;
      // z = input z − dz + N, e.g. 100 − 0.05 + 47 = 146.95. If either step fails, result stays
      // equal to the input.
      if(succeded) {
        // note that geoidal undulation is added
        result[0].z = tempZ + gridPoint.geoidUndulation;
      }
    }
    return succeded;
  }

  /**
   * Owned by this transformer. Lookups from several threads serialize on the registry lock and
   * share one cached grid.
   */
  private GridRegistry registry;
  
}
