/*
 * Lists internal data fields, each tied to a fixed integer code, and maps codes back to fields
 * through fromCode.
 */
package com.bratania.survey.data;

/**
 * 内部用数据域描述
 */
public enum DataField {
  /**
   * Returned by fromCode for any code that no constant carries.
   */
  Invalid                           (-1),
  PointName                         (0),
  North                             (1),
  East                              (2),
  Height                            (3),
  Longitude                         (4),
  Latitude                          (5),
  Altitude                          (6),
  AntennaHeight                     (7),
  Velocity                          (8),
  LocalTime                         (9),
  DistanceFromBase                  (10),
  DistFromLastSurveyedPoint3D       (11),
  DistFromLastSurveyedPoint2D       (12),
  HeightDiffFromLastSurveyedPoint   (13),
  /**
   * Codes 14 and 15 are the ones CodeList hides unless the coordinate system type is the network
   * one.
   */
  NetworkDiffValue                  (14),//差分值
  NetworkDelay                      (15),//流数据延迟
  LastSurveyPointCode               (16),//上一个实测点的编码
  /**
   * Codes are not contiguous: 17 to 19, 25, 44 to 49 and 51 to 54 have no constant and resolve to
   * Invalid.
   */
  TargetName                        (20),// 目标名称
  Distance                          (21),// 目标斜距
  DeltaNorthing                     (22),// 目标差N值
  DeltaEasting                      (23),// 目标差E值
  CutAndFill                        (24),// 填挖高
  LineMileage                       (26),// 线化桩号
  LineOffset                        (27),// 线化偏距
  StartMileageDiff                  (28),// 与起点的桩号差
  EndMileageDiff                    (29),// 与终点的桩号差
  DesignHeight                      (30),// 该点横断面设计高程
  RoadMileage                       (31),// 道路中心线桩号
  RoadOffset                        (32),// 道路中心线偏距
  LevelDistance                     (33),// 平距
  VerticalDistance                  (34),// 竖距
  HeightDiff                        (35),// 高差
  DistToSlope                       (36),//距设计坡脚
  DistToTopBottom                   (37),//距设计边坡顶/底
  TargetNodeName                    (38),//目标结点
  ToBigSmall                        (39),//至大/小里程
  ToLeftRight                       (40),//至左/右中桩
  SlopeDist                         (41),
  StartDist                         (42),// 起点(平距)
  EndDist                           (43),// 终点(平距)
  ElevationControlSlopePercent      (50),// 高程控制线坡度
  Slope                             (55),//坡度
  ElevationControlSlope             (56),
  RoadSlopePercent                  (57);// 坡比 1:n

  /**
   * The integer stored and compared for this field; every constant has a distinct value.
   */
  private int code;

  private DataField(int code) {
    this.code = code;
  }

  /**
   * Linear scan over values(); since codes are unique, the first match is the only one.
   * fromCode(26) returns LineMileage and fromCode(25) returns Invalid.
   */
  public static DataField fromCode(int code) {
    for (DataField type : DataField.values()) {
      if (type.code == code)
        return type;
      }
    return Invalid;
  }
}
