/*
 * Turns one raw inertial and magnetic sensor record into tilt-compensation results using the
 * shared InclineCorrection instance, so any correction parameters loaded there affect every
 * calculation. calculatePose copies the record into the library's input type and runs Position. It
 * then always writes the tilt and azimuth angles back, and writes the remaining pose values only
 * when the horizontal offsets pass a range check. The same GnssPoseSensorData object is changed in
 * place and returned.
 */
package com.bratania.device.connection;

import com.pellatec.parse.GnssPoseSensorData;

import library.geoposition.CInclinePosition;
import library.geoposition.Incline_PosePosition;
import library.geoposition.Incline_PoseSensorData;

/**
 * 功  能：倾斜计算位姿
 * 类  名：InclinePoseCalculator
 */

public class InclinePoseCalculator {
    /**
     * GnssPoseSensorData 转换为 Incline_PoseSensorData
     *
     * @param data GnssPoseSensorData类型数据
     */
    public static Incline_PoseSensorData toPoseSensorData(GnssPoseSensorData data) {
        // Copies 15 values: pitch, roll and rot, then the gyro, accelerometer and two magnetometer
        // triples.
        Incline_PoseSensorData poseSensorData = new Incline_PoseSensorData();
        poseSensorData.setPitch(data.getDPitch());
        poseSensorData.setRoll(data.getDRoll());
        poseSensorData.setRot(data.getDRot());
        poseSensorData.setGyro_x(data.getDGyro_x());
        poseSensorData.setGyro_y(data.getDGyro_y());
        poseSensorData.setGyro_z(data.getDGyro_z());
        poseSensorData.setAcc_x(data.getDAcc_x());
        poseSensorData.setAcc_y(data.getDAcc_y());
        poseSensorData.setAcc_z(data.getDAcc_z());
        poseSensorData.setMag_x(data.getDMag_x());
        poseSensorData.setMag_y(data.getDMag_y());
        poseSensorData.setMag_z(data.getDMag_z());
        poseSensorData.setMag_x_2(data.getDMag_x_2());
        poseSensorData.setMag_y_2(data.getDMag_y_2());
        poseSensorData.setMag_z_2(data.getDMag_z_2());
        return poseSensorData;
    }

    /**
     * 计算位姿
     *
     * @param data          当前惯导数据
     * @param gyrotime_span 上一历元到当前历元时间差
     */
    public static GnssPoseSensorData calculatePose(GnssPoseSensorData data, double gyrotime_span) {
        Incline_PoseSensorData poseSensorData = toPoseSensorData(data);
        // The shared correction object, so the loaded corrections apply; the status queries after
        // Position read this same instance.
        CInclinePosition calculator = InclineCorrection.getInstance();
        Incline_PosePosition position = calculator.Position(poseSensorData, gyrotime_span);
        //倾斜角
        data.setDInclineAngle(90 - calculator.GetAngleofPoletoHorizontal(data.getDPitch(), data.getDRoll()));
        //航向角
        data.setDAzimuthAngle(calculateAzimuth(data.getDPitch(), data.getDRoll(), position.getYaw()));

        //位姿校正
        if (Math.abs(position.getx()) < 10.0 && Math.abs(position.gety()) < 10.0) {
            //位置非法标志，x、y太大时视为错误
            data.setBIsCalculateOK(true);
        }

        // If |x| or |y| is 10 or more, the flag keeps its incoming value. When the flag is false,
        // the yaw, offset and status fields keep their incoming values too.
        if (data.getBIsCalculateOK()) {
            //方位角
            data.setDYaw(position.getYaw());
            data.setDYaw_2(position.getYaw_2());
            data.setDYaw_Y(position.getYaw_Y());
            //整饰值（水平偏心数值）
            data.setDCorrect_x(position.getx());
            data.setDCorrect_y(position.gety());
            data.setDCorrect_h(position.geth());
            //静止状态：true 静止 false 非静止
            data.setBIsStationary(calculator.IsStationary());
            //磁场干扰：true 磁场干扰 false 磁场正常
            data.setBIsMagneticInterference(calculator.IsMagneticInterference());

        }
        return data;
    }

    /**
     * 计算杆投影方位角，结果范围 0~360
     *
     * @param dP 当前俯仰角
     * @param dR 当前横滚角
     * @param dY 当前航向角
     */
    public static double calculateAzimuth(double dP, double dR, double dY) {
        // Shifts by 180 and wraps negative results: a projection of 90 gives -90, then 270, and
        // 200 gives 20. Results between -0.000001 and 0 are left unwrapped.
        double azimuth = InclineCorrection.getInstance().GetAngleofPoleProject(dP, dR, dY) - 180.0;
        if (azimuth < -0.000001) {
            azimuth = 360.0 + azimuth;
        }
        return azimuth;
    }
}
