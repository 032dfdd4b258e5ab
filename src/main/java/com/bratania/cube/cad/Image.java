/*
 * Places a raster picture in the drawing by tying its pixel grid to world coordinates through a 2D
 * affine transform. The transform comes from a world or emp file next to the picture, after which
 * the four picture corners are added as vertices, or else from an affine fit over the entity's
 * vertices, falling back to identity. setPath and loadImage fill the bitmap and transform fields,
 * and cornerPoints needs both set. Transform access synchronizes on the instance.
 */
package com.bratania.cube.cad;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.File;
import java.util.Locale;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.format.Vector2;
import com.bratania.photoandsketch.ImageLoader;
import com.bratania.photoandsketch.SketchFiles;
import org.apache.commons.math3.geometry.euclidean.oned.Euclidean1D;
import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.apache.commons.math3.geometry.partitioning.Transform;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

public class Image extends CadEntity {
	
	protected Transform<Euclidean2D, Euclidean1D> transform = null; //affine transform from image to world coordinates
	protected Bitmap bitmap = null; //loaded image

	public Image(CadDatabase document) {
		super(document);
	}
	
	@Override
	public String getDefaultName(){
		return Formats.format(Locale.ENGLISH, "IM%d", id); //$NON-NLS-1$
	}
	
	@Override
	protected void onLoaded(){
		// After the entity is read back, the picture is decoded again and the transform is
		// refitted from the stored vertices, ignoring any world file.
		loadImage(false, false);
	}
	
	public boolean setPath(String path, boolean cache, boolean load){
		this.params[0] = path;
		// Clearing both fields makes the next getTransform start over; with neither flag set, the
		// old bitmap and transform stay.
		if (cache || load) { // unload image
			bitmap = null;
			transform = null;
		}
		boolean result = true;
		// A load here demands a readable world or emp file, so it returns false when none is
		// found, even if the picture exists.
		if (load) result = loadImage(true, true);
		else markDirty();
		return result;
	}

	public Transform<Euclidean2D, Euclidean1D> getTransform() {
		synchronized(this){
			if(transform == null) computeTransform();
			return transform;
		}
	}
	
