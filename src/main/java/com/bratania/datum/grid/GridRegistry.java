package com.bratania.datum.grid;

import com.bratania.datum.grid.GridTransform.GeoidType;
import com.bratania.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds a list of GridTransform objects. It includes methods to
 * search for the appropriate grid that holds a specific point.
 **/
public class GridRegistry {

  public GridRegistry() {
    this.directory = new File("");
    this.gridExtensions = new ArrayList<String>(8);
    this.gridExtensions.add(".gr1");
    this.gridExtensions.add(".gr2");
    this.gridExtensions.add(".gk1");
    this.gridExtensions.add(".gk2");
    this.gridExtensions.add(".gk3");
    grids = new ArrayList<GridTransform>(64);
    this.currentGrid = null;
  }

  /**
   * setDirectory. Set the directory where grid files will be searched. If
   * flagLoadGrids is true, then reload will be called immediately.
   **/
  public synchronized boolean setDirectory(String newDirectory, boolean flagLoadGrids) {
    // With flagLoadGrids false, grids loaded earlier stay in use until the next reload.
    this.directory = new File(newDirectory);
    if(flagLoadGrids)
      return reload();
    return true;
  }

  /**
   * reload. Drop the loaded grids and load all grid files found in the directory.
   **/
  public synchronized boolean reload() {
    try {
      // The cached grid is dropped together with the list so it never refers to a grid no longer
      // held. If listing fails, false is returned and the registry stays empty.
      this.currentGrid = null;
      this.grids.clear();
      // find all grid files
      List<File> fileList = FileUtils.listFilesByExtension(directory, this.gridExtensions, false);
      if(fileList == null)
        return false;
      // load each one
      for(File f : fileList) {
        // A file that fails to load or throws is skipped. reload still returns true, even when no
        // grid was loaded.
        try {
          GridTransform g = new GridTransform();
          if(g.loadGrid(GeoidType.gtAuto, f.getPath()))
            grids.add(g);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      return true;
    } catch(Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * findGrid. Search the grid which contains the requested place.
   **/
  public GridTransform findGrid(Datum datum, double lat, double lon) {
    // The lock covers both the cached-grid check and the scan, so reload cannot swap the list
    // midway. containsPoint is asked with the requested datum, so a grid cached by a query for
    // another datum is reused only if it also holds this point.
    synchronized(this) {
      // this is a simple optimization. Assume many points from the same grid
      // are queried one after the other. 
      if((this.currentGrid == null) || (!this.currentGrid.containsPoint(datum, lat, lon))) {
        // On a cache miss the grids are scanned in load order and the first one containing the
        // point wins, so where grids overlap the earlier file is chosen.
        for(GridTransform grid : this.grids) {
          if(grid.containsPoint(datum, lat, lon)) {
            this.currentGrid = grid;
            return grid;
          }
        }
        this.currentGrid = null;
        return null;
      }
      return this.currentGrid;
    }
  }

  public enum Datum {rRoma40, rED50, rETRF89, rETRF2000, rGeoidETRF89};

  private ArrayList<GridTransform> grids;

  /**
   * Grid which contained the last queried point.
   **/
  private GridTransform currentGrid;

  private File directory;

  private ArrayList<String> gridExtensions;
}
