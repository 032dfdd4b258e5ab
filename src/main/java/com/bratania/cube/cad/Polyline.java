package com.bratania.cube.cad;

import java.util.Locale;

import com.bratania.format.Formats;
import com.bratania.format.Plane;
import com.bratania.format.Vector2;
import com.bratania.format.Vector3;
import com.bratania.util.GeoMath;

public class Polyline extends CadEntity {
	
	public Polyline(CadDatabase document) {
		super(document);
	}

	/**
	 * The mode also serves as the minimum vertex count.
	 */
	private int mode = 0; //construction mode, set through the vertex type. 0 is generic line
	@Override
	public int getMinVertices() {
		return mode;
	}

	public int getMode() {
		return mode;
	}

	@Override
	public boolean supportsVertexType(int type) {
		// Modes 1 to 4 force a closed shape. Switching back to 0 does not reopen it. The entity is
		// marked dirty only when the mode changes.
		if (mode != type){
			mode = type;
			switch (type){
			case 1: //closed shapes
			case 2:
			case 3:
			case 4:
				this.setClosed(true);
				break;
			default:
			}
			this.markDirty();
		}
		return true; //every vertex type is accepted and switches the mode
	}

	@Override
	public int getMaxVertices() {
		// Modes 1, 3 and 4 store 3 points. Modes 0 and 2 store 2.
		switch (mode){
			case 1:
			case 3:
			case 4:
				return 3;
			default:
				return 2; //maximum points to store for the current mode
		}
	}
	
	@Override
	public int getVertexCount() {
		switch (mode){
			case 2:
				return 2;
			case 3:
			case 4:
				return 3;
			default:
				// Practically unbounded, for the free polyline (mode 0) and the parcel (mode 1).
				return 9999; //number of points to build this entity
		}
	}
	
	@Override
	public String getDefaultName(){
		return Formats.format(Locale.ENGLISH, "PL%d", id); //$NON-NLS-1$
	}
	
	@Override
	public int getKind() {
		return 2;
	}
	