	protected void computeTransform(){
		synchronized(this){
			// Fewer than three vertices cannot fix an affine map, so the identity transform is
			// used.
			if (this.countVertices() < 3) {
				this.transform = org.apache.commons.math3.geometry.euclidean.twod.Line.getTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
				return;
			}
			// Every vertex from the cursor is cast to TypedVertex, so any other vertex class here
			// throws ClassCastException.
			PointCursor pointCursor = this.vertexCursor(true);
			TypedVertex[] points = new TypedVertex[pointCursor.getSize()];
			int i = 0;
			while (pointCursor.hasNext()){
				points[i] = (TypedVertex) pointCursor.next();
				i++;
			}
			this.transform = MatrixUtil.fitAffine(points);
			// A failed fit also falls back to identity, so this method never leaves the field
			// null.
			if (transform == null) transform = org.apache.commons.math3.geometry.euclidean.twod.Line.getTransform(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
		}
	}
	
	/**
	 * Loads image from parameter string path
	 * @param useWorldFile true to read the transform from the world files next to the image (if present)
	 * @param exactMatch true to fail when the requested world file data could not be read
	 * @return true when done 
	 */
	public boolean loadImage(boolean useWorldFile, boolean exactMatch){
		TransformLoader loader = null;
		// The entity is marked dirty before any check, so even a failed load flags it.
		markDirty();
		String absolutePath = SketchFiles.resolvePath(params[0]).toLowerCase();
		if (absolutePath.length() < 3) return false;
		if (!new File(params[0]).exists()) return false;

		Bitmap bitmap = null;
		if (useWorldFile){ // load from world files
			// read parameters
			String ext = absolutePath.substring(Math.min(absolutePath.lastIndexOf('.') + 1, absolutePath.length() - 1));
			// Takes the first and last letters of the extension plus w, so map.tif gives tfw and
			// photo.jpeg gives jgw; with no dot, the whole path counts as the extension.
			String worldFileExt = String.valueOf(ext.charAt(0)) + String.valueOf(ext.charAt(ext.length() - 1)) + "w";
			absolutePath = SketchFiles.resolvePathWithExt(params[0], worldFileExt);
			final String empPath = SketchFiles.resolvePathWithExt(params[0], "emp");
			File worldFile = new File(absolutePath);
			File empFile = new File(empPath);
			boolean hasWorldFile = worldFile.exists();
			boolean hasEmpFile = empFile.exists();
			// A world file wins over an emp file when both exist, and a failed read drops the
			// loader so the vertex fit is used instead.
			if (hasWorldFile || hasEmpFile){ //read from cache
				loader = new TransformLoader();
				if (hasWorldFile){
					 if (!loader.loadLines(worldFile)) {loader = null; useWorldFile = false;}
				} else {
					if (!loader.loadFrame(empFile)) {loader = null; useWorldFile = false;}
				} 
			} else{
				useWorldFile = false;
			}
			// With exactMatch, missing or unreadable transform data aborts before decoding;
			// otherwise decoding goes on and the transform comes from the vertices.
			if (exactMatch && loader == null) return false;
		} else loader = null; //not necessary here but not harmful
		
		// Decoder exceptions are only printed, which leaves bitmap null for the check below.
		switch (ImageLoader.defaultDecoder){
			case ilAndroid:
				try{
					bitmap = ImageLoader.loadBitmap(AppHelper.getAppContext(), params[0]);
				} catch (Exception ex){
					ex.printStackTrace();
				}
				break;
	
			case ilFresco:
				CloseableReference<CloseableImage> frescoImage = ImageLoader.loadFrescoBitmap(AppHelper.getAppContext(), new File(params[0]));
				if(frescoImage != null){
					if(frescoImage.get() instanceof CloseableBitmap){
						bitmap = ((CloseableBitmap) frescoImage.get()).getUnderlyingBitmap();
					}
					frescoImage.close();
				}
				break;
	
			case ilRapidDecoder:
				try{
					bitmap = ImageLoader.decodeImage(AppHelper.getAppContext(), params[0]);
				} catch (Exception ex){
					ex.printStackTrace();
				}
				break;
		}
		
		// On failure, neither the cached bitmap nor the transform is replaced.
		if (bitmap == null) return false; //started but failed
		//done:
		this.bitmap = bitmap; //cache now
		// useWorldFile is still true only when a loader read succeeded, so loader is non-null here.
		if(useWorldFile){
			//guaranteed by checks and loading till here
			transform = loader.getTransform().getTransform();
			if (transform == null) return false; //no transform!
			// Runs only after both the bitmap and transform fields are set, since cornerPoints
			// reads both.
			this.addCornerVertices();
		} else this.computeTransform();
		
		return true;
	}
	
	/**
	 * Add 4 vertices mapping the image corners.
	 * @return true when done
	 */
	private boolean addCornerVertices(){
		// Skipped when no bitmap is loaded. Images have one construction mode only (vertex type 0).
		if (this.bitmap == null) return false;
		// Pixel indices run from 0 to size minus one, so a 100 by 50 picture has corners (0,0),
		// (99,0), (99,49) and (0,49).
		final float right = this.bitmap.getWidth() - 1;
		final float bottom = this.bitmap.getHeight() - 1;
		float[] imageCorners = new float[]{
			0, 0,
			right, 0,
			right, bottom,
			0, bottom
		};
		Vector2[] corners = this.cornerPoints(false);
		// Null means the corners could not be mapped, and then no vertex is added.
		if (corners == null || corners.length < 4) return false;
		TypedVertex corner;
		Vector2 corner2;
		// Each vertex keeps its pixel corner in the offsets and the mapped world corner as its
		// position, both swapped the way Vertex stores them: x goes to Y and y goes to X.
		corner = this.createTypedVertex();
		corner2 = corners[0];
		corner.setOffsetY(imageCorners[0]);
		corner.setOffsetX(imageCorners[1]);
		corner.setY(corner2.x);
		corner.setX(corner2.y);
		corner.setScale(1);
		this.addVertex(corner);
		this.vertexId(corner);
		corner = this.createTypedVertex();
		corner2 = corners[1];
		corner.setOffsetY(imageCorners[2]);
		corner.setOffsetX(imageCorners[3]);
		corner.setY(corner2.x);
		corner.setX(corner2.y);
		corner.setScale(1);
		this.addVertex(corner);
		this.vertexId(corner);
		corner = this.createTypedVertex();
		corner2 = corners[2];
		corner.setOffsetY(imageCorners[4]);
		corner.setOffsetX(imageCorners[5]);
		corner.setY(corner2.x);
		corner.setX(corner2.y);
		corner.setScale(1);
		this.addVertex(corner);
		this.vertexId(corner);
		corner = this.createTypedVertex();
		corner2 = corners[3];
		corner.setOffsetY(imageCorners[6]);
		corner.setOffsetX(imageCorners[7]);
		corner.setY(corner2.x);
		corner.setX(corner2.y);
		corner.setScale(1);
		this.addVertex(corner);
		this.vertexId(corner);
		return true;
	}
	
	/**
	 * Get the 4 corners the image covers.
	 * @param cache unused
	 * @return 4 corners in world coordinates or null on error
	 */
	public Vector2[] cornerPoints(boolean cache){
		// Both a decoded bitmap and a transform are required, so this returns null before a
		// successful load.
		if (this.bitmap == null || this.transform == null) return null;
		try{
			final double right = this.bitmap.getWidth() - 1;
			final double bottom = this.bitmap.getHeight() - 1;
			Vector2D[] corners = new Vector2D[4]; //in image space
			corners[0] = new Vector2D(0, 0);
			corners[1] = new Vector2D(right, 0);
			corners[2] = new Vector2D(right, bottom);
			corners[3] = new Vector2D(0, bottom);
			
			// Corners keep the order in which they were built: origin, end of the first row, far
			// corner, start of the last row.
			corners[0] = (Vector2D) this.transform.apply(corners[0]);
			corners[1] = (Vector2D) this.transform.apply(corners[1]);
			corners[2] = (Vector2D) this.transform.apply(corners[2]);
			corners[3] = (Vector2D) this.transform.apply(corners[3]);
			
			Vector2[] points = new Vector2[4];
			for (int i = 0; i < 4; i++){ //list of corners.
				points[i] = new Vector2();
				points[i].set(corners[i].getX(), corners[i].getY());
			}
			return points;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the last successfully decoded bitmap, or null before any load or after setPath has
	 * cleared it.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public int getKind() {
		return 5;
	}

	@Override
	public boolean supportsVertexType(int type) {
		return type == 0;
	}

	@Override
	public int getMinVertices() {
		return 0;
	}

	@Override
	public int getMaxVertices() {
		return 3;
	}

	@Override
	public int getVertexCount() {
		return 32;
	}
}
