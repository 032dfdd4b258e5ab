package com.bratania.survey.record;

/**
 * Distance to the base, velocity and direction of a record, which SurveyRecordRow fills from the
 * DistancetoBase, Velocity and Direction columns.
 */
public class AttitudeAngles {
    public float distanceToBase;
    public float velocity;
    public float direction;
}
