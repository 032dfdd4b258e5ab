/*
 * Keeps one process-wide, lazily created list of antenna definitions, each with an id, a
 * manufacturer and model, a built-in flag and three float offsets, and lets callers look entries
 * up by list position or by id. Methods that store or hand out an entry either copy it or take a
 * deep flag. A deep call works on a copy made by the Antenna copy constructor. A shallow call
 * works on the stored object, so edits to it show in the registry at once. loadDefaults appends
 * nine fixed entries, and nothing here removes entries or rejects duplicate ids, so a second call
 * leaves eighteen.
 */
package com.bratania.cube.config;

import java.util.ArrayList;
import java.util.List;

public class AntennaRegistry {

    /**
     * Mutable record with public fields. The no-arg constructor gives empty strings, false and
     * zero offsets, so no field is null unless a caller assigns null.
     */
    public static final class Antenna {
        public String id;
        public boolean builtIn;
        public String model;
        public String manufacturer;
        public float heightOffset;
        public float eastOffset;
        public float northOffset;

        public Antenna() {
            this.id = "";
            this.builtIn = false;
            this.model = "";
            this.manufacturer = "";
            this.heightOffset = 0.0F;
            this.eastOffset = 0.0F;
            this.northOffset = 0.0F;
        }

        /**
         * Copies field by field. Every field is a String, boolean or float, so the copy shares no
         * mutable state with the source and later edits to either one stay separate.
         */
        public Antenna(Antenna copy) {
            this.id = copy.id;
            this.builtIn = copy.builtIn;
            this.model = copy.model;
            this.manufacturer = copy.manufacturer;
            this.heightOffset = copy.heightOffset;
            this.eastOffset = copy.eastOffset;
            this.northOffset = copy.northOffset;
        }
    }

    /**
     * Created on the first getInstance call and kept for the rest of the process, so every caller
     * sees the same list.
     */
    private static AntennaRegistry instance;
    private List<Antenna> antennas;

    public static AntennaRegistry getInstance() {
        if (instance == null) {
            instance = new AntennaRegistry();
        }
        return instance;
    }

    private AntennaRegistry() {
        this.antennas = new ArrayList<>();
    }

    public int count() {
        return this.antennas.size();
    }

    /**
     * With deep true, later changes to item do not reach the registry; with false, the caller's
     * object itself is stored. No id check is made, so a repeated id is appended again and indexOf
     * and find will only ever return the first one.
     */
    public void add(Antenna item, boolean deep) {
        Antenna entry = deep ? new Antenna(item) : item;
        this.antennas.add(entry);
    }

    /**
     * Matches by id case-insensitively through indexOf and overwrites only the first match with a
     * copy. A null item or an id not in the list leaves the registry unchanged, with no signal to
     * the caller.
     */
    public void replace(Antenna item) {
        if (item == null) {
            return;
        }
        int index = indexOf(item.id);
        if (index >= 0) {
            Antenna replacement = new Antenna(item);
            this.antennas.set(index, replacement);
        }
    }

    /**
     * Result positions match list indices, so a picked name's index can be passed straight to get.
     * Trim drops the space left by an empty manufacturer: the default first entry yields
     * "NULLANTENNA", and the second yields "Acme SA1500".
     */
    public String[] getDisplayNames() {
        int total = this.antennas.size();
        String[] result = new String[total];
        for (int index = 0; index < total; index++) {
            Antenna unit = this.antennas.get(index);
            result[index] = (unit.manufacturer + " " + unit.model).trim();
        }
        return result;
    }

    /**
     * No range check: an index below 0 or at or past count() makes ArrayList throw
     * IndexOutOfBoundsException. Use getOrNull when the index may be out of range.
     */
    public Antenna get(int index, boolean deep) {
        int total = this.antennas.size();
        Antenna item = this.antennas.get(index);
        return deep ? new Antenna(item) : item;
    }

    /**
     * Returns null instead of throwing when index is below 0 or at or past the list size. For
     * example, index 9 after one loadDefaults call gives null.
     */
    public Antenna getOrNull(int index, boolean deep) {
        int total = this.antennas.size();
        if (index < 0 || index >= total) {
            return null;
        }
        Antenna item = this.antennas.get(index);
        return deep ? new Antenna(item) : item;
    }

