package com.bratania.tools;

/**
 * A point measured against a line from a start to an end point (NumberUtils.pointToLineDistances):
 * distances from the start and the end, distances along the line to the foot of the perpendicular,
 * and the perpendicular offset.
 */
public class DistanceResult {
    public double startDistance;
    public double endDistance;
    public double startVerticalDistance;
    public double endVerticalDistance;
    public double offsetDistance;
}
