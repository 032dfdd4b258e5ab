/*
 * Provides a single shared ConvertPointStore whose converter is a GeoidCoordinateConverter that it
 * creates itself. getInstance builds the instance on the first call and passes that converter to
 * setCoordinateConvert before returning it, so callers receive a store already wired to the
 * converter. Every other method overrides a superclass method and only delegates to super.
 * Coordinate system setup, parameter calculation, control point library edits and file load and
 * save therefore behave exactly as in ConvertPointStore.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.ControlCoordinateLibraryData;
import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.bratania.setting.correct.ConvertPointStore;

public class CoordinateConvertManager extends ConvertPointStore {
    /**
     * Set once by getInstance and then returned by every later call.
     */
    private static CoordinateConvertManager instance;
    /**
     * Created along with the manager; getInstance passes this object to setCoordinateConvert, so
     * the store works through this converter.
     */
    private GeoidCoordinateConverter coordinateConvert = new GeoidCoordinateConverter();

    public static CoordinateConvertManager getInstance() {
        if (instance == null) {
            instance = new CoordinateConvertManager();
            // The wiring happens only on the creating call, and later calls return the stored
            // instance unchanged. An instance built with new instead of getInstance skips this
            // call and has no converter set by this class.
            instance.setCoordinateConvert(instance.coordinateConvert);
        }
        return instance;
    }

    /**
     * hashCode, equals, clone and toString only delegate, so identity, equality and copying follow
     * ConvertPointStore.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void SetCoordinateSystem(CoordinateSystem_Parameter coordinatesystempar) {
        super.SetCoordinateSystem(coordinatesystempar);
    }

    @Override
    public void HeightFittingParameter_SetMode(int nmode) {
        super.HeightFittingParameter_SetMode(nmode);
    }

    @Override
    public CoordinateSystem_Parameter GetCalculateCoordinateSystem() {
        return super.GetCalculateCoordinateSystem();
    }

    /**
     * The Calculate_ and FourParameter_ methods return the superclass's boolean result unchanged.
     */
    @Override
    public boolean Calculate_SevernPar() {
        return super.Calculate_SevernPar();
    }

    @Override
    public boolean Calculate_HAndVPar(boolean bheightfitting) {
        return super.Calculate_HAndVPar(bheightfitting);
    }

    @Override
    public boolean Calculate_HAndVPar() {
        return super.Calculate_HAndVPar();
    }

    @Override
    public boolean Calculate_CorrectPar() {
        return super.Calculate_CorrectPar();
    }

    @Override
    public boolean Calculate_AnotherCorrectPar(ControlCoordinateLibraryData controllibrarydata) {
        return super.Calculate_AnotherCorrectPar(controllibrarydata);
    }

    @Override
    public boolean Calculate_Precision() {
        return super.Calculate_Precision();
    }

    @Override
    public boolean FourParameter_Calculate_OriginMode() {
        return super.FourParameter_Calculate_OriginMode();
    }

    @Override
    public boolean FourParameter_Calculate_DefaultMode() {
        return super.FourParameter_Calculate_DefaultMode();
    }

    /**
     * The control coordinate library methods pass indexes and data objects straight through, so
     * ranges and failure results are decided by ConvertPointStore.
     */
    @Override
    public void ControlCoordinateLibrary_RemoveAll() {
        super.ControlCoordinateLibrary_RemoveAll();
    }

    @Override
    public int ControlCoordinateLibrary_GetSize() {
        return super.ControlCoordinateLibrary_GetSize();
    }

    @Override
    public boolean ControlCoordinateLibrary_GetAt(int nindex, ControlCoordinateLibraryData controllibrarydata) {
        return super.ControlCoordinateLibrary_GetAt(nindex, controllibrarydata);
    }

    @Override
    public boolean ControlCoordinateLibrary_SetAt(int nindex, ControlCoordinateLibraryData controllibrarydata) {
        return super.ControlCoordinateLibrary_SetAt(nindex, controllibrarydata);
    }

    @Override
    public boolean ControlCoordinateLibrary_Add(ControlCoordinateLibraryData controllibrarydata) {
        return super.ControlCoordinateLibrary_Add(controllibrarydata);
    }

    @Override
    public boolean ControlCoordinateLibrary_RemoveAt(int nindex) {
        return super.ControlCoordinateLibrary_RemoveAt(nindex);
    }

    @Override
    public void SetConvertCalculatePar(CoordinateSystem_ConvertCalculateParameter convertcalculatepar) {
        super.SetConvertCalculatePar(convertcalculatepar);
    }

    /**
     * clearPoints, loadDefault and resetDefault only delegate. The boolean results of saveToFile,
     * loadFromCsv and loadFromXml come from the superclass unchanged.
     */
    @Override
    public void clearPoints() {
        super.clearPoints();
    }

    @Override
    public void loadDefault() {
        super.loadDefault();
    }

    @Override
    public void resetDefault() {
        super.resetDefault();
    }

    @Override
    public boolean saveToFile(String file) {
        return super.saveToFile(file);
    }

    @Override
    public boolean loadFromCsv(String file) {
        return super.loadFromCsv(file);
    }

    @Override
    public boolean loadFromXml(String file) {
        return super.loadFromXml(file);
    }
}
