/*
 * Turns the fields of a CurveParams into a computed road curve held in the inherited
 * CStakeCurveManage state, and writes the stored intersection nodes to a text file. calculate
 * picks a library routine by curveType and circleMethod and treats a return of 0 as success. For
 * curves built from a known mileage, it moves the start mileage and reruns DesignCalculate before
 * adding a "JD" node. getTotalLength reads the last design element, so it gives a useful figure
 * only after a calculation has filled the element list. saveNodes exports whatever nodes calculate
 * added.
 */
package com.bratania.survey.curve;

import com.pellatec.roadlib.CStakeCurveManage;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 根据曲线参数计算曲线
 */
public class CurveDesigner extends CStakeCurveManage
{
    /**
     * 【功能简述】   计算曲线数据，成功时回写起点里程和总长
     */
    public boolean calculate(CurveParams params) {
        // res starts at -1, so any curveType or circleMethod without a branch falls through to the
        // failure return below.
        int res = -1;
        double jdMileage = 0.0;
        // The offset is zeroed and the start mileage is seeded with the known mileage before any
        // branch runs; branches that treat the known mileage differently overwrite it only after
        // their calculation succeeds.
        this.SetOffset(0.0);
        this.SetStartMileage(params.mileage);
        switch (params.curveType)
        {
            case 1:// 直线
                res = CalcLineBy2Points(params.startPoint.position.north, params.startPoint.position.east, params.endPoint.position.north, params.endPoint.position.east);
                // A known end mileage (mileageType 1) is turned back into a start mileage and the
                // elements are recomputed from it; for example, mileage 500 on a 120 long line
                // gives a start of 380.
                if ((res == 0) && (params.mileageType == 1)) {
                    this.SetStartMileage(params.mileage - this.getTotalLength());
                    this.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
                }
                break;
            case 2:// 圆曲线
                if (params.circleMethod == 0) {// 交点法通过半径创建
                    // refMode 1 replaces refAzimuth with the azimuth from the reference point to
                    // the end point, and that value stays written into params even if the
                    // calculation then fails.
                    if (params.refMode == 1) { // 方位角通过两点查询
                        params.refAzimuth = NumberUtils.azimuth(params.refPoint.position.north, params.refPoint.position.east, params.endPoint.position.north, params.endPoint.position.east);
                    }
                    // The end point serves as the intersection point here and params.mileage is
                    // passed in as its mileage, so jdMileage starts as that value.
                    res = CalcByIntersectPt(0, params.endPoint.position.north, params.endPoint.position.east, params.mileage, params.offsetAngle, params.refAzimuth, params.radius, params.offsetAngleType == 1);
                    jdMileage = params.mileage;
                    // When the known mileage is the start mileage, the curve is shifted so its
                    // start lands on params.mileage while the start-to-JD distance is kept; for
                    // example, mileage 1000 with a computed start of 950 gives JD 1050 and start
                    // 1000.
                    if ((res == 0) && (params.mileageType == 0)) {// 已知里程为起点里程时重新计算
                        jdMileage = params.mileage * 2.0 - this.GetStartMileage();
                        this.SetStartMileage(params.mileage);
                        this.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
                    }
                    // The JD node is added only after any mileage shift, so it carries the final
                    // jdMileage.
                    if( res == 0 ) {// 交点创建成功
                        // 将交点信息存入CStakeCurveManage
                        tagStakeNode interNode = new tagStakeNode();
                        interNode.setName("JD");
                        interNode.setNorth(params.endPoint.position.north); // N
                        interNode.setEast(params.endPoint.position.east);
                        interNode.setHeight(params.endPoint.position.height);
                        interNode.setMileage(jdMileage);

                        this.AddRoadNodeItem(interNode, 0);
                    }
                }
                else if (params.circleMethod == 1)// 两点和半径创建
                {
                    // The two-point and three-point branches do not look at mileageType and add no
                    // JD node.
                    res = CalcBy2Point(3, params.startPoint.position.north, params.startPoint.position.east, params.endPoint.position.north, params.endPoint.position.east, params.radius, 0.0, params.twoPointTurnRight == 1);
                }
                else if (params.circleMethod == 2) {// 三点构圆算法
                    res = CalcBy3Point(params.startPoint.position.north, params.startPoint.position.east, params.refPoint.position.north, params.refPoint.position.east, params.endPoint.position.north, params.endPoint.position.east);
                }
                break;
            case 3:// 缓和曲线
                if (params.refMode == 1) {// 方位角通过两点查询
                    params.refAzimuth = NumberUtils.azimuth(params.refPoint.position.north, params.refPoint.position.east, params.endPoint.position.north, params.endPoint.position.east);
                }
                // Same pattern as the intersection-point circle: the end point is the intersection
                // point, the known mileage is passed as its mileage, and mileageType 0 triggers
                // the same shift below.
                res = CalcTransitionCurve(params.endPoint.position.north, params.endPoint.position.east, params.mileage, params.refAzimuth, params.radius, params.offsetAngle, params.transitionLength, params.offsetAngleType == 1);
                jdMileage = params.mileage;
                if ((res == 0) && (params.mileageType == 0)) {// 已知里程为起点里程时重新计算
                    jdMileage = params.mileage * 2.0 - this.GetStartMileage();
                    this.SetStartMileage(params.mileage);
                    this.DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
                }
                if( res == 0 ) {// 交点创建成功
                    // 将交点信息存入CStakeCurveManage
                    tagStakeNode interNode = new tagStakeNode();
                    interNode.setName("JD");
                    interNode.setNorth(params.endPoint.position.north); // N
                    interNode.setEast(params.endPoint.position.east);
                    interNode.setHeight(params.endPoint.position.height);
                    interNode.setMileage(jdMileage);

                    this.AddRoadNodeItem(interNode, 0);
                }
                break;
        }

        // On failure params keeps its previous startMileage and totalLength; on success both are
        // overwritten with the designer's results.
        if (res != 0) {
            return false;
        }
        else {
            // 回写起点里程和总长到传入的params中
            params.startMileage = this.GetStartMileage();
            params.totalLength = this.getTotalLength();
        }
        return true;
    }