	/**
	 * Compute corners based on current loaded mode and 3 (or 2) vertices
	 * @return 4 vertices or null when error
	 */
	public Vector3[] computeCorners(){
		final int vertexCount;
		if (!((vertexCount = this.countVertices()) == this.getMaxVertices() &&
				vertexCount == this.getVertexCount())) return null;
		
		PointCursor vertexCursor = this.vertexCursor(true);
		switch (mode){
		case 2: //square (2 points)
		{
			final Vector3[] corners = new Vector3[4];
			final Vector3 center = vertexCursor.next().toVector();
			final Vector3 end = vertexCursor.next().toVector();
			final Vector3 oppositeCorner = new Vector3();
			final Vector3 sideCorner = new Vector3();
			// The two points act as opposite corners. For (0,0) and (2,0), the other corners are
			// (1,-1) and (1,1). z is the mean of both points.
			final double centerZ = 0.5 * (center.z + end.z);
			sideCorner.set(
					0.5 * (center.x + end.x + end.y - center.y),
					0.5 * (end.y + center.y + center.x - end.x),
					centerZ
			);
			oppositeCorner.set(
					0.5 * (center.x + end.x + center.y - end.y),
					0.5 * (end.y + center.y + end.x - center.x),
					centerZ
			);
			
			corners[0] = center;
			corners[1] = oppositeCorner;
			corners[2] = end;
			corners[3] = sideCorner;
			return corners;
		}

		case 3: //rectangle (side plus third point)
		{
			Vector2 cornerA = new Vector2(); 
			Vector2 cornerB = new Vector2();
			final Vector3 side1 = vertexCursor.next().toVector();
			final Vector3 side2 = vertexCursor.next().toVector();
			final Vector3 center = vertexCursor.next().toVector();
			final Line cadSide12 = new Line();
			
			// Coincident points give no line, so null is returned.
			if (!cadSide12.setFromPoints(side1, side2)) return null;
			
			final Vector3[] corners = new Vector3[4];
			final Plane plane= new Plane(side1, side2, center);
			// Collinear points give no plane, so a flat level at side1.z is used.
			if (! plane.isValid()) plane.setZLevel(side1.z);
			final Line cadSide34 = new Line(cadSide12); //copy
			cadSide34.parallelThrough(center);
			// Order matters: side1 gives cornerB and side2 gives cornerA, so the corners run
			// side1, side2, cornerA, cornerB around the outline.
			cadSide34.projectPoint(side1, cornerB);//project onto the parallel line through the third point
			cadSide34.projectPoint(side2, cornerA);//project onto the parallel line through the third point
			
			//take heights from the construction plane
			corners[0] = side1; corners[1] = side2;
			corners[2] = new Vector3(cornerA.x, cornerA.y, plane.zAt(cornerA.x, cornerA.y));
			corners[3] = new Vector3(cornerB.x, cornerB.y, plane.zAt(cornerB.x, cornerB.y));
			
			return corners;
		}
		
		case 4: //rectangle (from center and 2 side midpoints)
		{
			Vector2 cornerA = new Vector2(); 
			Vector2 cornerB = new Vector2();
			Vector3 crossA = new Vector3(); 
			Vector3 crossB = new Vector3();
			Vector3 crossC = new Vector3();
			Vector3 crossD = new Vector3();
			final Vector3 center = vertexCursor.next().toVector();
			final Vector3 sideA = vertexCursor.next().toVector();
			final Vector3 sideB= vertexCursor.next().toVector();
			final Line cadSide = new Line();
			
			// Coincident center and sideA give no line, so null is returned.
			if (!cadSide.setFromPoints(center, sideA)) return null;
			
			final Vector3[] corners = new Vector3[4];
			final Plane plane= new Plane(center, sideA, sideB);
			if (! plane.isValid()) plane.setZLevel(center.z);
			
			final Line cadSide2 = new Line(cadSide);
			cadSide2.perpendicularThrough(center);
			// Overwrites the local sideB copy only. toVector returned a new vector, so the stored
			// vertex is untouched.
			cadSide2.projectPoint(sideB, sideB);
			
			// Angle π gives cos -1 and sin 0, a half turn. This places cornerA opposite sideA
			// across the center.
			cornerA.set( //rotate sideA around center
					GeoMath.rotateX(sideA.x, sideA.y, center.x, center.y, Math.cos(Math.PI), Math.sin(Math.PI)),
					GeoMath.rotateY(sideA.x, sideA.y, center.x, center.y, Math.cos(Math.PI), Math.sin(Math.PI))
			);
			cornerB.set( //rotate sideB around center
					GeoMath.rotateX(sideB.x, sideB.y, center.x, center.y, Math.cos(Math.PI), Math.sin(Math.PI)),
					GeoMath.rotateY(sideB.x, sideB.y, center.x, center.y, Math.cos(Math.PI), Math.sin(Math.PI))
			); 
			
			final Line cadSide3 = new Line(cadSide2); //copy
			cadSide3.parallelThrough(sideA);
			final Line cadSide4 = new Line(cadSide2); //copy
			cadSide4.parallelThrough(cornerA);
			cadSide3.projectPoint(sideB, crossA);//project onto the line through sideA
			cadSide3.projectPoint(cornerB, crossB);//project onto the line through sideA
			cadSide4.projectPoint(cornerB, crossC);//project onto the line through cornerA
			cadSide4.projectPoint(sideB, crossD);//project onto the line through cornerA
			
			// All four heights come from the plane, or from the flat level when the points were
			// collinear.
			crossA.z = plane.zAt(crossA.x, crossA.y);
			crossB.z = plane.zAt(crossB.x, crossB.y);
			crossC.z = plane.zAt(crossC.x, crossC.y);
			crossD.z = plane.zAt(crossD.x, crossD.y);
			
			corners[0] = crossA;
			corners[1] = crossB;
			corners[2] = crossC;
			corners[3] = crossD;

			return corners;
		}
		
		default: break;
		}		
		
		return null;
	}

}
