package com.bratania.cube.cad;

import android.content.ContentValues;

import com.bratania.format.Vector3;
import com.bratania.project.data.database.VertexColumns;

/**
 * One stored point of a CadEntity. Each setter marks the owner dirty only when the value actually
 * changes.
 */
public class Vertex {
	protected int layer;        //layer of display
	protected int handle;       //id of the owning CadEntity
	protected int lineType;     //type of line
	protected double posX;      //coordinates
	protected double posY;
	protected double posZ;
	protected int color;        //color
	protected int lineWeight;   //line weight
	protected int id;           //row id in CADEntityVertices, -1 until stored
	protected int ordering;     //position within the entity
	protected int pointId;      //row id of the survey point this vertex was taken from
	protected int symbolId;     //point symbol
	protected final CadEntity shape; //link to CadEntity
	protected final CadDatabase document;
	protected boolean removed;  //just flag useful for deletion
	
	/**
	 * Commits the owning CadEntity first when it has no id yet (id < 0).
	 * Does not add the vertex to the shape. WARNING: remember updating also CadEntity!
	 * @param document CadDatabase to connect to and store data of
	 * @param shape CadEntity owning this vertex
	 * @throws Exception when the commit of the entity fails
	 */
	public Vertex(CadDatabase document, CadEntity shape) throws Exception{
		this.document = document;
		this.shape = shape;
		this.layer = -1;
		this.handle = this.shape.getId();
		this.lineType = -1;
		this.posX = 0;
		this.posY = 0;
		this.posZ = 0;
		this.color = -1;
		this.lineWeight = -1;
		this.removed = false;
		this.id = -1;
		this.ordering = -1;
		this.pointId = -1;
		this.symbolId = 0;
		
		// An entity without an id is inserted first so that handle points at a real row. If that
		// fails, the constructor throws.
		if (this.handle < 0){ //commit now to generate id
			this.handle = (int) this.shape.insert();
			if (this.handle < 0){
				//something on commit has failed!
				throw new Exception("Commit of entity failed!"); //$NON-NLS-1$
			}
		}
	}
	
	public CadEntity getShape() {
		return this.shape;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		if (this.ordering != ordering){
			this.ordering = ordering;
			this.shape.markDirty();
		}
	}

	public int getPointId() {
		return pointId;
	}

	public void setPointId(int pointId) {
		if (this.pointId != pointId){
			this.pointId = pointId;
			this.shape.markDirty();
		}
	}

	public int getSymbolId() {
		return symbolId;
	}

	public void setSymbolId(int symbolId) {
		if (this.symbolId != symbolId){
			this.symbolId = symbolId;
			this.shape.markDirty();
		}
	}

	/**
	 * X and Y map straight to posX and posY. In vector form, X therefore becomes the y component.
	 */
	public double getX(){
		return this.getPosX();
	}
	
	public void setX(double x){
		this.setPosX(x);
	}
	
	public double getY(){
		return this.getPosY();
	}
	
	public void setY(double y){
		this.setPosY(y);
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		if (this.layer != layer){
			this.layer = layer;
			this.shape.markDirty();
		}
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		if (this.lineType != lineType){
			this.lineType = lineType;
			this.shape.markDirty();
		}
	}

	// IMPORTANT: posX and posY are swapped when converting to vectors:
	//            posY is x, posX is y
	public double getPosX() {
		return this.posX;
	}
	
	/**
	 * Changing X or Y also resets the shape display. Changing Z only marks it dirty.
	 */
	public void setPosX(double posX) { 
		if(posX != this.posX){
			this.posX = posX;
			this.shape.resetDisplay();
			this.shape.markDirty();
		}
	}
	
	public double getPosY() {
		return this.posY;
	}
	
	public void setPosY(double posY) {
		if(posY != this.posY){
			this.posY = posY;
			this.shape.resetDisplay();
			this.shape.markDirty();
		}
	}

	public double getPosZ() {
		return posZ;
	}

	public void setPosZ(double posZ) {
		if (this.posZ != posZ){
			this.posZ = posZ;
			this.shape.markDirty();
		}
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		if (this.color != color){
			this.color = color;
			this.shape.markDirty();
		}
	}

	public int getLineWeight() {
		return lineWeight;
	}

	public void setLineWeight(int lineWeight) {
		if (this.lineWeight != lineWeight){
			this.lineWeight = lineWeight;
			this.shape.markDirty();
		}
	}
	
	/**
	 * @return vertex type code
	 */
	public int getVertexType(){
		return 0;
	}
	
	/**
	 * Add a row to the vertex table representing this vertex. WARNING: vertex must not exist previously
	 * @return row ID
	 */
	public long insertRow(){
		// Does no existence check, so calling it twice adds two rows.
		ContentValues vals = VertexColumns.toContentValues(this); 
		return this.document.insert("CADEntityVertices", vals);
	}
	
	/**
	 * Get vector reference with necessary converted values
	 * @param point vector to fill
	 * @return vector with values as constructed
	 */
	public Vector3 fillVector(Vector3 point){
		// Swapped: posX 100 and posY 200 give the vector (200, 100, z).
		point.x = this.posY;
		point.y = this.posX;
		point.z = this.posZ;
		return point;
	}
	
	/**
	 * Get point as vector with necessary converted values
	 * @return new vector representing this point
	 */
	public Vector3 toVector(){
		return new Vector3(this.posY, this.posX, this.posZ);
	}
	
	/**
	 * Set position from vector, return if a change is done.
	 * @param position vector to set position of (WARNING: values are converted)
	 * @return true when values have changed, false when position was already that one
	 */
	public boolean setPosition(Vector3 position){
		// Exact double comparison, so a NaN coordinate always counts as changed.
		boolean changed = ! (
				(this.posY == position.x) &&
				(this.posX == position.y) &&
				(this.posZ == position.z)
		);
		if (changed){
			// Fields are written directly, so only markDirty runs. resetDisplay is not called
			// here.
			this.posY = position.x;
			this.posX = position.y;
			this.posZ = position.z;
			this.shape.markDirty();
		}
		return changed;
	}


	/**
	 * True when the vector (converted like fillVector) is this vertex's position.
	 */
	public boolean matches(Vector3 position){
		return (this.posY == position.x) && (this.posX == position.y) && (this.posZ == position.z);
	}

	/**
	 * @return the removed
	 */
	public boolean isRemoved() {
		return removed;
	}

	/**
	 * Mark this vertex as removed
	 */
	public void markRemoved() {
		// Only sets the flag. The owner is not marked dirty.
		this.removed = true;
	}
	
}
