/*
 * Builds a list of countries from the locales the runtime reports, optionally adds entries for
 * Europe and the world, and can pick a default country. loadCountries drops duplicates using the
 * English country name as the key but stores each name in the current default language. It then
 * appends the chosen extra options and sorts the whole list case-insensitively by name. The
 * default country is the entry whose three-letter code matches the default locale's country,
 * falling back to the first sorted entry. CountryCollection holds the result and offers name and
 * code lookups in list order.
 */
package com.bratania.util;

import android.content.Context;

import com.bratania.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

public final class CountryList 
{
    
    /*
    - duplicate countries are detected by their english name
    - special codes "WWW" and "EUR" for the extra options
    */
    
    public static final class Country 
    {
        /**
         * Country name in the default locale, or a localized string resource for the extra
         * options.
         */
        public String name;
        /**
         * Three-letter ISO country code, or one of the special extra-option codes.
         */
        public String code;
        
        @Override
        public String toString() 
        {
            // Returning the name lets list adapters and views display a Country directly.
            return this.name;
        }
        
    }
    
    public static final class CountryCollection 
    {
        
        /**
         * Sorted by name when filled by loadCountries; the extra options sit among the countries,
         * not at the end.
         */
        public ArrayList<Country> countries;
        
        public CountryCollection() 
        {
            this(8);
        }
        
        public CountryCollection(int size) 
        {
            this.countries = new ArrayList<Country>(size);
        }
        
        /**
         * get country names in collection order
         * @return the collection of Country name strings
         */
        public ArrayList<String> getNames() 
        {
            
            // The result list is sized to the collection up front, so adding names never grows it.
            final int count = this.countries.size();
            
            ArrayList<String> names = new ArrayList<String>(count);

              for (Country country : this.countries) 
              {
                  names.add(country.name);
              }
              
              return names;
        }
        
        /**
         * get country codes in collection order
         * @return collection of Country code strings
         */
        public ArrayList<String> getCodes()
        {
            
            final int count = this.countries.size();
            
            ArrayList<String> codes = new ArrayList<String>(count);

              for (Country country : this.countries) 
              {
                  codes.add(country.code);
              }
              
              return codes;
        }
        
        /**
         * get country code
         * @param name Country name
         * @return country code, or "" if none was found
         */
        public String codeForName(String name) 
        {
            for(Country country : this.countries) 
            {
                // Matches ignoring case and returns the code of the first matching entry; name
                // must not be null, or compareToIgnoreCase throws NullPointerException.
                if(name.compareToIgnoreCase(country.name) == 0) 
                {
                    return country.code;
                }
            }
            
            // An empty string, not null, means no entry matched.
            return "";
        }
        
    }
    
    public final static class CountryOptions 
    {
        public boolean europe = false;
        /**
         * world takes precedence over worldwide: only one of them is ever added, and both use the
         * same code.
         */
        public boolean world = false;
        public boolean worldwide = false;
    }
    
    /**
     * load countries in current language
     * @param context application Context
     * @param defaultCountry if not null, detect default country w/logic, and get it here
     * @param extraOptions give null to skip extra "international" options
     * @return collection of Country information
     */
    public static CountryCollection loadCountries(Context context, Country[] defaultCountry, CountryOptions extraOptions) 
    {

        try
        {
            // defaultCountry is a one-element out array; it is cleared first so it stays null
            // unless a match or the fallback sets it.
            if (defaultCountry != null)
                defaultCountry[0] = null;

            CountryCollection result = new CountryCollection(300);
            
            final Locale[] locales = Locale.getAvailableLocales();
            HashSet<String> namesHash = new HashSet<String>(300);

            Locale defaultLocale = null;
            // Kept when getISO3Country throws; a code made of symbols never equals a real country
            // code.
            String detectCode = "***";

            //default
            defaultLocale = Locale.getDefault();

            try 
            {
                detectCode = defaultLocale.getISO3Country();
            }
            catch (Exception ex) 
            { 
            }
            
            for (Locale loc : locales)
            {
                // English names make the duplicate check independent of the display language, so a
                // country that appears under several locales, with one language each, is listed
                // once.
                final String name = loc.getDisplayCountry(Locale.ENGLISH);

                //could be empty!
                //could be repeated!
                if ( (name.length() > 0) && (namesHash.contains(name) == false) )
                {
                    
                    String code = "";
                    
                    try 
                    {
                        code = loc.getISO3Country();    //can throw
                    }
                    catch (Exception ex)
                    {
                        // The name is not yet in namesHash at this point, so a later locale with
                        // the same English name still gets a chance to add the country.
                        continue;                     //if can't get code, skip
                    }

                    namesHash.add(name);

                    Country country = new Country();

                    country.name = loc.getDisplayCountry();
                    country.code = code;
                    
                    result.countries.add(country);

                    // Entries are deduplicated by name before this check, so each distinct country
                    // can set the default at most once.
                    if ( (defaultCountry != null) && (defaultLocale != null) && (country.code.equalsIgnoreCase(detectCode) == true) )
                        defaultCountry[0] = country;                                
                }
            }

            //options appended at last
            if (extraOptions != null) 
            {
                if (extraOptions.europe == true) 
                {
                    Country country = new Country();
                    country.name = context.getString(R.string.cubecore_coutrylist_europe);
                    
                    country.code = "EUR";

                    result.countries.add(country);
                }

                if (extraOptions.world == true) 
                {
                    Country country = new Country();
                    
                    country.name = context.getString(R.string.cubecore_coutrylist_world);
                    
                    country.code = "WWW";

                    result.countries.add(country);
                }
                else if (extraOptions.worldwide == true) 
                {
                    Country country = new Country();
                    
                    country.name = context.getString(R.string.cubecore_coutrylist_worldwide);
                    
                    country.code = "WWW";
                    
                    result.countries.add(country);
                }
                
            }

            if (result.countries.size() > 0)
            {
                Comparator compareCountry = new Comparator<Country>()
                {

                    @Override
                    public int compare(Country c1, Country c2) 
                    {
                        return c1.name.compareToIgnoreCase(c2.name);
                    }
                };
                
                // After sorting, the extra options appended above are placed among the countries
                // by name.
                Collections.sort(result.countries, compareCountry);
            
                // fallback
                if (defaultCountry != null)
                    if (defaultCountry[0] == null)
                        defaultCountry[0] = result.countries.get(0);
            }

            return result;
            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            
            // On any failure the caller gets an empty collection, and defaultCountry may already
            // hold an entry from before the failure.
            return new CountryCollection(); //empty
        } 
        
    }

}
