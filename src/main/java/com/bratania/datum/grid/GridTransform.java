/*
 * Reads a text grid file line by line into a small mesh of latitude and longitude shifts between
 * the ROMA40, ED50, ETRF89 and ETRF2000 datums, plus a separate mesh of geoid undulations, then
 * answers point queries by bilinear interpolation. loadGrid must succeed before anything else is
 * used. It picks the layout from the first line: a quoted FOGLIO header gives a 6x6 node mesh and
 * a 10x14 geoid, anything else gives 4x4 and 8x10. It then fills cells and geoidHeights by fixed
 * line ranges and derives the bounding boxes from the minimum corners it read. transform and
 * interpolateGeoid read those shared fields: each turns the point into a fractional grid position
 * from a region's minimum corner, clamps it into the last cell and weights the four surrounding
 * nodes, returning zeros on failure.
 */
package com.bratania.datum.grid;

import com.bratania.geodesy.BoundingBox;
import com.bratania.geo.datum.GridBase;
import com.bratania.util.FileUtils;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @brief Herramientas para cargar ficheros grid
 * 
 * Admite alturas elipsoidales e incluye interpolación bilineal.
 * 
 */
public class GridTransform extends GridBase {
    
    /**
     * @brief Tipo de grid (altura)
     */
    public enum GeoidType {
        /**
         * Initial value of geoidType; loadGrid rejects it outright, and a failed load leaves
         * geoidType here.
         */
        gtInvalid,                 ///!< Grid inválido
        /**
         * Resolved in loadGrid from the file extension, compared without case; any extension other
         * than the five listed makes the load fail.
         */
        gtAuto,                    ///!< Autodetectar según extensión
        /**
         * GR types carry only the ROMA40 to ED50 and ROMA40 to ETRF89 shifts; their layout has no
         * skipped header lines and no ETRF2000 block.
         */
        gtGR1,                     ///!< Grid GR1: ROMA40, ED50, ETRF89
        gtGR2,                     ///!< Grid GR2: ROMA40, ED50, ETRF89
        /**
         * GK types add ETRF89 to ETRF2000 latitude, longitude and height blocks plus several
         * skipped lines, so their line ranges differ from the GR ones.
         */
        gtGK1,                     ///!< Grid GK1: ROMA40, ED50, ETRF89, ETRF2000
        gtGK2,                     ///!< Grid GK2: ROMA40, ED50, ETRF89, ETRF2000
        gtGK3,                     ///!< Grid GK3: ROMA40, ED50, ETRF89, ETRF2000
    }


    /**
     * @brief Opción de transformación a aplicar
     */
    public enum TransformType {
        /**
         * Each pair of opposite directions shares one set of node shifts; transform negates the
         * interpolated result for the second member of each pair.
         */
        srRoma40ToETRF89,           ///!< ROMA40 => ETRF89
        srETRF89ToRoma40,           ///!< ETRF89 => ROMA40
        srRoma40ToED50,             ///!< ROMA40 => ED50
        srED50ToRoma40,             ///!< ED50 => ROMA40
        srETRF89ToETRF2000,         ///!< ETRF89 => ETRF2000
        srETRF2000ToETRF89,         ///!< ETRF2000 => ETRF89
    }

    /**
     * @brief Nodo de la malla de correcciones (en grados)
     */
    
    private class GridNode {
        /**
         * Fields start as NaN so transform can detect blocks the file never supplied, such as the
         * ETRF2000 ones in GR files. Latitude and longitude shifts hold degrees after the file's
         * arcseconds are divided by 3600; the height shift is stored as read.
         */
        public double ed50LatShift = Double.NaN;      ///!< Corrección de latitud ROMA40 <=> ED50
        public double ed50LonShift = Double.NaN;      ///!< Corrección de longitud ROMA40 <=> ED50
        public double etrf89LatShift = Double.NaN;    ///!< Corrección de latitud ROMA40 <=> ETRF89
        public double etrf89LonShift = Double.NaN;    ///!< Corrección de longitud ROMA40 <=> ETRF89
        public double etrf2000LatShift = Double.NaN;  ///!< Corrección de latitud ETRF89 <=> ETRF2000
        public double etrf2000LonShift = Double.NaN;  ///!< Corrección de longitud ETRF89 <=> ETRF2000
        public double etrf2000HeightShift = Double.NaN; ///!< Corrección de altura elipsoidal ETRF89 <=> ETRF2000
    }

    /**
     * @brief Localización y punto a corregir
     */
    public static class GridPoint {
        /**
         * Input position in decimal degrees, tested directly against geoidRegion.
         */
        public double latitude = Double.NaN; ///!< Latitud
        public double longitude = Double.NaN; ///!< Longitud
        /**
         * When true, interpolateGeoid snaps a coordinate lying less than 0.5 degrees outside the
         * geoid region onto the nearest edge instead of failing.
         */
        public boolean allowExtrapolation = true;
        
        /**
         * Stays true until interpolateGeoid produces a value; every failure path sets it true
         * again and zeroes geoidUndulation.
         */
        public boolean failed = true;
        /**
         * Output of interpolateGeoid, in the units of the file's geoid block.
         */
        public double geoidUndulation = 0;
    }

    
    /*--------------------------------------------------------------------------------------*/
    
    private String magic;
    /**
     * Header text taken verbatim from fixed lines of the file; this class stores it but computes
     * nothing from it.
     */
    private String description;
    private String sourceLabel;
    private String ellipsoidName;
    private String remarks;
    /**
     * Set from the first line; selects mesh sizes, line ranges, clamping limits and region extents
     * throughout the class.
     */
    private boolean foglio;
    /**
     * Recorded only after a load succeeds; getGridName derives its result from it.
     */
    private String filePath;

    /**
     * 6 for FOGLIO, 4 otherwise; gridIndex depends on it, so it only means something after
     * loadGrid.
     */
    private int gridColumns;   // x = lon
    /**
     * 14 for FOGLIO, 10 otherwise; gridIndexV uses it as the row stride.
     */
    private int geoidColumns;      // ancho de la malla del geoide