    /**
     * Linear scan that compares ids ignoring case and returns the first match's position, or -1. A
     * null id never matches, because equalsIgnoreCase(null) is false.
     */
    public int indexOf(String id) {
        int total = this.antennas.size();
        for (int index = 0; index < total; index++) {
            Antenna item = this.antennas.get(index);
            if (item.id.equalsIgnoreCase(id)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same matching rule as indexOf, but returns the entry or its copy instead of a position.
     * Returns null when no id matches.
     */
    public Antenna find(String id, boolean deep) {
        int total = this.antennas.size();
        for (int index = 0; index < total; index++) {
            Antenna item = this.antennas.get(index);
            if (item.id.equalsIgnoreCase(id)) {
                return deep ? new Antenna(item) : item;
            }
        }
        return null;
    }

    /**
     * Appends in a fixed order, so the entry with the NULLANTENNA model is at index 0 only if the
     * list was empty before the call. Each object is newly built here, so it is stored without a
     * copy.
     */
    public static void loadDefaults() {
        AntennaRegistry registry = getInstance();

        Antenna nullAntenna = new Antenna();
        nullAntenna.id = "{20464887-9970-49f7-9E5A-B5DFE4ABD52F}";
        nullAntenna.builtIn = false;
        nullAntenna.model = "NULLANTENNA";
        nullAntenna.manufacturer = "";
        nullAntenna.heightOffset = 0.0F;
        nullAntenna.eastOffset = 0.0F;
        nullAntenna.northOffset = 0.0F;
        registry.add(nullAntenna, false);

        Antenna sa1500 = new Antenna();
        sa1500.id = "{41ADD287-9EBC-47a7-BFB1-5A0128BF6CF3}";
        sa1500.builtIn = false;
        sa1500.model = "SA1500";
        sa1500.manufacturer = "Acme";
        sa1500.heightOffset = 0.0F;
        sa1500.eastOffset = 0.12214F;
        sa1500.northOffset = 0.14315F;
        registry.add(sa1500, false);

        Antenna sa1800 = new Antenna();
        sa1800.id = "{AFFC3FC0-4988-4cf2-B0C5-9719647CA6A2}";
        sa1800.builtIn = false;
        sa1800.model = "SA1800";
        sa1800.manufacturer = "Acme";
        sa1800.heightOffset = 0.0F;
        sa1800.eastOffset = 0.21006F;
        sa1800.northOffset = 0.21689F;
        registry.add(sa1800, false);

        Antenna navx = new Antenna();
        navx.id = "{A552A6F3-CAAD-4867-8042-6246FC8F7541}";
        navx.builtIn = false;
        navx.model = "3G+C";
        navx.manufacturer = "navXperience";
        navx.heightOffset = 0.0F;
        navx.eastOffset = 0.06052F;
        navx.northOffset = 0.05704F;
        registry.add(navx, false);

        Antenna ua45 = new Antenna();
        ua45.id = "{C5D6F02C-A897-450a-A06F-4B44B981E306}";
        ua45.builtIn = false;
        ua45.model = "UA45";
        ua45.manufacturer = "Hemisphere";
        ua45.heightOffset = 0.0F;
        ua45.eastOffset = 0.04584F;
        ua45.northOffset = 0.04055F;
        registry.add(ua45, false);

        Antenna csx607a = new Antenna();
        csx607a.id = "{F21F1395-6035-4972-BD64-A2B843F0265B}";
        csx607a.builtIn = false;
        csx607a.model = "CSX607A";
        csx607a.manufacturer = "Harxon";
        csx607a.heightOffset = 0.0F;
        csx607a.eastOffset = 0.05764F;
        csx607a.northOffset = 0.04855F;
        registry.add(csx607a, false);

        // The three entries marked builtIn all start with zero offsets.
        Antenna custom1 = new Antenna();
        custom1.id = "{302F97C6-8B6F-4243-9DD4-58BAD11DF8CD}";
        custom1.builtIn = true;
        custom1.model = "#1";
        custom1.manufacturer = "Custom";
        custom1.heightOffset = 0.0F;
        custom1.eastOffset = 0.0F;
        custom1.northOffset = 0.0F;
        registry.add(custom1, false);

        Antenna custom2 = new Antenna();
        custom2.id = "{00984B35-36F1-4126-84B2-A4A2BC44B540}";
        custom2.builtIn = true;
        custom2.model = "#2";
        custom2.manufacturer = "Custom";
        custom2.heightOffset = 0.0F;
        custom2.eastOffset = 0.0F;
        custom2.northOffset = 0.0F;
        registry.add(custom2, false);

        Antenna custom3 = new Antenna();
        custom3.id = "{CACE8947-B8EB-4D38-B8A5-D2C2DAFD7EEF}";
        custom3.builtIn = true;
        custom3.model = "#3";
        custom3.manufacturer = "Custom";
        custom3.heightOffset = 0.0F;
        custom3.eastOffset = 0.0F;
        custom3.northOffset = 0.0F;
        registry.add(custom3, false);
    }
}