    /**
     * 获取曲线总长
     * */
    public double getTotalLength() {
        // At least two elements are required; with zero or one element the length is reported as
        // 0.0.
        if( this.GetElementCount() > 1) {
            tagElementItem item = new tagElementItem();
            this.GetElementItem(this.GetElementCount()-1, item);
            // Length runs from the start mileage to the end of the last element; for example, a
            // last element at mileage 1080 with length 40 and a start of 1000 gives 120.
            return item.getMileage()+item.getLength()-this.GetStartMileage();
        }
        return 0.0;
    }

    /**
     * 导出交点表
     * param path 保存路径
     * @return 文件已存在时返回 false
     * */
    public boolean saveNodes(String path)
    {
        File outFile = new File(path);
        // An existing file is never overwritten; false is returned instead.
        if (outFile.exists()) {
            return false;
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(path);

            // One tagStakeNode is reused and refilled by GetRoadNodeItem on each pass.
            tagStakeNode node = new tagStakeNode();
            for (int i=0;i<this.GetRoadNodeCount();i++) {
                this.GetRoadNodeItem(i, node);
                // Each node becomes one line of name, north, east, height and mileage with four
                // decimals, ending in a trailing comma and CRLF.
                String str = Formats.format( Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,\r\n",
                        node.getName(),
                        node.getNorth(),
                        node.getEast(),
                        node.getHeight(),
                        node.getMileage());
                outputStream.write(str.getBytes());
            }

            outputStream.close();
            // Reached only after every node is written and the stream is closed.
            AppHelper.setFileIndexed(outFile.getAbsolutePath(), false);
        } catch (IOException e) {
            // Any write error is printed and reported as false; a partly written file may remain
            // at the path.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