    /**
     * Source-datum extent: the minimum corner is read from the file and the maximum is set three
     * or five node spacings beyond it.
     */
    private BoundingBox roma40Region = new BoundingBox();
    /**
     * ROMA40 extent moved by the ETRF89 shift of the first node at its minimum corner and of the
     * last node at its maximum corner, so reverse lookups test the point in ETRF89 coordinates.
     */
    private BoundingBox etrf89ToRomaRegion = new BoundingBox();
    /**
     * Copy of roma40Region, made after its maxima are set.
     */
    private BoundingBox roma40ToEd50Region = new BoundingBox();
    /**
     * ROMA40 extent moved by the ED50 shifts of the first and last nodes, used for ED50 to ROMA40
     * lookups.
     */
    private BoundingBox ed50ToRomaRegion = new BoundingBox();
    
    /**
     * Minimum corner is read only from GK files; the maximum is added in loadGrid with the same
     * node spacings as roma40Region.
     */
    private BoundingBox etrf89ToEtrf2000Region = new BoundingBox();
    /**
     * In the FOGLIO layout a new box built from etrf89ToEtrf2000Region; otherwise that box shifted
     * by the ETRF2000 shifts of the first and last nodes.
     */
    private BoundingBox etrf2000ToEtrf89Region = new BoundingBox();
    
    /**
     * interpolateGeoid measures offsets from this box's minimum corner in cellSize steps.
     */
    private BoundingBox geoidRegion = new BoundingBox();

    /**
     * Sizes the shift regions and, in transform, turns degree offsets into node columns: 3 x 0.125
     * = 0.375 degrees spans the 4x4 mesh and 5 x 0.125 = 0.625 spans the 6x6 one.
     */
    final double lonSpacing = 0.125;                 // Longitudinal spacing = 7'30" = 0.125°
    /**
     * Row step of the shift mesh: three rows span 0.25 degrees, five rows about 0.4167.
     */
    final double latSpacing = 0.08333333333333333;   // Latitudinal spacing  = 5'    = 0.08333333333333333°
    
    /**
     * Worked: the FOGLIO geoid region spans 9 x 0.0333 = 0.3° of latitude and 13 x 0.0333 ≈
     * 0.4333° of longitude. The other layout spans about 0.2333° and 0.3°.
     */
    final double cellSize = 0.03333333333333333;     // Paso de la malla del geoide = 2' = 0.0333°

    /**
     * Set only at the end of a successful loadGrid; transform uses it to decide which transform
     * types are allowed.
     */
    private GeoidType geoidType = GeoidType.gtInvalid;
    /**
     * Shift nodes in row-major order, created while the latitude block is read; later blocks write
     * into the same positions by line offset, so the latitude block must come first.
     */
    private ArrayList<GridNode> cells = new ArrayList<>();
    /**
     * Sized for the FOGLIO geoid of 10 rows by 14 columns; the other layout uses only the first 80
     * slots.
     */
    private Double[] geoidHeights = new Double[140];


    /*--------------------------------------------------------------------------------------*/
    
    /**
     * @brief Determina si un tipo de geoide es GRx
     * @param gType
     * @return true si gtType es GR1 ó GR2.
     */
    public static final boolean isGrType(GeoidType gType) {
        // Used both to pick the line layout in loadGrid and to limit the transform types.
        return  (gType == GeoidType.gtGR1) ||
                (gType == GeoidType.gtGR2);
    }
        
    /**
     * @brief Determina si un tipod e geoide es Gkx
     * @param gType
     * @return true si gtType es GK1, GK2 ó GK3.
     */
    public static final boolean isGkType(GeoidType gType) {
        // Only GK layouts include ETRF2000 blocks, so transform allows the two ETRF2000 directions
        // only for these types.
        return  (gType == GeoidType.gtGK1) ||
                (gType == GeoidType.gtGK2) ||
                (gType == GeoidType.gtGK3);
    }
    
    /**
     *  @brief Helper: Convierte numero
     *  @param bloc: Cadena a leer.
     *  @returns numero double si convirtió con exito o Double::NaN
     */
    private static final double parseOrNaN(String bloc) {
        // Any parse failure becomes NaN instead of aborting the load, so a malformed corner line
        // leaves a NaN region bound.
        double val;
        try {
            val = Double.parseDouble(bloc);
        }
        catch (Exception exc) {
            val = Double.NaN;
        }
        return val;
    }
    
    /**
     *  
     * @brief Convierte la cadena en segundos de arco a grados decimales.
     * @param bloc: Cadena a convertir, en segundos sexagesimales de arco
     * @return Convertido a grados decimales
     */
    private static final double parseSecondsToDegrees(String bloc) {
        // Shifts in the file are arcseconds: for example "18" gives 18 / 3600 = 0.005 degrees. A
        // failure yields NaN, which transform later rejects.
        double val;
        try {
            val = Double.parseDouble(bloc);
            val /= 3600;
        }
        catch (Exception exc) {
            val = Double.NaN;
        }
        return val;
    }

    /**
     *  @brief Calcula el índice para la localización especificada
     *  @param row: fila (y)
     *  @param col: columna (x)
     *  @return: Índice en la lista de nodos de corrección
     */
    private int gridIndex(int row, int col) {
        // Row-major over the shift nodes: in the 4x4 layout (3,3) gives 3*4+3 = 15, the last node;
        // in the 6x6 layout (5,5) gives 35.
        return (row * this.gridColumns + col);
    }


    /**
     *  @brief Calcula el índice para la localización especificada
     *  @param row: fila (y)
     *  @param col: columna (x)
     *  @return: Índice en el array de alturas del geoide
     */
    private int gridIndexV(int row, int col) {
        // Row-major over the geoid array with geoidColumns values per row. FOGLIO (9,13) gives 9*14+13
        // = 139, the last slot.
        return (row * this.geoidColumns + col);
    }

