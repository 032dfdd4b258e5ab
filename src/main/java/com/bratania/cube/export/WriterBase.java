/*
 * Empty base class that GpxWriter extends; it declares no members.
 */
package com.bratania.cube.export;

public class WriterBase {
}
