package com.bratania.survey.record;

/**
 * Three float angles that SurveyRecordRow fills from stored attitude columns.
 */
public class AttitudeAngles {
    public float angleX;
    public float angleY;
    public float angleZ;
}
