/*
 * Runs a one-shot coordinate demo: it loads an ellipse dataset and a grid from external storage,
 * converts a geographic position to Cartesian and back while printing the result, then solves a
 * transform from one point pair. Every step sits in one try block, so the first failure skips all
 * later steps and is only logged.
 */
package ZHD.Coordlib;

import ZHD.Coordlib.transform.Solver;
import ZHD.Coordlib.core.CoordConvert;
import ZHD.Coordlib.core.DataLoader;
import ZHD.Coordlib.core.Dataset;
import ZHD.Coordlib.core.Ellipsoid;
import ZHD.Coordlib.core.GridModel;
import ZHD.Coordlib.core.PathResult;
import ZHD.Coordlib.core.Point3D;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.common.util.ref.Holder;

import java.io.File;

public class JavaClibActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs synchronously on the main thread during creation, file reads included, and no
		// content view is ever set.
		runCoordinateDemo();	
	}
	
	public static void runCoordinateDemo() {
	    try {		
			Ellipsoid ellipsoid = new Ellipsoid(false);
			ellipsoid.setOrigin("115:0:0");
			ellipsoid.setScale(100.0);

			GridModel gridTemp = new GridModel();
			Dataset dataset = new Dataset();
			File sdCardPath = Environment.getExternalStorageDirectory();
			String ele = sdCardPath.getPath() + "/" + "Ellipse.csv"; 
			// Every path is built from the external storage root, so the files must sit directly
			// in that directory.
			dataset.data = DataLoader.load(ele, false);
			
			//加载地方格网
			String grid1 = sdCardPath.getPath() + "/" + "84-HN-111.dam"; 
			Holder<Boolean> hasGrid1 = new Holder<Boolean>(false);
			String files1 = sdCardPath.getPath() + "/" + "GeoPath";
			GridModel grid1Temp = DataLoader.loadGrid(grid1, hasGrid1, files1);
			
	    	//地理坐标转空间坐标
			double le = CoordConvert.parseAngle(3, "44:10:36.444160N");
			double lo = CoordConvert.parseAngle(3, "129:18:33.984430E");
			Holder<Double> x2 = new Holder<Double>(0.0);
			Holder<Double> y2 = new Holder<Double>(0.0);
			Holder<Double> z2 = new Holder<Double>(0.0);
			// The three holders act as out-parameters, and their values are read right after the
			// call.
			CoordConvert.toCartesian(grid1Temp, dataset, le, lo, 412.2623, x2, y2, z2);
			double x1 = x2.value.doubleValue();
			double y1 = y2.value.doubleValue();
			double z1 = z2.value.doubleValue();
			
			//空间坐标转地理坐标
			Holder<Double> y22 = new Holder<Double>(0.0);
			Holder<Double> x22 = new Holder<Double>(0.0);
			Holder<Double> z22 = new Holder<Double>(0.0);
			// Feeds the Cartesian result straight back, so the printed angles and height can be
			// checked against the inputs above.
			CoordConvert.fromCartesian(grid1Temp, dataset, x1, y1, z1, y22, x22, z22);
			//经度与纬度转换成度分秒，故其输出结果是度分秒
			System.out.println(CoordConvert.formatAngle(3, y22.value.doubleValue(), true, true));
			System.out.println(CoordConvert.formatAngle(3, x22.value.doubleValue(), true, false));
			System.out.println(z22.value);
			
			//七参数转换
			Point3D[] d11;
			Point3D[] d21;
			PathResult p = new PathResult();
			d11 = new Point3D[1];
			d21 = new Point3D[1];
			d11[0] = new Point3D();
			d21[0] = new Point3D();
			d11[0].x = -2850017.472;
			d11[0].y = 4690744.5225;
			d11[0].z = 3237959.9725;

			d21[0].x = -2850023.9497;
			d21[0].y = 4680915.4702;
			d21[0].z = 3237036.8089;
			Holder<PathResult> holderResult = new Holder<PathResult>(p);
			// Solves from a single pair of points, d11[0] and d21[0]. Only a true return prints
			// the success message; a false one prints nothing.
			boolean result11 = Solver.solve(1, d11, d21, holderResult);
			if(result11) {
				System.out.println("七参数计算成功");
			}
	    }
	    
	    catch(Exception e) {
	    	// String.valueOf keeps a null exception message from breaking the log call and logs
	    	// the text null instead.
	    	Log.d("brel info", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

}
