/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.bratania.base2;

public abstract class Base 
{
    
}
