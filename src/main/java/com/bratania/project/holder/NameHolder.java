/*
 * Wraps a single name string in a nested entry exposed only through getName.
 */
package com.bratania.project.holder;

public class NameHolder {

    public static class NameEntry {
        String name;

        /**
         * get name
         *
         * @return  Name
         */
        public String getName(){
            return name;
        }

    }
}