    /**
     * @brief Constructor de la clase
     */
    public GridTransform() {
        // Starts with no file loaded, so transform and interpolateGeoid have no node data until
        // loadGrid succeeds.
        this.cells = new ArrayList<>();
        
        this.geoidType = GeoidType.gtInvalid;
        this.geoidHeights = new Double[140];
    }


    /**
     * @brief Carga un fichero grid completo (correcciones + geoide)
     * @return True si carga con exito
     */
    public boolean loadGrid(GeoidType gType, String fileName) {

        // Cleared first so a load that fails later leaves the object marked invalid. A rejected
        // type or an unknown extension returns before the data below is cleared, so earlier cells
        // and regions remain while geoidType stays gtInvalid.
        this.geoidType = GeoidType.gtInvalid;
        
        if (gType == GeoidType.gtInvalid)
            return false;
        
        if (gType == GeoidType.gtAuto) {
            // The returned extension is matched without case, so file.gk2 and FILE.GK2 both
            // resolve to gtGK2.
            String ext = FileUtils.getExtension(fileName, false);
            if (ext.equalsIgnoreCase("GR1"))
                gType = GeoidType.gtGR1;
            else if (ext.equalsIgnoreCase("GR2"))
                gType = GeoidType.gtGR2;
            
            else if (ext.equalsIgnoreCase("GK1"))
                gType = GeoidType.gtGK1;
            
            else if (ext.equalsIgnoreCase("GK2"))
                gType = GeoidType.gtGK2;
                
            else if (ext.equalsIgnoreCase("GK3"))
                gType = GeoidType.gtGK3;
            else
                return false;
        }

        // Old nodes are dropped so the cells.add calls below rebuild the list from index 0.
        this.cells.clear();

        // Geoid slots the file does not fill stay NaN, and NaN then carries into any interpolation
        // that touches them.
        for (int i = 0; i < this.geoidHeights.length; i++) {
            this.geoidHeights[i] = Double.NaN;
        }

        // Only minimum corners come from the file; the remaining bounds are derived after the read
        // loop, so the boxes are reset first.
        this.roma40Region.reset();
        this.etrf89ToRomaRegion.reset();
        this.roma40ToEd50Region.reset();
        this.ed50ToRomaRegion.reset();
        this.etrf89ToEtrf2000Region.reset();
        this.etrf2000ToEtrf89Region.reset();
        this.geoidRegion.reset();

        try {
            FileReader grid = new FileReader(fileName);
            BufferedReader buff = new BufferedReader(grid);
            
            this.magic = buff.readLine();
            
            if (this.magic == null || this.magic.isEmpty()) {
                buff.close();
                return false;
            }
            
                // Cabecera "FOGLIO": malla de 6x6 nodos, geoide de 14 columnas
            this.foglio = this.magic.compareToIgnoreCase("\"FOGLIO\"") == 0;

            if (this.foglio) {
                this.gridColumns = 6;
                this.geoidColumns = 14;
                
                String bloc = buff.readLine();
                int line = 2;
                // geri is the array offset of the geoid row being filled: 126 starts row 9 of 14
                // columns, so the first values fill the top row and each full row of 14 steps geri
                // down to the row below.
                int geri = 126, geriIndex = 0;
                
                while (bloc != null) {
                    // The GR or GK test only selects between two fixed line maps for the same 6x6
                    // mesh.
                    if (isGrType(gType)) {
                        if (line == 2) {
                            this.description = bloc;
                        }
                        else if (line > 2 && line < 39) {
                            GridNode gn = new GridNode( );
                            gn.etrf2000LatShift = Double.NaN;
                            gn.etrf2000LonShift = Double.NaN;
                            gn.etrf2000HeightShift = Double.NaN;
                            gn.ed50LatShift = parseSecondsToDegrees(bloc);
                            this.cells.add(gn);
                        }
                        else if (line > 38 && line < 75) {  
                            this.cells.get(line - 39).ed50LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 75) {
                            this.sourceLabel = bloc;
                        }
                        else if (line > 75 && line < 112) {  
                            // The next two 36-line blocks give the ETRF89 latitude and longitude
                            // shifts, mapped back to node 0 by subtracting 76 and 112.
                            this.cells.get(line - 76).etrf89LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 111 && line < 148) {
                            this.cells.get(line - 112).etrf89LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 148) {
                            // Only the minimum corner of the ROMA40 region is in the file; its
                            // maximum is added after the loop.
                            this.roma40Region.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 149) {
                            this.roma40Region.minLon = parseOrNaN(bloc);
                        }
                        else if (line == 150) {
                            this.ellipsoidName = bloc;
                        }
                        else if (line > 150 && line < 291) {
                            if (geriIndex > 13) {
                                geri -= 14; geriIndex = 0;
                            }
                            this.geoidHeights[geri + geriIndex] = Double.parseDouble(bloc);
                            geriIndex++;
                        }
                        else if (line == 291) {
                            // The geoid corner follows its data; the extent is derived after the
                            // loop.
                            this.geoidRegion.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 292) {
                            this.geoidRegion.minLon = parseOrNaN(bloc);
                        }
                    }
                    else {
                        // GK files carry extra lines that are skipped, which moves every block
                        // below by two or more lines compared with GR.
                        if (line == 2 || line == 3) {
                            // Discard
                        }
                        else if (line == 4) {
                            this.description = bloc;
                        }
                        else if (line > 4 && line < 41) {
                            GridNode gn = new GridNode( );
                            gn.ed50LatShift = parseSecondsToDegrees(bloc);
                            this.cells.add(gn);
                        }
                        else if (line > 40 && line < 77) {  
                            this.cells.get(line - 41).ed50LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 77) {
                            // Discard
                        }
                        else if (line == 78) {
                            this.sourceLabel = bloc;
                        }
                        else if (line > 78 && line < 115) {  
                            this.cells.get(line - 79).etrf89LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 114 && line < 151) {
                            this.cells.get(line - 115).etrf89LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 151) {
                            this.roma40Region.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 152) {
                            this.roma40Region.minLon = parseOrNaN(bloc);
                        }
                        else if (line == 153) {
                            // Discard
                        }
                        else if (line == 154) {
                            this.remarks = bloc;
                        }
                        else if (line > 154 && line < 191) {  
                            this.cells.get(line - 155).etrf2000LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 190 && line < 227) {  
                            this.cells.get(line - 191).etrf2000LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 226 && line < 263) {
                            // Height shifts are parsed without unit conversion and without the NaN
                            // fallback, so a malformed line throws and fails the load.
                            this.cells.get(line - 227).etrf2000HeightShift = Double.parseDouble(bloc);
                        }
                        else if (line == 263) {
                            // Minimum corner of the ETRF89 to ETRF2000 region; GR files never set
                            // it.
                            this.etrf89ToEtrf2000Region.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 264) {
                            this.etrf89ToEtrf2000Region.minLon = parseOrNaN(bloc);
                        }
                        else if (line == 265) {
                            // Discard
                        }
                        else if (line == 266) {
                            this.ellipsoidName = bloc;
                        }
                        else if (line > 266 && line < 407) {
                            if (geriIndex > 13) {
                                geri -= 14; geriIndex = 0;
                            }
                            this.geoidHeights[geri + geriIndex] = Double.parseDouble(bloc);
                            geriIndex++;
                        }
                        else if (line == 407) {
                            this.geoidRegion.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 408) {
                            this.geoidRegion.minLon = parseOrNaN(bloc);
                        }
                    }
                    
                    // Reading continues to end of file; lines past the last mapped number fall
                    // through every branch and are ignored.
                    bloc = buff.readLine();
                    line++;
                }
            }
            else {
                // Malla de 4x4 nodos, geoide de 10 columnas
                
                this.gridColumns = 4;
                // 4x4 nodes make each shift block 16 lines long; the geoid has 8 rows of 10
                // columns.
                this.geoidColumns = 10;
                String bloc = buff.readLine();
                int line = 2;
                // 70 starts row 7 with 10 columns; the 80 values fill rows 7 down to 0.
                int geri= 70, geriIndex = 0;

                while (bloc != null) {
                    if (isGrType(gType)) {
                        if (line == 2) {
                            this.description = bloc;
                        }
                        else if (line > 2 && line < 19) {  
                            GridNode gn = new GridNode( );
                            gn.etrf2000LatShift = Double.NaN;
                            gn.etrf2000LonShift = Double.NaN;
                            gn.etrf2000HeightShift = Double.NaN;
                            
                            gn.ed50LatShift = parseSecondsToDegrees(bloc);
                            this.cells.add(gn);
                        }
                        else if (line > 18 && line < 35) {  
                            this.cells.get(line - 19).ed50LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 35) {
                            this.sourceLabel = bloc;
                        }
                        else if (line > 35 && line < 52) {  
                            // Each 16-line block maps back to node 0 by subtracting its first line
                            // number.
                            this.cells.get(line - 36).etrf89LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 51 && line < 68) {
                            this.cells.get(line - 52).etrf89LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 68) {
                            this.roma40Region.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 69) {
                            this.roma40Region.minLon = parseOrNaN(bloc);
                        }
                        else if (line == 70) {
                            this.ellipsoidName = bloc;
                        }
                        else if (line > 70 && line < 151) {
                            // After 10 values geri steps back by 10, to the next lower row.
                            if (geriIndex > 9) {
                                geri -= 10; geriIndex = 0;
                            }
                            this.geoidHeights[geri + geriIndex] = Double.parseDouble(bloc);
                            geriIndex++;
                        }
                        else if (line == 151) {
                            this.geoidRegion.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 152) {
                            this.geoidRegion.minLon = parseOrNaN(bloc);
                        }
                    }
                    else {
                        if (line == 2 || line == 3) {
                            // Discard
                        }
                        else if (line == 4) {
                            this.description = bloc;
                        }
                        else if (line > 4 && line < 21) {  
                            GridNode gn = new GridNode( );
                            // The node is added before its field is set; the list holds the same
                            // object, so the field still lands in the list.
                            this.cells.add(gn);
                            gn.ed50LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 20 && line < 37) {  
                            this.cells.get(line - 21).ed50LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 37) {
                            // Discard
                        }
                        else if (line == 38) {
                            this.sourceLabel = bloc;
                        }
                        else if (line > 38 && line < 55) {  
                            this.cells.get(line - 39).etrf89LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 54 && line < 71) {
                            this.cells.get(line - 55).etrf89LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line == 71) {
                            this.roma40Region.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 72) {
                            this.roma40Region.minLon = parseOrNaN(bloc);
                        }
                        else if (line == 73) {
                            // Discard
                        }
                        else if (line == 74) {
                            this.remarks = bloc;
                        }
                        else if (line > 74 && line < 91) {  
                            this.cells.get(line - 75).etrf2000LatShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 90 && line < 107) {  
                            this.cells.get(line - 91).etrf2000LonShift = parseSecondsToDegrees(bloc);
                        }
                        else if (line > 106 && line < 123) {
                            this.cells.get(line - 107).etrf2000HeightShift = Double.parseDouble(bloc);
                        }
                        else if (line == 123) {
                            this.etrf89ToEtrf2000Region.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 124) {
                            this.etrf89ToEtrf2000Region.minLon = parseOrNaN(bloc);
                        }
                        else if (line == 125) {
                            // Discard
                        }
                        else if (line == 126) {
                            this.ellipsoidName = bloc;
                        }
                        else if (line > 126 && line < 207) {
                            if (geriIndex > 9) {
                                geri -= 10; geriIndex = 0;
                            }
                            this.geoidHeights[geri + geriIndex] = Double.parseDouble(bloc);
                            geriIndex++;
                        }
                        else if (line == 207) {
                            this.geoidRegion.minLat = parseOrNaN(bloc);
                        }
                        else if (line == 208) {
                            this.geoidRegion.minLon = parseOrNaN(bloc);
                        }
                    }
                    
                    bloc = buff.readLine();
                    line++;
                }
            }
            
            grid.close();
        }
        catch (FileNotFoundException exc) {
            // Any exception, including a NumberFormatException from a geoid or height line,
            // returns false with geoidType still gtInvalid.
            exc.printStackTrace();
            return false;
        }
        catch (IOException exc) {
            exc.printStackTrace();
            return false;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
        
        // Type and path are committed only after the whole file has been read.
        this.geoidType = gType;
        this.filePath = fileName;
        
        // Actualiza las regiones que corresponden a las cabeceras
        if (this.foglio) {
            // Corner nodes: k0 is node 0 and k1 is node 35, the far corner of the 6x6 mesh.
            final int k0 = gridIndex(0, 0);
            final int k1 = gridIndex(5, 5);

            // The maximum corner lies five spacings beyond the minimum: 5 x 0.08333 = 0.41667
            // degrees of latitude and 5 x 0.125 = 0.625 of longitude.
            this.roma40Region.maxLat = this.roma40Region.minLat + 5 * latSpacing;
            this.roma40Region.maxLon = this.roma40Region.minLon + 5 * lonSpacing;
            
            // Each corner of the source box is moved by the shift of its own corner node, giving
            // where the grid lands in ETRF89.
            this.etrf89ToRomaRegion.minLat = this.roma40Region.minLat + cells.get(k0).etrf89LatShift;
            this.etrf89ToRomaRegion.minLon = this.roma40Region.minLon + cells.get(k0).etrf89LonShift;
            this.etrf89ToRomaRegion.maxLat = this.roma40Region.maxLat + cells.get(k1).etrf89LatShift;
            this.etrf89ToRomaRegion.maxLon = this.roma40Region.maxLon + cells.get(k1).etrf89LonShift;
               
            // La región ROMA40 => ED50 coincide con la de ROMA40
            this.roma40ToEd50Region.copyFrom(this.roma40Region);
            // Built after the copy, so it starts from the finished ROMA40 box.
            this.ed50ToRomaRegion.minLat = this.roma40ToEd50Region.minLat + cells.get(k0).ed50LatShift;
            this.ed50ToRomaRegion.minLon = this.roma40ToEd50Region.minLon + cells.get(k0).ed50LonShift;
            this.ed50ToRomaRegion.maxLat = this.roma40ToEd50Region.maxLat + cells.get(k1).ed50LatShift;
            this.ed50ToRomaRegion.maxLon = this.roma40ToEd50Region.maxLon + cells.get(k1).ed50LonShift;
            
            // Uses the minimum read from a GK file; for GR files the minimum comes from the
            // earlier reset.
            this.etrf89ToEtrf2000Region.maxLat = this.etrf89ToEtrf2000Region.minLat + 5 * latSpacing;
            this.etrf89ToEtrf2000Region.maxLon = this.etrf89ToEtrf2000Region.minLon + 5 * lonSpacing;
            // In this layout the reverse ETRF2000 box gets no node shifts.
            this.etrf2000ToEtrf89Region = new BoundingBox(this.etrf89ToEtrf2000Region);
            
            
            
            // The geoid extent spans 9 cells of latitude and 13 of longitude from the minimum
            // corner read from the file.
            this.geoidRegion.maxLat = this.geoidRegion.minLat + 9 * cellSize;
            this.geoidRegion.maxLon = this.geoidRegion.minLon + 13 * cellSize;
            
        }
        else {
            // Three spacings for the 4x4 mesh: 0.25 degrees of latitude and 0.375 of longitude.
            this.roma40Region.maxLat = this.roma40Region.minLat + 3 * latSpacing;
            this.roma40Region.maxLon = this.roma40Region.minLon + 3 * lonSpacing;
            // Copied after the maxima are set, so the ED50 source box matches the finished ROMA40
            // box.
            this.roma40ToEd50Region.copyFrom(this.roma40Region);
            
            final int k0 = gridIndex(0, 0);
            // k1 = 3*4+3 = 15, the last node.
            final int k1 = gridIndex(3, 3);

            this.etrf89ToRomaRegion.minLat = this.roma40Region.minLat + cells.get(k0).etrf89LatShift;
            this.etrf89ToRomaRegion.minLon = this.roma40Region.minLon + cells.get(k0).etrf89LonShift;
            this.etrf89ToRomaRegion.maxLat = this.roma40Region.maxLat + cells.get(k1).etrf89LatShift;
            this.etrf89ToRomaRegion.maxLon = this.roma40Region.maxLon + cells.get(k1).etrf89LonShift;
            
            this.ed50ToRomaRegion.minLat = this.roma40ToEd50Region.minLat + cells.get(k0).ed50LatShift;
            this.ed50ToRomaRegion.minLon = this.roma40ToEd50Region.minLon + cells.get(k0).ed50LonShift;
            this.ed50ToRomaRegion.maxLat = this.roma40ToEd50Region.maxLat + cells.get(k1).ed50LatShift;
            this.ed50ToRomaRegion.maxLon = this.roma40ToEd50Region.maxLon + cells.get(k1).ed50LonShift;
            
            this.etrf89ToEtrf2000Region.maxLat = this.etrf89ToEtrf2000Region.minLat + 3 * latSpacing;
            this.etrf89ToEtrf2000Region.maxLon = this.etrf89ToEtrf2000Region.minLon + 3 * lonSpacing;
            
            final int e0 = gridIndex(0, 0);
            final int e1 = gridIndex(3, 3);
            // Here the reverse ETRF2000 box is moved by the ETRF2000 shifts of the corner nodes;
            // with a GR file these shifts are NaN.
            this.etrf2000ToEtrf89Region.minLat = this.etrf89ToEtrf2000Region.minLat + this.cells.get(e0).etrf2000LatShift;
            this.etrf2000ToEtrf89Region.minLon = this.etrf89ToEtrf2000Region.minLon + this.cells.get(e0).etrf2000LonShift;
            this.etrf2000ToEtrf89Region.maxLat = this.etrf89ToEtrf2000Region.maxLat + this.cells.get(e1).etrf2000LatShift;
            this.etrf2000ToEtrf89Region.maxLon = this.etrf89ToEtrf2000Region.maxLon + this.cells.get(e1).etrf2000LonShift;
            
            
            // Geoid extent for 8 rows by 10 columns: 7 x 0.0333 = 0.2333 and 9 x 0.0333 = 0.3
            // degrees.
            this.geoidRegion.maxLat = this.geoidRegion.minLat + 7 * cellSize;
            this.geoidRegion.maxLon = this.geoidRegion.minLon + 9 * cellSize;
        }
        
        return true;
    }

    /*--------------------------------------------------------------------------------------*//*--------------------------------------------------------------------------------------*/
    // Métodos de acceso
    
    /**
     * @brief Devuelve el nombre del fichero GRID de transformación
     * @return 
     */
    public String getGridName() {
        // Passes the stored path to FileUtils.getFileName; filePath is unset until a load
        // succeeds.
        return FileUtils.getFileName(this.filePath);
    }

    /**
     * @brief Devuelve BoundinBox de región Grid Roma40
     * @return 
     */
    public BoundingBox getRoma40Region() {
        // Each getter builds a new BoundingBox from the stored one, so callers receive a separate
        // instance.
        return new BoundingBox( this.roma40Region );
    }
    
    /**
     * @brief Devuelve BoundinBox de región Grid ETRF89 => ETRF2000
     * @return 
     */
    public BoundingBox getEtrf89ToEtrf2000Region() {
        return new BoundingBox( this.etrf89ToEtrf2000Region );
    }
    
    /**
     * @brief Devuelve BoundinBox de región Grid ETRF89
     * @return 
     */
    public BoundingBox getEtrf89ToRomaRegion() {
        return new BoundingBox( this.etrf89ToRomaRegion );
    }
    
    /**
     * @brief Devuelve BoundinBox de región Grid GeoideETRF89
     * @return 
     */
    public BoundingBox getGeoidRegion() {
        return new BoundingBox( this.geoidRegion );
    }

    
    /**
     * @brief Devuelve la región asociada al Datum especificado
     * @param rDatum Datum solicitado
     * @return
     */
    public BoundingBox getRegion(GridRegistry.Datum rDatum) {
        // Datums not listed in the switch leave this null, and containsPoint then answers false.
        BoundingBox  boundingBox = null;

        switch (rDatum) {
            case rRoma40:
                boundingBox = getRoma40Region();
                break;
            // ED50 maps to the ROMA40 box because roma40ToEd50Region is a copy of it.
            case rED50:
                boundingBox = getRoma40Region();
                break;
            // ETRF89 maps to the ETRF89 side of the ROMA40 grid, and ETRF2000 maps to the forward
            // ETRF89 to ETRF2000 box, not its reverse.
            case rETRF89:
                boundingBox = getEtrf89ToRomaRegion();
                break;
            case rETRF2000:
                boundingBox = getEtrf89ToEtrf2000Region();
                break;
            case rGeoidETRF89:
                boundingBox = getGeoidRegion();
                break;
        }
        return boundingBox;
    }
    
    /**
     * @brief Determina si el punto se ese Datum está dentro de su región de TX
     * @param rDatum Datum de referencia
     * @param latitude Latitud a testar
     * @param longitude Longitud a testar
     * @return true si el punto está dentro, false, no.
     */

    public boolean containsPoint(GridRegistry.Datum rDatum, double latitude, double longitude) {
        BoundingBox  boundingBox = getRegion(rDatum);
        if (boundingBox != null)
            return boundingBox.contains(latitude, longitude);
        else
            return false;
    }
    
    
    /**
     * Fills gp.geoidUndulation and returns true, or returns false with failed set and the
     * undulation zeroed. Needs a successful loadGrid for geoidRegion and geoidHeights.
     */
    public boolean interpolateGeoid(GridPoint gp) {
        int col0, row0;

        int gi0, gi1, gi2, gi3;

        double ulon, vlat;
        double p0, p1, p2, p3, el;

        // Local copies, so snapping to the edge never changes gp's own coordinates.
        double mylat = gp.latitude;
        double mylon = gp.longitude;

        if (!this.geoidRegion.contains(mylat, mylon)) {
            if (gp.allowExtrapolation) {
                // locate reports which axis is outside, so only that axis is snapped.
                BoundingBox.PositionRelation locate = this.geoidRegion.locate(mylat, mylon);
                if (locate == BoundingBox.PositionRelation.latOutside ||
                        locate == BoundingBox.PositionRelation.allOutside) {
                    // Example: with minLat 40.0, a latitude of 39.7 is within 0.5 and becomes
                    // 40.0; 39.4 is left alone and fails the check below.
                    if (mylat < this.geoidRegion.minLat && mylat > this.geoidRegion.minLat - 0.5)
                        mylat = this.geoidRegion.minLat;
                    else if (mylat > this.geoidRegion.maxLat && mylat < this.geoidRegion.maxLat + 0.5)
                        mylat = this.geoidRegion.maxLat;
                }
                if (locate == BoundingBox.PositionRelation.lonOutside ||
                        locate == BoundingBox.PositionRelation.allOutside) {
                    if (mylon < this.geoidRegion.minLon && mylon > this.geoidRegion.minLon - 0.5)
                        mylon = this.geoidRegion.minLon;
                    else if (mylon > this.geoidRegion.maxLon && mylon < this.geoidRegion.maxLon + 0.5)
                        mylon = this.geoidRegion.maxLon;
                }
                // Re-tested after snapping; a point more than 0.5 degrees out on either axis is
                // rejected here.
                if (!this.geoidRegion.contains(mylat, mylon)) {
                    gp.failed = true;
                    gp.geoidUndulation = 0;
                    return false;
                }
            }
            else {
                gp.failed = true;
                gp.geoidUndulation = 0;
                return false;
            }
        }
        
        gp.failed = false;
        // Offsets are turned into cellSize steps: in the 8x10 layout an offset of 0.05 on both
        // axes gives 1.5 and 1.5, so row0 and col0 are 1 and both fractions are 0.5.
        vlat = mylat - this.geoidRegion.minLat;
        ulon = mylon - this.geoidRegion.minLon;
        
        ulon = ulon / cellSize;
        vlat = vlat / cellSize;

        // col0 indexes longitude and row0 indexes latitude.
        col0 = (int) Math.floor(ulon);
        row0 = (int) Math.floor(vlat);
        
        if (this.foglio) {
            // Clamping keeps col0+1 and row0+1 inside the stored data. FOGLIO rows hold 14 values,
            // so the last pair is 12 and 13, and there are 10 rows, so the last pair is 8 and 9. A
            // point on the far edge uses the last cell with a fraction just under 1.
            if (col0 >= 13) {                 
                col0 = 12;  // Margen de un nodo desde el borde
                ulon = 12.9999999999999;
            }

            if (row0 >= 9) {
                row0 = 8;  // Margen de un nodo desde el borde
                vlat = 8.9999999999999;
            }
        }
        else {
            // In the 8x10 layout the last usable cell has col0 8 and row0 6, so col0+1 = 9 and
            // row0+1 = 7 stay in range.
            if (col0 >= 9) {                 
                col0 = 8;  // Margen de un nodo desde el borde
                ulon = 8.9999999999999;
            }

            if (row0 >= 7) {
                row0 = 6;  // Margen de un nodo desde el borde
                vlat = 6.9999999999999;
            }
        }

        // For row0 = col0 = 1 in the 10-column layout: gi0 = 11, gi1 = 12, gi2 = 22 and gi3 = 21,
        // each weighted 0.25.
        gi0 = gridIndexV(row0, col0);       
        gi1 = gridIndexV(row0, col0 + 1);
        gi2 = gridIndexV(row0 + 1, col0 + 1);
        gi3 = gridIndexV(row0 + 1, col0);

        // After clamping, the fractions lie from 0 to just under 1 within the cell.
        ulon = ulon - col0;
        vlat = vlat - row0;

        // Each weight goes with the node where its factors peak: p1 grows with vlat and goes with
        // gi3 (row0+1, col0); p2 grows with ulon and goes with gi1 (row0, col0+1).
        p0 = (1 - ulon) * (1 - vlat);
        p1 = (1 - ulon) *      vlat;
        p2 =      ulon  * (1 - vlat);
        p3 =      ulon  *      vlat;
        
        try {
            // A NaN height carries into the result without raising; the catch covers exceptions
            // thrown here, returning false with zeros.
            el =  p0 * geoidHeights[gi0] +
                  p1 * geoidHeights[gi3] +
                  p2 * geoidHeights[gi1] +
                  p3 * geoidHeights[gi2];
            
            gp.geoidUndulation = el;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            gp.failed = true;
            gp.geoidUndulation = 0;
            return false;
        }
        
        return true;
    }

//----------------------------------------------------------------------------------------------------------------------------------*/

    /**
     * @brief Calcula la transformación en la posición indicada
     * @param trType -> Enumerado
     * @param lat latitud, grados decimales
     * @param lon longitud, grados decimales
     * @param dlat delta latitud corrección
     * @param dlon delta longitud corrección
     * @param dheight delta altura corrección
     * @return 
     */
    public boolean transform(TransformType trType, double lat, double lon, double [] dlat, double [] dlon, double []dheight) {
        // Interpolates the shift for one transform direction at (lat, lon) in decimal degrees.
        // Results go into element 0 of dlat, dlon and dheight, each of which needs at least one
        // element; on failure all three are set to 0 and false is returned.
        int k0, k1, k2, k3;
        GridNode c0, c1, c2, c3;

        int row0, col0;
        int invert;

        boolean ok = true;

        // GR grids allow only the four ROMA40 directions; GK grids allow all six. Any other
        // geoidType passes this step unchanged.
        if (isGrType(geoidType)) {
            if (trType != TransformType.srRoma40ToETRF89 &&
                trType != TransformType.srETRF89ToRoma40 &&
                trType != TransformType.srRoma40ToED50 &&
                trType != TransformType.srED50ToRoma40) {
                ok = false;
            }
        }
        else if (isGkType(geoidType)) {
            if (trType != TransformType.srRoma40ToETRF89 &&
                trType != TransformType.srETRF89ToRoma40 &&
                trType != TransformType.srRoma40ToED50 &&
                trType != TransformType.srED50ToRoma40 &&
                trType != TransformType.srETRF89ToETRF2000 &&
                trType != TransformType.srETRF2000ToETRF89)
                ok = false;
        }

        BoundingBox boundingBox = null ;
        
        if (ok) {
            // Each direction is tested against the box expressed in its own source datum, so
            // reverse directions use the shifted boxes.
            switch (trType) {
                case srRoma40ToETRF89:
                    boundingBox = this.roma40Region;
                    break;
                case srETRF89ToRoma40:
                    boundingBox = this.etrf89ToRomaRegion;
                    break;
                case srRoma40ToED50:
                    boundingBox = this.roma40ToEd50Region;
                    break;
                case srED50ToRoma40:
                    boundingBox = this.ed50ToRomaRegion;
                    break;
                case srETRF89ToETRF2000:
                    boundingBox = this.etrf89ToEtrf2000Region;
                    break;
                case srETRF2000ToETRF89:
                    boundingBox = this.etrf2000ToEtrf89Region;
                    break;
            }

            ok = (boundingBox != null);

            if (ok) {
                ok = boundingBox.contains(lat, lon);
            }
        }

        // Interpola las correcciones x, y según su version
        if (ok) {
            // Offsets from the box's minimum corner in node spacings. In the 4x4 layout, offsets
            // of 0.125 latitude and 0.3125 longitude give lat 1.5 and lon 2.5, so row0 is 1, col0
            // is 2 and all four weights are 0.25.
            lat = lat - boundingBox.minLat;
            lon = lon - boundingBox.minLon;

            lon = lon / lonSpacing;
            lat = lat / latSpacing;

            col0 = (int) Math.floor(lon);
            row0 = (int) Math.floor(lat);
            
            if (this.foglio) {
                // 6x6 mesh: the last cell index is 4, so neighbours reach node column and row 5.
                if (col0 >= 5) {  // Borde interno
                    col0 = 4;
                    lon = 4.9999999999999;
                }
                if (row0 >= 5 ) {
                    row0 = 4;
                    lat = 4.9999999999999;
                }
            }
            else {
                // A point on the maximum edge gives col0 or row0 of 3 in the 4x4 layout; it is
                // moved into cell 2 with a fraction just under 1, so col0+1 and row0+1 stay at
                // most 3.
                if (col0 >= 3) {  // Borde interno
                    col0 = 2;
                    lon = 2.9999999999999;
                }
                if (row0 >= 3 ) {
                    row0 = 2;
                    lat = 2.9999999999999;
                }
            }

            // Los acedemos de la forma x, y
            k0 = gridIndex(row0, col0);
            k1 = gridIndex(row0, col0 + 1);
            k2 = gridIndex(row0 + 1, col0 + 1);
            k3 = gridIndex(row0 + 1, col0);

            c0 = this.cells.get(k0);
            c1 = this.cells.get(k1);
            c2 = this.cells.get(k2);
            c3 = this.cells.get(k3);

            ok = (c0 != null && c1 != null && c2 != null && c3 != null);
            
            if (ok) {
                double p0, p1, p2, p3;  // Pesos
                double u0,v0, u1,v1, u2,v2, u3,v3; // v: latitud, u: longitud

                // Preset to NaN, so a direction with no case below makes the NaN check fail.
                u0 = v0 = u1 = v1 = u2 = v2 = u3 = v3 = Double.NaN;
                switch (trType) {
                    case srRoma40ToETRF89:
                    case srETRF89ToRoma40: {
                        u0 = c0.etrf89LonShift;
                        v0 = c0.etrf89LatShift;
                        u1 = c1.etrf89LonShift;
                        v1 = c1.etrf89LatShift;
                        u2 = c2.etrf89LonShift;
                        v2 = c2.etrf89LatShift;
                        u3 = c3.etrf89LonShift;
                        v3 = c3.etrf89LatShift;
                        // Reverse direction: the same node shifts with the sign flipped, applied
                        // at a point already in the target datum.
                        if (trType == TransformType.srETRF89ToRoma40)
                            invert = -1;
                        else
                            invert = 1;
                        }
                        break;
                    case srRoma40ToED50:
                    case srED50ToRoma40: {
                        u0 = c0.ed50LonShift;
                        v0 = c0.ed50LatShift;
                        u1 = c1.ed50LonShift;
                        v1 = c1.ed50LatShift;
                        u2 = c2.ed50LonShift;
                        v2 = c2.ed50LatShift;
                        u3 = c3.ed50LonShift;
                        v3 = c3.ed50LatShift;
                        if (trType == TransformType.srED50ToRoma40)
                            invert = -1;
                        else
                            invert = 1;
                        }
                        break;
                    case srETRF89ToETRF2000:
                    case srETRF2000ToETRF89:
                    {
                        u0 = c0.etrf2000LonShift;
                        v0 = c0.etrf2000LatShift;
                        u1 = c1.etrf2000LonShift;
                        v1 = c1.etrf2000LatShift;
                        u2 = c2.etrf2000LonShift;
                        v2 = c2.etrf2000LatShift;
                        u3 = c3.etrf2000LonShift;
                        v3 = c3.etrf2000LatShift;
                        if (trType == TransformType.srETRF2000ToETRF89)
                            invert = -1;
                        else
                            invert = 1;
                        }
                        break;
                    default: invert = 1;
                }
                    
                // Any NaN shift, from a block the file lacked or a value that failed to parse,
                // turns the result into zeros and false.
                ok = (!Double.isNaN(u0) && !Double.isNaN(v0) &&
                      !Double.isNaN(u1) && !Double.isNaN(v1) &&
                      !Double.isNaN(u2) && !Double.isNaN(v2) &&
                      !Double.isNaN(u3) && !Double.isNaN(v3));

                if (ok) {
                    double lonFrac = lon - col0;
                    double latFrac = lat - row0;
                    // The weights are computed only when both fractions are non-negative.
                    if (lonFrac >= 0 && latFrac >= 0) {
                        // Pesos de interpolación bilineal, patrón 2x2
                        p0 = (1 - lonFrac) * (1 - latFrac);
                        p1 = (1 - lonFrac) *      latFrac;
                        p2 = (1 - latFrac) *      lonFrac;
                        p3 =      lonFrac  *      latFrac;

                        // Weights pair with nodes as in interpolateGeoid: p1 with c3 (row0+1,
                        // col0) and p2 with c1 (row0, col0+1). In the example dlat is the mean of
                        // the four latitude shifts, negated for a reverse direction.
                        dlat[0] = (v0 * p0 + v3 * p1 + v1 * p2 + v2 * p3) * invert;
                        dlon[0] = (u0 * p0 + u3 * p1 + u1 * p2 + u2 * p3) * invert;
                   
                        // Only the ETRF2000 directions carry a height shift; the others report 0.
                        if (trType == TransformType.srETRF89ToETRF2000 || trType == TransformType.srETRF2000ToETRF89) {
                            double h0, h1, h2, h3;
                            h0 = c0.etrf2000HeightShift;
                            h1 = c1.etrf2000HeightShift;
                            h2 = c2.etrf2000HeightShift;
                            h3 = c3.etrf2000HeightShift;
                            
                            dheight[0] = (p0 * h0 + p1 * h3 + p2 * h1 + p3 * h2) * invert;
                        }
                        else {
                            dheight[0] = 0;
                        }
                   }
                }
            }
        }
        
        // Every rejected step ends here with ok false, and all three outputs are set to zero.
        if (!ok) {
            dlat[0] = 0;
            dlon[0] = 0;
            dheight[0] = 0;
        }
        
        return ok;
    }
}
