/*
 * Holds a validated copy of a grid Domain and a float matrix sized from it. setSource clears the
 * old state, checks the new domain and, when the check passes, stores a copy and allocates the
 * matrix. finalize clears both by calling setSource(null).
 */
package com.bratania.geodesy;

class MatrixHolder implements MatrixSource {
	protected Domain domain;
	protected float matrix[][];
	public MatrixHolder() {
		this.domain = new Domain(0);
		this.matrix = null;
	}
	@Override
	protected void finalize() throws Throwable {
		this.setSource(null);
		super.finalize();
	}
	@Override
	public boolean setSource(Domain domain) {
		// Clears only for null input or when a matrix exists; with no matrix yet, a rejected
		// domain leaves the previous domain in place.
		if ((domain == null) || (this.matrix != null))
		{
			if (this.matrix != null) this.matrix = null;
			this.domain.reset();
		}
		boolean res = true;
		if (domain != null)
		{
			res = (domain.rows > 1) && (domain.cols > 1) && (domain.bounds != null);
			if (res)
			{
				// Kinds 1, 3, 4 and 5 cast to RectBounds and kind 2 to RadialBounds, so a
				// mismatched bounds object throws ClassCastException. Each range needs min <= max
				// and steps above zero, and any other kind passes on rows, cols and bounds alone.
				switch (domain.kind)
				{
				case 1:
					Domain.RectBounds res_bounds1 = domain.asRect();
					res = (res_bounds1.minX <= res_bounds1.maxX) && (res_bounds1.minY <= res_bounds1.maxY) &&
							(res_bounds1.stepX > 0.0) && (res_bounds1.stepY > 0.0);
					break;
				case 2:
					Domain.RadialBounds res_bounds2 = domain.asRadial();
					res = (res_bounds2.minLat <= res_bounds2.maxLat) && (res_bounds2.minLon <= res_bounds2.maxLon) &&
							(res_bounds2.latStep > 0.0) && (res_bounds2.lonStep > 0.0);
					break;
				case 3:
					Domain.RectBounds res_bounds3 = domain.asRect();
					res = (res_bounds3.minX <= res_bounds3.maxX) && (res_bounds3.minY <= res_bounds3.maxY) &&
							(res_bounds3.stepX > 0.0) && (res_bounds3.stepY > 0.0);
					break;
				case 4:
					Domain.RectBounds res_bounds4 = domain.asRect();
					res = (res_bounds4.minX <= res_bounds4.maxX) && (res_bounds4.minY <= res_bounds4.maxY) &&
							(res_bounds4.stepX > 0.0) && (res_bounds4.stepY > 0.0);
					break;
				case 5:
					Domain.RectBounds res_bounds5 = domain.asRect();
					res = (res_bounds5.minX <= res_bounds5.maxX) && (res_bounds5.minY <= res_bounds5.maxY) &&
							(res_bounds5.stepX > 0.0) && (res_bounds5.stepY > 0.0);
					break;
				default:
					break;
				}
				if (res)
				{
					this.domain = domain.copy();
					if (this.domain.extra == null)
					{
						// Example: rows 3 and cols 4 give float[3][4].
						int dim[] = new int[] { this.domain.rows, this.domain.cols };
						this.matrix = new float[dim[0]][dim[1]];
					}
					else
					{
						// When extra data is present, the matrix is 3 by 3 whatever the rows and
						// cols are.
						int dim[] = new int[] { 3, 3 };
						this.matrix = new float[dim[0]][dim[1]];
					}
				}
			}
		}
		return res;
	}
}
